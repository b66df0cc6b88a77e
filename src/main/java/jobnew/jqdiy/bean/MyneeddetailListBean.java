/*
 * Bid entry linking a bidder id and content to the bidding store's name, avatar and id.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class MyneeddetailListBean implements Serializable {
    public String bidId;//投标人id
    public String content;
    public String img;//店铺头像
    public String name;//店铺名字
    public String storeId;//店铺id
}
