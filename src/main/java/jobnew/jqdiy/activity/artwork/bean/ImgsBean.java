/*
 * Holds one image path string; post records keep lists of these.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class ImgsBean implements Serializable {

     public String imgPath;


}
