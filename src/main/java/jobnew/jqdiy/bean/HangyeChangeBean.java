/*
 * Selectable item with id, name, an input box's id and content, and choice flags, all strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class HangyeChangeBean implements Serializable{
   public  String id;
    public String name;
    public String fillid;//填写框id
    public String  fillcontent;//填写框内容
    public String types;//是否是长条传过来数据的第几个（条件id自增1）
    public String isChoice;//是否是选中
    public String isMutiply;//是否是多选
}
