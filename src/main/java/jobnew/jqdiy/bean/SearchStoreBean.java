/*
 * Holds the store that a chat partner's id resolves to, as one nullable Store record.
 */
package jobnew.jqdiy.bean;

/**
 * Answer of sonAccount/searchStore: the store a chat partner's id belongs to.
 */
public class SearchStoreBean {

    /**
     * Null when the answer carries no store.
     */
    private StoreDetailBean.Store searchStore;

    public StoreDetailBean.Store getSearchStore() {
        return searchStore;
    }

    public void setSearchStore(StoreDetailBean.Store searchStore) {
        this.searchStore = searchStore;
    }
}
