/*
 * Holds amounts and status as strings, with the order's items in list. It is Serializable, so an
 * order can be passed between screens whole.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods order of the store with its items.
 */
public class OrderBean implements Serializable {
    public String orderId;
    public String orderNum;
    public String orderStatus;
    public String orderStatusName;
    public String make;
    public String total;
    public String postage;
    public String appUserId;
    /**
     * Items in the order sent; null until set.
     */
    public ArrayList<OrderBeanList> list;
}
