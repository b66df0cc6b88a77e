/*
 * Serializable option entry holding an id, a display value and a string check flag.
 */
package jobnew.jqdiy.net;

import java.io.Serializable;

public class KeyandValueBean implements Serializable {

    public String id;
    public String value;
    public String ischeck;
}
