/*
 * Serializable board record: id, name, its SectionsBean list and an appUserId.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BbsBankuaiBean implements Serializable {
    public String id;
    public String name;//板块名字
    public ArrayList<SectionsBean> sections;//帖子列表
    public String appUserId;
}
