/*
 * Option record of three strings; code is text, so compare it with equals, not as an int.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

public class YearsBean implements Serializable {

    /**
     *
     * "id": "1",
     "name": "2017-2018",
     "code": "0"
     */

    public String id;
    public String name;
    public String code;

}
