/*
 * Serializable car brand with an id, a brand name and an image URL, all strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class CarBrand implements Serializable {

    /**
     * id
     */

    public String id;
    /**
     * brandName
     */

    public String brandName;
    /**
     * imageUrl
     */

    public String imageUrl;
}
