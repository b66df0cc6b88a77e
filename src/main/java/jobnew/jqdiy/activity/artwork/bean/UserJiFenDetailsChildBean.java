/*
 * Detail entry of five public strings; num is text, so parse it before summing.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class UserJiFenDetailsChildBean implements Serializable {

    public String id ;
    public String sourceType ;
    public String num ;
    public String time ;
    public String walletType ;

}
