package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;

/**
 * No toString or getters; fields are read directly.
 */
public class GetSTSDetailsBean implements Serializable {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /**
     * Kept as a string, so any expiry check must parse it first.
     */
    public String expiration;

}
