/*
 * Tree node: each ListBean may hold child ListBeans in list, with isZankai "1" when expanded.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ListBean implements Serializable {
    public String id;
    public String isZankai;//是否是展开的状态 1：展开
    public String name;
    public ArrayList<ListBean> list;
}
