/*
 * One record whose amounts and start and end dates and times are kept as separate strings, so
 * callers must combine and parse them.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class YouhuijuanBean implements Serializable  {
    public String id;
    public String  message;// 购物满100元可使用
    public String full;//购物满100元可使用
    public String money;//优惠券金额
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
}
