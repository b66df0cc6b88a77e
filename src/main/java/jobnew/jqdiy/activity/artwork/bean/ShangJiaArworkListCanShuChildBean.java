/*
 * Holds three independent string filters, each null until its setter runs. No check or default is
 * applied here, so the caller decides which of them carry values.
 */
package jobnew.jqdiy.activity.artwork.bean;

/**
 * Filter of the store's artwork list: user, store and type.
 */
public class ShangJiaArworkListCanShuChildBean {
    private String userId;
    private String storeId;
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
