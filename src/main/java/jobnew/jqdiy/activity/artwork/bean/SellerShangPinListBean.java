/*
 * Models a page of goods as a response shape: an outer public list of nested static entries. Every
 * value, price included, is kept as a string, so it has to be parsed before any arithmetic or
 * comparison.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

/**
 * One page of the store's goods (key "result").
 */
public class SellerShangPinListBean {

    public ArrayList<SellerShangPinListChildBean> result;

    /**
     * One item of goods: name, picture, price and merStatus ("putaway" while it is on sale).
     */
    public static class SellerShangPinListChildBean {
        public String id;
        /**
         * name and img have no accessors, so they can only be reached through the public fields.
         */
        public String name;
        public String img;
        public String price;
        public String merStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMerStatus() {
            return merStatus;
        }

        public void setMerStatus(String merStatus) {
            this.merStatus = merStatus;
        }
    }
}
