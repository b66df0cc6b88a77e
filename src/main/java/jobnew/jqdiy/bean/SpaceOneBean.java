/*
 * A named entry that holds a list of SpacetwoBean children, null until assigned.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpaceOneBean implements Serializable {
    public String id;
    public String name;
    public ArrayList<SpacetwoBean> list;

}
