/*
 * Holds the four signed prepay values that a WeChat PayReq is filled from, all as strings.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * A WeChat prepay order (key "unifiedOrder"): what a PayReq needs to open WeChat's pay screen.
 */
public class WxorderBean implements Serializable {
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
