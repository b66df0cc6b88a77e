/*
 * Holds counts as strings, each starting at "0", so a field nothing assigns reads as zero instead
 * of null.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class NotifiNumberBean implements Serializable {
    public String mr_paying="0";//待支付
    /**
     * The prefix is doubled in this name, so any code reading this count has to use the name
     * exactly as written.
     */
    public String mr_deliverymr_delivery="0";//店铺代发货
    public String mr_takeDelivery="0";
    public String mr_afterSale="0";

    public String sr_confirm="0";//服务单提交
    public String sr_paying="0";//服务待支付
    public String sr_setout="0";//服务待出发
    public String sr_inplace="0";//服务待到达
    public String sr_over="0";//服务待完成
    public String sr_after="0";//服务待售后
    public String sr_completed="0";//交易完成
}
