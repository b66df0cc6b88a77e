package jobnew.jqdiy.apliy;

import java.io.Serializable;

/**
 * Payment order fields sent as strings; the last three are used only for WeChat payments.
 */
public class ApilyOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String buyerId;//购买者ID
    public String buyerName;//购买者名字
    public String money;//购买价钱
    public String paySerialNumber;//订单号
    public String sign; //支付动作标识
    public String asyncUrl; //支付成功后服务端回调地址
    public String syncUrl;//支付成功后客户端回调地址

    public String prepayId;//微信支付
    public String timeStamp;//微信支付
    public String nonceStr;//微信支付

}
