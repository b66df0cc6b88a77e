/*
 * Serializable car model entry holding name, image URL, color, price and bail, all as strings. It
 * also has an ischecked flag, likewise a string.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class CarPropertyList implements Serializable {

    /**
     * id
     */

    public String id;
    /**
     * carName
     */

    public String carName;
    /**
     * carImageUrl
     */

    public String carImageUrl;
    /**
     * carColor
     */

    public String carColor;
    /**
     * carPrice
     */

    public String carPrice;
    /**
     * bail
     */

    public String bail;

    /**
     * 是否是 卖家 正在使用
     */
    public String ischecked;

}
