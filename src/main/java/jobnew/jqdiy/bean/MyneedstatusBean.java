/*
 * One status step of an order: order id, description and time.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class MyneedstatusBean implements Serializable{

    public String orderId;//订单id
    public String state;//描述
    public String time;//时间

}
