/*
 * Child entry stored in SpaceOneBean.list, holding only an id and a name.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class SpacetwoBean implements Serializable {
    public String id;
    public String name;
}
