package jobnew.jqdiy.wxapi;

import java.io.Serializable;

/**
 * A WeChat user's profile (answer of sns/userinfo), the counterpart of QqinfoBean; the app keeps
 * it but reads none of its values.
 */
public class WxinfoBean implements Serializable {
}
