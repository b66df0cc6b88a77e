/*
 * Holds all values as strings, including num and price, so any sums must be parsed.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * One item of a goods order.
 */
public class OrderBeanList implements Serializable {
    public String orderItemId;
    public String merName;
    public String merUrl;
    public String speInfo;
    public String num;
    public String price;
}
