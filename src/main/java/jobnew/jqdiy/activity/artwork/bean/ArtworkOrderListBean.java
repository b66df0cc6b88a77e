/*
 * Holds one page of artwork orders as a list of flat string beans under artOrder. Only the child
 * bean is Serializable, so a single order can be put into an Intent or a Bundle, while the page
 * wrapper cannot.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the store's artwork orders (key "artOrder").
 */
public class ArtworkOrderListBean {

    public ArrayList<ArtworkOrderListChildBean> artOrder;

    /**
     * One artwork order: the piece, its price and number, its status and the buyer / delivery data.
     */
    public static class ArtworkOrderListChildBean implements Serializable {
        /**
         * Every field is a String, so serializing a child bean needs no other class to be
         * Serializable.
         */
        public String id;
        public String appUserId;
        public String sellerName;
        public String storeName;
        public String artName;
        public String imgUrl;
        public String price;
        public String num;
        public String total;
        /**
         * status and the two express fields are plain strings; nothing here checks that expressCom
         * and expressNum are set together.
         */
        public String status;
        public String expressCom;
        public String expressNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getExpressCom() {
            return expressCom;
        }

        public void setExpressCom(String expressCom) {
            this.expressCom = expressCom;
        }

        public String getExpressNum() {
            return expressNum;
        }

        public void setExpressNum(String expressNum) {
            this.expressNum = expressNum;
        }
    }
}
