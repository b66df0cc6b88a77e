/*
 * Wraps one chat partner's store record, with a nested Store type that exposes the id, name and
 * picture address it inherits from StoreBean.
 */
package jobnew.jqdiy.bean;

/**
 * Answer of sonAccount/findStore: the store record of a chat partner.
 */
public class StoreDetailBean {

    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * The store record of StoreBean, read through getters.
     */
    public static class Store extends StoreBean {
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
