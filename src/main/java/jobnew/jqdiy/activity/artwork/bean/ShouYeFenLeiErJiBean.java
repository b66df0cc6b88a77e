/*
 * Second-level entry whose checked flag is a string, not a boolean, so compare it with equals.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class ShouYeFenLeiErJiBean implements Serializable {
    /**
     * id
     * 1
     * ingUrl
     * img/test/eight.png
     * name
     * 外国币
     */

    public String id ;
    public String ingUrl ;
    public String name ;
    public String checked ;
}
