/*
 * Serializable sub-account record with id, username and number strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ChildAccountBean implements Serializable {
    public String id;
    public String username;
    public String number;
}
