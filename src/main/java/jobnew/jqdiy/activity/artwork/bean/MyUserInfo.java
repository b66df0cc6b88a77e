/*
 * Wraps one item of account fields, all held as private strings behind getters and setters. The
 * wrapper's info field has package access, so code in other packages goes through getInfo and
 * setInfo. The wrapper's toString nests the item's toString.
 */
package jobnew.jqdiy.activity.artwork.bean;

public class MyUserInfo {

    /**
     * Package-private and null until setInfo runs, so getInfo can return null.
     */
    MyUserInfoItem info ;

    public MyUserInfoItem getInfo() {
        return info;
    }

    public void setInfo(MyUserInfoItem info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "MyUserInfo{" +
                "info=" + info +
                '}';
    }

    /**
     * Non-static inner class, so building one requires an enclosing MyUserInfo instance.
     */
    public class MyUserInfoItem
    {

        /**
         * Every field is a string, including those named like numbers; numeric use needs parsing.
         */
        private String id ;
        private String storeLelve ;
        private String margin ;
        /**
         * Stored as text; any calculation must parse it and handle null first.
         */
        private String balance ;
        private String headImg ;
        private String payingNum ;
        private String deliveryNum ;
        private String receNum ;
        private String saleNum ;

        private String isRead ;


        /**
         * Getters and setters only read and assign; none checks or converts its value.
         */
        public String getStoreLelve() {
            return storeLelve;
        }

        public void setStoreLelve(String storeLelve) {
            this.storeLelve = storeLelve;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMargin() {
            return margin;
        }

        public void setMargin(String margin) {
            this.margin = margin;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getPayingNum() {
            return payingNum;
        }

        public void setPayingNum(String payingNum) {
            this.payingNum = payingNum;
        }

        public String getDeliveryNum() {
            return deliveryNum;
        }

        public void setDeliveryNum(String deliveryNum) {
            this.deliveryNum = deliveryNum;
        }

        public String getReceNum() {
            return receNum;
        }

        public void setReceNum(String receNum) {
            this.receNum = receNum;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(String saleNum) {
            this.saleNum = saleNum;
        }

        /**
         * Prints storeLelve before id, unlike the declaration order, so do not rely on position
         * when reading log output.
         */
        @Override
        public String toString() {
            return "MyUserInfoItem{" +
                    "storeLelve='" + storeLelve + '\'' +
                    ", id='" + id + '\'' +
                    ", margin='" + margin + '\'' +
                    ", balance='" + balance + '\'' +
                    ", headImg='" + headImg + '\'' +
                    ", payingNum='" + payingNum + '\'' +
                    ", deliveryNum='" + deliveryNum + '\'' +
                    ", receNum='" + receNum + '\'' +
                    ", saleNum='" + saleNum + '\'' +
                    '}';
        }
    }
}
