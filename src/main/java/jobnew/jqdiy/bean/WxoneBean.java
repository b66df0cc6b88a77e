/*
 * Holds the token fields as strings; expires_in stays text and must be parsed before it can be
 * used as a number.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

public class WxoneBean implements Serializable {
   public String access_token;
   public String expires_in;
   public String refresh_token;
   public String openid;
   public String scope;
   public String unionid;
}
