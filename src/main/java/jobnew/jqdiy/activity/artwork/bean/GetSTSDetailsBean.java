package jobnew.jqdiy.activity.artwork.bean;

/**
 * No toString, getters or Serializable; fields are read directly.
 */
public class GetSTSDetailsBean {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /**
     * Kept as a string, so any expiry check must parse it first.
     */
    public String expiration;

}
