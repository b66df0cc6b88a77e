/*
 * Holds a list of entries of three strings; each entry needs an outer instance to exist.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

public class KuaiDiGongSiListBean {

    public ArrayList<KuaiDiGongSiListChildBean> list;

    public class KuaiDiGongSiListChildBean{

        public String id;
        public String name;
        public String com;

    }


}
