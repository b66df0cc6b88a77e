/*
 * Holds a profile's name, gender, location and image URL as plain strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class WeiboBean implements Serializable  {
    public String name;
    public String gender;
    public String location;
    public String profile_image_url;//50*50;
}
