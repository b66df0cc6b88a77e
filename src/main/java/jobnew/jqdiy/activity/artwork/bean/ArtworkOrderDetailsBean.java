/*
 * Holds one parsed order as strings under order. The nested bean keeps the order, delivery and
 * after-sales values in one flat object. Only the after-sales fields have getters and setters; the
 * others are read as public fields.
 */
package jobnew.jqdiy.activity.artwork.bean;

/**
 * Detail of one artwork order (key "order"), including the after-sales request when there is one.
 */
public class ArtworkOrderDetailsBean {

    /**
     * Null until it is set, so callers check it before reading the order's fields.
     */
    public ArtworkOrderDetailsChildBean order;

    public ArtworkOrderDetailsChildBean getOrder() {
        return order;
    }

    public void setOrder(ArtworkOrderDetailsChildBean order) {
        this.order = order;
    }

    public static class ArtworkOrderDetailsChildBean {
        /**
         * Amounts and counts (price, num, total, factFee) are strings and must be parsed before
         * any arithmetic.
         */
        public String orderNum;
        /**
         * status is kept as a raw string; its values are not interpreted here.
         */
        public String status;
        public String createTime;
        public String storeName;
        public String artName;
        public String imgUrl;
        public String price;
        public String num;
        public String total;
        public String factFee;
        public String deliveryName;
        public String phoneNum;
        public String address;
        /** After sales: the refund's number, amount, reason and the time it was asked for. */
        public String refundNum;
        public String money;
        public String cause;
        public String applyTime;

        public String getRefundNum() {
            return refundNum;
        }

        public void setRefundNum(String refundNum) {
            this.refundNum = refundNum;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCause() {
            return cause;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }
    }
}
