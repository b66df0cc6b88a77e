/*
 * Option record whose isSelect is a real boolean, defaulting to false, unlike the string fields
 * beside it.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class PinXiangBean implements Serializable {

    /**
     * "id": "1",
     * "name": "带章封签 ",
     * "isSelect":false
     */

    public String id;
    public String name;
    public boolean isSelect;

    public String choosType;
    public String code;


}
