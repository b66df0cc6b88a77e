/*
 * Holds a list of id-name entries; each entry needs an enclosing outer instance.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

public class FaBuTieZiFenLeiBean {

    public ArrayList<FaBuTieZiFenLeiChildBean> list;

    public class FaBuTieZiFenLeiChildBean{
        public String id;
        public String name;
    }


}
