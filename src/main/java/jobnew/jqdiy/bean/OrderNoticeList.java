/*
 * Serializable, with the nested OrdersBean too, so a notice can be passed on whole. Only id is
 * public. The other fields go through getters and setters. The order is reduced to its order
 * number.
 */
package jobnew.jqdiy.bean;

import java.io.Serializable;

/**
 * One order notice of the store: what happened (orderType, content), when, and the order it is about.
 */
public class OrderNoticeList implements Serializable {
    /**
     * Public, unlike the others, and without a getter or setter.
     */
    public String id;
    private String imageUrl;
    private String date;
    private String content;
    private String orderType;
    /**
     * Null until set, so getOrders().getOrderNum() needs a null check first.
     */
    private OrdersBean orders;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public OrdersBean getOrders() {
        return orders;
    }

    public void setOrders(OrdersBean orders) {
        this.orders = orders;
    }

    public static class OrdersBean implements Serializable {
        private String orderNum;

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }
}
