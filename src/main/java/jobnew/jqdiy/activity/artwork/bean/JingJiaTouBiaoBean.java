/*
 * Models a bid list as a response shape. The outer list is a public field, and each entry is a
 * nested static class whose fields are public and mostly also have accessors. Every value, price
 * and createTime included, is kept as a string, so any arithmetic, comparison or date display has
 * to parse it first. Only checked is a primitive, so it is the one field with a value, false, on
 * every newly built bid.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

/**
 * One page of the bids on an artwork (key "artBidding").
 */
public class JingJiaTouBiaoBean {

    /**
     * Stays null until it is assigned, so code that walks the bids has to check it first.
     */
    public ArrayList<JingJiaTouBiaoChildBean> artBidding;

    /**
     * One bid: the bidder (appUserId, name, portrait, address), the price offered and when
     * (createTime, milliseconds). checked marks the bid the seller picked on the screen.
     */
    public static class JingJiaTouBiaoChildBean {
        public String artId;
        public String appUserId;
        /**
         * name and headPortrait have no accessors, so they can only be read and written through
         * the public fields.
         */
        public String name;
        public String headPortrait;
        public String address;
        public String price;
        public String createTime;
        /**
         * Starts false. Because it is public, it can be set directly or through setChecked, and
         * getChecked reads back the same field.
         */
        public boolean checked;

        public String getArtId() {
            return artId;
        }

        public void setArtId(String artId) {
            this.artId = artId;
        }

        public String getAppUserId() {
            return appUserId;
        }

        public void setAppUserId(String appUserId) {
            this.appUserId = appUserId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
