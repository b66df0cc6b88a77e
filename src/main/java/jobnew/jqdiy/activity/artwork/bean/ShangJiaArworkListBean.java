/*
 * Holds a list of entries, reachable through the public art field or its getter and setter. Each
 * entry stores eleven public string values with matching accessors, and its toString prints nine
 * of them.
 */
package jobnew.jqdiy.activity.artwork.bean;

import java.util.ArrayList;

public class ShangJiaArworkListBean {

    /**
     * Null until set; getArt returns this same list, so edits through the getter change the bean.
     */
    public ArrayList<ShangJiaArworkListChildBean> art ;
    public ArrayList<ShangJiaArworkListChildBean> getArt() {
        return art;
    }

    public void setArt(ArrayList<ShangJiaArworkListChildBean> art) {
        this.art = art;
    }

    /**
     * Non-static inner class; creating an entry needs an outer ShangJiaArworkListBean instance.
     */
    public class ShangJiaArworkListChildBean{

        /**
         * All values are strings, even price and countdown; parse and null-check them before any
         * arithmetic.
         */
        public String id ;
        public String name ;
        public String tenderNum ;
        public String price ;
        public String imgUrl ;
        public String starTime ;
        public String countdown ;
        public String dayNumber ;
        public String dollar ;
        public String isOverdue ;
        public String iseexamine ;

        /**
         * Accessors only read or assign the public field, so direct field access gives the same
         * result.
         */
        public String getIseexamine() {
            return iseexamine;
        }

        public void setIseexamine(String iseexamine) {
            this.iseexamine = iseexamine;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTenderNum() {
            return tenderNum;
        }

        public void setTenderNum(String tenderNum) {
            this.tenderNum = tenderNum;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Accepts any string or null; no format check happens here.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public String getDollar() {
            return dollar;
        }

        public void setDollar(String dollar) {
            this.dollar = dollar;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getStarTime() {
            return starTime;
        }

        public void setStarTime(String starTime) {
            this.starTime = starTime;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getDayNumber() {
            return dayNumber;
        }

        public void setDayNumber(String dayNumber) {
            this.dayNumber = dayNumber;
        }

        public String getIsOverdue() {
            return isOverdue;
        }

        public void setIsOverdue(String isOverdue) {
            this.isOverdue = isOverdue;
        }

        /**
         * Lists dollar right after price, not in declaration order, and leaves out isOverdue and
         * iseexamine, so read those two fields directly when logging.
         */
        @Override
        public String toString() {
            return "ShangJiaArworkListChildBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", tenderNum='" + tenderNum + '\'' +
                    ", price='" + price + '\'' +
                    ", dollar='" + dollar + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", starTime='" + starTime + '\'' +
                    ", countdown='" + countdown + '\'' +
                    ", dayNumber='" + dayNumber + '\'' +
                    '}';
        }
    }



}
