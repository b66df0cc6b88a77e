/*
 * Holds three independent string filters, each null until its setter runs. Nothing here checks
 * them or ties them together, so any combination can be built and sent, including all three null.
 */
package jobnew.jqdiy.activity.artwork.bean;

/**
 * Filter of the store's artwork-order list: user, store and order status.
 */
public class OrderListCanShuChildBean {
    private String userId;
    private String storeId;
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
