/*
 * Spec group with an id and a name, whose GuigetwoBean values are kept in slist.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GuigeoneBean implements Serializable {
    public String id;
    public String name;
    /****服务二级分类传递的数据（空调养护传过来pid）   start***/
  public    ArrayList<GuigetwoBean> slist;
    /****服务二级分类传递的数据（空调养护传过来pid）   end***/
}
