/*
 * Holds one image path string for a serialized image entry.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ImgsBean implements Serializable {
    public String imgPath;
}
