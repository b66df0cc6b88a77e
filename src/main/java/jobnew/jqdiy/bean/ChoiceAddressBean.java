/*
 * An address string paired with an ischeck flag, both stored as strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class ChoiceAddressBean implements Serializable {
    public String address;
    public String ischeck;
}
