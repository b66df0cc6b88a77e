// Part of the back-end stand-in (see ArtServer): artwork and goods orders.
// Orders are made by buyers (an accepted bid makes an artwork order; tests put others into the store):
//  - table "artOrder": the fields of ArtworkOrderListBean / ArtworkOrderDetailsBean plus storeId; status paying,
//    mr_delivery, mr_takeDelivery, sevaluate, mr_completed, mr_afterSale, mr_refundSucess, mr_cancel;
//    shipping sets expressId, expressCom (the company's code), expressName, expressNum, deliveryTime.
//  - table "orderRefund": an artwork after-sale request {refundNum, orderId, money, cause, applyTime, status}.
//  - table "goodsOrder": {id, storeId, orderNum, orderStatus, make, total, postage, appUserId, message, remark,
//    createTime, payTime, deliveryName, phoneNum, address, list[{orderItemId, merId, merName, merUrl, speInfo,
//    num, price}]}; shown as OrderBean (list) and OrderdetailBean (detail).
//  - table "goodsRefund": a goods refund or return request, the fields of ShouhouDetailBean {id, ordersId,
//    refundType, money, cause, declare, ctrTime, backType ("rebate": money only; else goods back), imgs[]}
//    plus stateType (pending, agree, decline).
//  - table "express" (data/order.json): the express companies {id, name, com}.
// Tracking: there is no carrier here, so it answers from what the order holds (company, number, shipping time).
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.ArtServer.Fail;

public class OrderRoutes {
    static final Map<String, String> STATUS_NAMES = Map.of(
            "paying", "待付款", "mr_delivery", "待发货", "mr_takeDelivery", "待收货", "sevaluate", "待评价",
            "mr_completed", "已完成", "mr_afterSale", "退款/售后", "mr_refundSucess", "退款成功", "mr_cancel", "已取消");

    static void register(ArtServer s) {
        Store db = s.store;

        // ---- artwork orders ----
        s.route("artOrder/sellerOrderList", r -> {
            JsonObject p = r.params();
            String status = Req.str(p, "status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : db.where("artOrder", "storeId", Req.str(p, "storeId"))) {
                if (status.isEmpty() || status.equals(Req.str(o, "status"))) {
                    found.add(artView(db, o));
                }
            }
            return one("artOrder", r.page(Store.newestFirst(found)));
        });
        s.route("artOrder/orderDetails", r -> one("order", artView(db, artOrder(db, r.str("orderId")))));
        s.route("artOrder/afterSales-details", r -> {
            JsonObject order = artView(db, artOrder(db, r.str("orderId")));
            JsonObject refund = latest(db.where("orderRefund", "orderId", Req.str(order, "id")));
            if (refund == null) {
                throw new Fail("该订单没有售后申请");
            }
            for (String k : new String[]{"refundNum", "money", "cause", "applyTime"}) {
                order.add(k, refund.get(k));
            }
            return one("order", order);
        });
        s.route("orderRefund/dealRefund", r -> {
            JsonObject refund = db.findBy("orderRefund", "refundNum", r.str("refundNum"));
            if (refund == null) {
                throw new Fail("售后申请不存在");
            }
            JsonObject order = artOrder(db, Req.str(refund, "orderId"));
            ownStore(db, r.str("userId"), order);
            decide(order, "status", refund, "status", r.str("type"));
            return null;
        });
        s.route("artOrder/getExpress", r -> list("list", db.table("express")));
        s.route("artOrder/deliver", r -> {
            JsonObject order = artOrder(db, r.str("orderId"));
            ownStore(db, r.str("userId"), order);
            deliver(db, order, "status", r.str("expressId"), r.str("expressNum"));
            return null;
        });
        s.route("artOrder/getLogistics", r -> {
            String id = r.str("orderId");
            JsonObject order = db.find("artOrder", id);
            String status = Req.str(order, "status");
            if (order == null) {
                order = db.find("goodsOrder", id);
                status = Req.str(order, "orderStatus");
            }
            if (order == null) {
                throw new Fail("订单不存在");
            }
            if (Req.str(order, "expressNum").isEmpty()) {
                throw new Fail("该订单尚未发货");
            }
            JsonObject w = new JsonObject();
            w.addProperty("company", Req.str(order, "expressName"));
            w.addProperty("no", Req.str(order, "expressNum"));
            w.addProperty("com", Req.str(order, "expressCom"));
            w.addProperty("imgUrl", order.has("imgUrl") ? Req.str(order, "imgUrl") : firstItemPicture(order));
            // 0 on the way; 1 received (the buyer confirmed or the order moved past receipt)
            w.addProperty("status", "mr_takeDelivery".equals(status) ? "0" : "1");
            w.addProperty("resons", "");
            JsonArray steps = new JsonArray();
            JsonObject shipped = new JsonObject();
            shipped.addProperty("datetime", Req.str(order, "deliveryTime"));
            shipped.addProperty("remark", "卖家已发货：" + Req.str(order, "expressName") + " " + Req.str(order, "expressNum"));
            shipped.addProperty("zone", "");
            steps.add(shipped);
            w.add("list", steps);
            return one("orderRefund", w);
        });

        // ---- goods orders ----
        s.route("seller-order/list", r -> {
            JsonObject p = r.params();
            String status = Req.str(p, "orderStatus");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : db.where("goodsOrder", "storeId", Req.str(p, "storeId"))) {
                if (status.isEmpty() || status.equals(Req.str(o, "orderStatus"))) {
                    found.add(listView(db, o));
                }
            }
            return one("result", r.page(Store.newestFirst(found)));
        });
        s.route("seller-order/upd-order-money", r -> {
            JsonObject order = null;
            for (JsonObject o : db.where("goodsOrder", "storeId", r.str("storeId"))) {
                for (JsonElement item : items(o)) {
                    if (r.str("orderItemId").equals(Req.str(item.getAsJsonObject(), "orderItemId"))) {
                        order = o;
                    }
                }
            }
            if (order == null) {
                throw new Fail("订单不存在");
            }
            if (!"paying".equals(Req.str(order, "orderStatus"))) {
                throw new Fail("只有待付款的订单可以修改金额");
            }
            BigDecimal total = money(r.str("total"));
            BigDecimal postage = money(r.str("postage"));
            order.addProperty("total", total.toPlainString());
            order.addProperty("postage", postage.toPlainString());
            return null;
        });
        s.route("order-goods/details", r -> {
            JsonObject order = goodsOrder(db, r.str("orderId"));
            return one("order", detailView(db, order));
        });
        s.route("order/ins-remark", r -> {
            if ("serve".equals(r.str("type"))) {
                return ServiceRoutes.remark(db, r);
            }
            JsonObject order = goodsOrder(db, r.str("orderId"));
            ownStore(db, r.userId(), order);
            order.addProperty("remark", r.required("remark", "请输入备注！"));
            return null;
        });
        s.route("seller-order/get-express", r -> list("list", db.table("express")));
        s.route("seller-order/deliver", r -> {
            JsonObject order = goodsOrder(db, r.str("orderId"));
            ownStore(db, r.userId(), order);
            deliver(db, order, "orderStatus", r.str("expressId"), r.str("expressNum"));
            return null;
        });
        s.route("seller-order/return-details", r -> {
            JsonObject order = goodsOrder(db, r.text());
            JsonObject refund = latest(db.where("goodsRefund", "ordersId", Req.str(order, "id")));
            if (refund == null) {
                throw new Fail("该订单没有退款申请");
            }
            JsonObject v = refund.deepCopy();
            v.addProperty("orderSn", Req.str(order, "orderNum"));
            return one("orderRefund", v);
        });
        s.route("seller-order/cfm-return", r -> {
            JsonObject refund = db.find("goodsRefund", r.str("returnId"));
            if (refund == null || !Req.str(refund, "ordersId").equals(r.str("orderId"))) {
                throw new Fail("退款申请不存在");
            }
            JsonObject order = goodsOrder(db, r.str("orderId"));
            ownStore(db, r.userId(), order);
            decide(order, "orderStatus", refund, "stateType", r.str("returnStat"));
            return null;
        });
    }

    static JsonObject artOrder(Store db, String id) {
        JsonObject o = db.find("artOrder", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    static JsonObject goodsOrder(Store db, String id) {
        JsonObject o = db.find("goodsOrder", id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** The order must belong to the store of the user acting on it. */
    static void ownStore(Store db, String userId, JsonObject order) {
        JsonObject u = AccountRoutes.user(db, userId);
        if (!Req.str(u, "storeId").equals(Req.str(order, "storeId"))) {
            throw new Fail("不是本店的订单");
        }
    }

    /** Ships an order waiting for delivery: it then waits for the buyer to receive it. */
    static void deliver(Store db, JsonObject order, String statusKey, String expressId, String expressNum) {
        if (!"mr_delivery".equals(Req.str(order, statusKey))) {
            throw new Fail("该订单不是待发货状态");
        }
        JsonObject express = db.find("express", expressId);
        if (express == null) {
            throw new Fail("请选择承运公司");
        }
        if (expressNum.trim().isEmpty()) {
            throw new Fail("请输入快递单号");
        }
        order.addProperty("expressId", expressId);
        order.addProperty("expressCom", Req.str(express, "com"));
        order.addProperty("expressName", Req.str(express, "name"));
        order.addProperty("expressNum", expressNum.trim());
        order.addProperty("deliveryTime", Req.now());
        order.addProperty(statusKey, "mr_takeDelivery");
    }

    /**
     * The seller's answer to a pending refund: agreed, the money goes back (refund succeeded); declined, the
     * order returns to where it was (waiting for receipt when it was shipped, else waiting for delivery).
     */
    static void decide(JsonObject order, String statusKey, JsonObject refund, String refundKey, String answer) {
        if (!"pending".equals(Req.str(refund, refundKey))) {
            throw new Fail("该申请已处理");
        }
        if (!"mr_afterSale".equals(Req.str(order, statusKey))) {
            throw new Fail("该订单不在售后中");
        }
        if ("agree".equals(answer)) {
            order.addProperty(statusKey, "mr_refundSucess");
        } else if ("decline".equals(answer)) {
            order.addProperty(statusKey, Req.str(order, "expressNum").isEmpty() ? "mr_delivery" : "mr_takeDelivery");
        } else {
            throw new Fail("操作类型错误");
        }
        refund.addProperty(refundKey, answer);
        refund.addProperty("dealTime", Req.now());
    }

    /** The newest request of a list (the last one made). */
    static JsonObject latest(List<JsonObject> recs) {
        return recs.isEmpty() ? null : recs.get(recs.size() - 1);
    }

    static BigDecimal money(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() < 0) {
                throw new Fail("请输入正确的金额");
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的金额");
        }
    }

    static JsonArray items(JsonObject order) {
        return order.has("list") && order.get("list").isJsonArray() ? order.getAsJsonArray("list") : new JsonArray();
    }

    static String firstItemPicture(JsonObject order) {
        JsonArray items = items(order);
        return items.size() == 0 ? "" : Req.str(items.get(0).getAsJsonObject(), "merUrl");
    }

    /** An artwork order as the app reads it: with its store's name. */
    static JsonObject artView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        if (Req.str(v, "storeName").isEmpty()) {
            v.addProperty("storeName", Req.str(db.find("store", Req.str(o, "storeId")), "storeName"));
        }
        return v;
    }

    /** OrderBean: a goods order as the list shows it. */
    static JsonObject listView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("orderId", Req.str(o, "id"));
        String status = Req.str(o, "orderStatus");
        v.addProperty("orderStatusName", STATUS_NAMES.getOrDefault(status, ""));
        // after sale: make tells a return of goods ("0") from a refund of money only ("1")
        JsonObject refund = latest(db.where("goodsRefund", "ordersId", Req.str(o, "id")));
        if (refund != null && "pending".equals(Req.str(refund, "stateType"))) {
            v.addProperty("make", "rebate".equals(Req.str(refund, "backType")) ? "1" : "0");
        } else if ("mr_afterSale".equals(status) && Req.str(o, "make").isEmpty()) {
            v.addProperty("make", "2"); // nothing left to answer
        }
        return v;
    }

    /** OrderdetailBean: a goods order as its detail screen shows it. */
    static JsonObject detailView(Store db, JsonObject o) {
        JsonObject v = listView(db, o);
        v.addProperty("ordersId", Req.str(o, "id"));
        v.addProperty("appUId", Req.str(o, "appUserId"));
        v.addProperty("ordersNum", Req.str(o, "orderNum"));
        v.addProperty("chinOrderStatus", Req.str(v, "orderStatusName"));
        v.addProperty("allTotal", Req.str(o, "total"));
        JsonObject store = db.find("store", Req.str(o, "storeId"));
        v.addProperty("storeName", Req.str(store, "storeName"));
        JsonArray mer = new JsonArray();
        BigDecimal goods = BigDecimal.ZERO; // total: the goods (price × number); allTotal: what is paid, postage in
        for (JsonElement e : items(o)) {
            JsonObject item = e.getAsJsonObject();
            goods = goods.add(Req.money(Req.str(item, "price")).multiply(Req.money(Req.str(item, "num"))));
            JsonObject m = new JsonObject();
            m.addProperty("merId", Req.str(item, "merId"));
            m.addProperty("merName", Req.str(item, "merName"));
            m.addProperty("alias", Req.str(item, "speInfo"));
            m.addProperty("image", Req.str(item, "merUrl"));
            m.addProperty("price", Req.str(item, "price"));
            m.addProperty("num", Req.str(item, "num"));
            mer.add(m);
        }
        v.add("listMer", mer);
        v.addProperty("total", goods.stripTrailingZeros().toPlainString());
        v.remove("list");
        return v;
    }
}
