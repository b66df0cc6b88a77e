/*
 * Holds only an id and a title as strings, with no other data.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class StickListBean implements Serializable {
    public String id;
    public String title;
}
