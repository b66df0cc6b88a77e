// Part of the back-end stand-in (see ArtServer): service orders and needs.
//
// Service orders are made by buyers, so only a test or a seed file puts them in; needs are posted and bid on
// through NeedRoutes (by sellers here, by buyers in their app):
//   serveOrder {storeId, appUserId, serveId, serveSn, serveName, img, price, stat, orderType:"service",
//               creatTime, payTime, name, phone, address, serviceTime, leaveMessage, totalFee, factFee,
//               serviceContent[{discribe}], zremark,
//               refund {id, cause, money, declare, orderSn, ctrTime, backType, refundType, imgs[], stat},
//               history[{state, time}]}
//   need       {userId (who published it), title, typeName, serveType, reqImg, budget, startTime, endTime,
//               site, specification, number, name, time, releaseAdd{…}, stat, sellerId (the chosen bidder's user),
//               bids[{bidId, storeId, sellerId, name, img, content, time, stat:""|"ok"|"refuse"}], history[{state, time}]}
//               from "sr_confirm" (posted, open to bids) to "paying" (a bid accepted), then sr_setout … sr_completed
// What the seller does here moves their states (each move is added to history), stores a remark, a rating
// (table comment) or a payment attempt (table payment, which stays unpaid: no payment service answers here).
// order/deleteOrder serves service orders and needs; order/ins-remark, shared with goods orders, is registered
// in OrderRoutes and hands a service order's remark to remark() here.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static artserver.ArtServer.Fail;

public class ServiceRoutes {
    /** The moves a service provider makes on a service order: from the state on the left to the one on the right. */
    static final Map<String, String> NEXT = Map.of("sr_setout", "sr_inplace", "sr_inplace", "sr_over", "sr_over", "sevaluate");
    static final List<String> SERVICE_DELETABLE = Arrays.asList("sr_completed", "sr_cancel", "sr_refundSucess");
    static final List<String> NEED_DELETABLE = Arrays.asList("sr_completed", "mr_completed", "mr_cancel");

    static void register(ArtServer s) {
        Store db = s.store;
        s.route("seller-serve/list", r -> {
            JsonObject p = r.params();
            String storeId = ownStore(db, r);
            if (!storeId.equals(Req.str(p, "storeId"))) {
                throw new Fail("店铺信息错误");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.newestFirst(db.where("serveOrder", "storeId", storeId))) {
                if (Req.str(o, "stat").equals(Req.str(p, "serveStat"))) {
                    JsonObject v = o.deepCopy();
                    v.addProperty("serveOrderId", Req.str(o, "id"));
                    v.addProperty("statName", stateName(db, Req.str(o, "stat")));
                    v.remove("history");
                    v.remove("refund");
                    out.add(v);
                }
            }
            return AccountRoutes.one("result", r.page(out));
        });
        s.route("srvOrder/directOrderDel", r -> {
            JsonObject o = db.find("serveOrder", r.required("orderId", "订单不存在"));
            if (o == null) {
                throw new Fail("订单不存在");
            }
            JsonObject v = new JsonObject();
            for (String k : new String[]{"creatTime", "phone", "leaveMessage", "payTime", "factFee", "address", "name",
                    "orderType", "totalFee", "serviceTime", "appUserId", "zremark"}) {
                v.addProperty(k, Req.str(o, k));
            }
            v.addProperty("status", Req.str(o, "stat"));
            v.addProperty("orderNumber", Req.str(o, "serveSn"));
            JsonObject service = new JsonObject();
            service.addProperty("serviceName", Req.str(o, "serveName"));
            service.addProperty("price", Req.str(o, "price"));
            JsonObject picture = new JsonObject();
            picture.addProperty("imageUrl", Req.str(o, "img"));
            JsonArray pictures = new JsonArray();
            pictures.add(picture);
            JsonObject vo = new JsonObject();
            vo.add("service", service);
            vo.add("serPictures", pictures);
            vo.add("serviceContent", o.has("serviceContent") ? o.get("serviceContent") : new JsonArray());
            JsonObject store = db.find("store", Req.str(o, "storeId"));
            if (store != null) {
                JsonObject st = store.deepCopy();
                st.addProperty("name", Req.str(store, "storeName"));
                vo.add("store", st);
            }
            v.add("serviceVo", vo);
            JsonObject data = new JsonObject();
            data.addProperty("gold", Req.str(o, "gold").isEmpty() ? "0" : Req.str(o, "gold"));
            data.add("srvOrderDelVo", v);
            return data;
        });
        s.route("srvOrder/updateOrder", r -> {
            if (!"service".equals(r.str("orderType"))) {
                throw new Fail("订单类型错误");
            }
            JsonObject o = serveOrder(db, r, r.str("orderId"));
            String to = r.required("state", "请选择订单状态");
            if (!to.equals(NEXT.get(Req.str(o, "stat")))) {
                throw new Fail("订单状态已变更，请刷新后重试");
            }
            move(o, to);
            if (!r.str("rmk").isEmpty()) {
                o.addProperty("rmk", r.str("rmk"));
            }
            return null;
        });
        s.route("seller-serve/after-det", r -> {
            JsonObject o = serveOrder(db, r, r.str("orderId"));
            if (!o.has("refund")) {
                throw new Fail("该订单没有售后申请");
            }
            JsonObject refund = o.getAsJsonObject("refund").deepCopy();
            refund.addProperty("ordersId", Req.str(o, "id"));
            if (!Req.str(refund, "stat").isEmpty()) {
                refund.remove("backType");      // decided: nothing left to agree to or decline
            }
            return AccountRoutes.one("orderRefund", refund);
        });
        s.route("seller-serve/cfm-after", r -> {
            JsonObject o = serveOrder(db, r, r.str("orderId"));
            if (!Req.str(o, "storeId").equals(r.str("storeId"))) {
                throw new Fail("店铺信息错误");
            }
            JsonObject refund = o.has("refund") ? o.getAsJsonObject("refund") : null;
            if (refund == null || !Req.str(refund, "id").equals(r.str("returnId"))) {
                throw new Fail("该售后申请不存在");
            }
            if (!Req.str(refund, "stat").isEmpty() || !"sr_after".equals(Req.str(o, "stat"))) {
                throw new Fail("该售后申请已处理");
            }
            String decision = r.str("returnStat");
            if ("agree".equals(decision)) {
                move(o, "sr_refundSucess");
            } else if ("decline".equals(decision)) {
                move(o, stateBefore(o, "sr_after"));
            } else {
                throw new Fail("请选择是否同意");
            }
            refund.addProperty("stat", decision);
            return null;
        });
        s.route("seller-release/sellerRelList", r -> {
            String userId = AccountRoutes.user(db, r).get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : Store.newestFirst(db.where("need", "userId", userId))) {
                JsonObject v = new JsonObject();
                v.addProperty("orderId", Req.str(n, "id"));
                v.addProperty("orderState", Req.str(n, "stat"));
                v.addProperty("srvName", Req.str(n, "typeName"));
                v.addProperty("reqImg", Req.str(n, "reqImg"));
                v.addProperty("totalPirce", Req.str(n, "budget"));
                out.add(v);
            }
            return AccountRoutes.one("list", r.page(out));
        });
        s.route("order/reqOrderConfirm", r -> {
            JsonObject n = need(db, r.userId(), r.str("orderId"));
            JsonObject v = n.deepCopy();
            v.remove("bids");
            v.remove("history");
            v.remove("userId");
            JsonArray bids = new JsonArray();
            for (JsonObject b : bids(n)) {
                if (!"refuse".equals(Req.str(b, "stat"))) {
                    bids.add(b);
                }
            }
            v.add("list", bids);
            return AccountRoutes.one("reqOrderDel", v);
        });
        s.route("order/is-reqOrderConfirm", r -> {
            JsonObject n = need(db, r.userId(), r.str("orderId"));
            JsonObject bid = null;
            for (JsonObject b : bids(n)) {
                if (Req.str(b, "bidId").equals(r.str("bidId"))) {
                    bid = b;
                }
            }
            if (bid == null || !Req.str(bid, "stat").isEmpty()) {
                throw new Fail("该投标不存在");
            }
            if (!"sr_confirm".equals(Req.str(n, "stat"))) {
                throw new Fail("该需求已选定投标");
            }
            String type = r.str("type");
            if ("ok".equals(type)) {
                for (JsonObject b : bids(n)) {
                    b.addProperty("stat", b == bid ? "ok" : "refuse");
                }
                n.addProperty("sellerId", Req.str(bid, "sellerId"));
                move(n, "paying");
            } else if ("refuse".equals(type)) {
                bid.addProperty("stat", "refuse");
            } else {
                throw new Fail("请选择确认或拒绝");
            }
            return null;
        });
        s.route("srvOrder/getOrderState", r -> {
            JsonObject o;
            if ("requirement".equals(r.str("orderType"))) {
                o = need(db, r.userId(), r.str("orderId"));
            } else if ("service".equals(r.str("orderType"))) {
                o = serveOrder(db, r, r.str("orderId"));
            } else {
                throw new Fail("订单类型错误");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : history(o)) {
                JsonObject h = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("orderId", Req.str(o, "id"));
                v.addProperty("state", stateName(db, Req.str(h, "state")));
                v.addProperty("time", Req.str(h, "time"));
                out.add(v);
            }
            return AccountRoutes.list("list", Store.newestFirst(out));
        });
        s.route("comments/submitComment", r -> {
            JsonObject n = need(db, r.str("userId"), r.str("orderId"));
            if (!"sevaluate".equals(Req.str(n, "stat"))) {
                throw new Fail("该订单不能评价");
            }
            JsonObject chosen = null;
            for (JsonObject b : bids(n)) {
                if ("ok".equals(Req.str(b, "stat"))) {
                    chosen = b;
                }
            }
            if (chosen == null || !Req.str(chosen, "storeId").equals(r.str("storeId"))) {
                throw new Fail("店铺信息错误");
            }
            JsonArray stars = r.obj().has("commentStarVo") ? r.obj().getAsJsonArray("commentStarVo") : new JsonArray();
            if (stars.size() == 0) {
                throw new Fail("请填写评价");
            }
            JsonObject star = stars.get(0).getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("orderId", Req.str(n, "id"));
            c.addProperty("commentType", r.str("commentTpye"));
            c.addProperty("storeId", r.str("storeId"));
            c.addProperty("userId", r.str("userId"));
            c.addProperty("sellerService", r.str("sellerService"));
            c.addProperty("star", Req.str(star, "star"));
            c.addProperty("content", Req.str(star, "content"));
            c.add("imgs", star.has("imgs") ? star.get("imgs") : new JsonArray());
            c.addProperty("time", Req.now());
            db.insert("comment", c);
            move(n, "sr_completed");
            return null;
        });
        // paying for a need: a payment is asked for and stays unpaid (no payment service answers here)
        s.route("pay/sign-result-serve", r -> {
            JsonObject pay = payment(db, r.str("outtradeno"), r.str("totalAmount"), "alipay");
            JsonObject data = new JsonObject();
            data.addProperty("result", "out_trade_no=" + Req.str(pay, "orderId") + "&total_amount=" + Req.str(pay, "amount")
                    + "&subject=need&payment_id=" + Req.str(pay, "id"));
            return data;
        });
        s.route("pay/wxpay-unified-advancePay", r -> {
            JsonObject pay = payment(db, r.str("out_trade_no"), r.str("total_fee"), "wxpay");
            JsonObject order = new JsonObject();
            order.addProperty("prepayid", "wx" + Req.str(pay, "id"));
            order.addProperty("noncestr", Long.toHexString(AccountRoutes.RANDOM.nextLong()));
            order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("sign", Integer.toHexString((Req.str(pay, "id") + Req.str(pay, "amount")).hashCode()));
            return AccountRoutes.one("unifiedOrder", order);
        });
        // the legacy order path, for service orders ("service") and needs ("requirement")
        s.route("order/deleteOrder", r -> {
            String type = r.str("orderType");
            if ("service".equals(type)) {
                JsonObject o = serveOrder(db, r, r.str("orderId"));
                if (!SERVICE_DELETABLE.contains(Req.str(o, "stat"))) {
                    throw new Fail("该订单还未完成，不能删除");
                }
                db.delete("serveOrder", Req.str(o, "id"));
            } else if ("requirement".equals(type)) {
                JsonObject n = need(db, r.userId(), r.str("orderId"));
                if (!NEED_DELETABLE.contains(Req.str(n, "stat"))) {
                    throw new Fail("该订单还未完成，不能删除");
                }
                db.delete("need", Req.str(n, "id"));
            } else {
                throw new Fail("订单类型错误");
            }
            return null;
        });
    }

    /** order/ins-remark (registered with the goods orders) for a service order: type "serve". */
    static Object remark(Store db, Req r) {
        JsonObject o = serveOrder(db, r, r.str("orderId"));
        o.addProperty("zremark", r.required("remark", "请输入备注"));
        return null;
    }

    /** The store of the seller making the request. */
    static String ownStore(Store db, Req r) {
        String storeId = Req.str(AccountRoutes.user(db, r), "storeId");
        if (storeId.isEmpty()) {
            throw new Fail("请先开设店铺");
        }
        return storeId;
    }

    /** A service order of the requesting seller's store. */
    static JsonObject serveOrder(Store db, Req r, String id) {
        String storeId = ownStore(db, r);
        JsonObject o = db.find("serveOrder", id);
        if (o == null || !storeId.equals(Req.str(o, "storeId"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** A need published by the user. */
    static JsonObject need(Store db, String userId, String id) {
        JsonObject n = db.find("need", id);
        if (n == null || userId.isEmpty() || !userId.equals(Req.str(n, "userId"))) {
            throw new Fail("订单不存在");
        }
        return n;
    }

    static List<JsonObject> bids(JsonObject need) {
        List<JsonObject> out = new ArrayList<>();
        if (need.has("bids")) {
            need.getAsJsonArray("bids").forEach(b -> out.add(b.getAsJsonObject()));
        }
        return out;
    }

    /** The need's payment is asked for: recorded, unpaid. */
    static JsonObject payment(Store db, String needId, String amount, String channel) {
        JsonObject n = db.find("need", needId);
        if (n == null) {
            throw new Fail("订单信息错误");
        }
        if (!"paying".equals(Req.str(n, "stat"))) {
            throw new Fail("该订单无需支付");
        }
        BigDecimal due = new BigDecimal(Req.str(n, "budget"));
        BigDecimal asked;
        try {
            asked = new BigDecimal(amount);
        } catch (RuntimeException e) {
            throw new Fail("支付金额错误");
        }
        if (due.compareTo(asked) != 0) {
            throw new Fail("支付金额错误");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("orderId", needId);
        pay.addProperty("orderType", "requirement");
        pay.addProperty("amount", due.toPlainString());
        pay.addProperty("channel", channel);
        pay.addProperty("stat", "unpaid");
        pay.addProperty("time", Req.now());
        return db.insert("payment", pay);
    }

    /**
     * The payment service's notice that a need was paid (no app path makes it): its payment asked for is paid,
     * and the chosen store is to set out.
     */
    public static void needPaid(Store db, String needId) {
        synchronized (db) {
            JsonObject pay = null;
            for (JsonObject p : db.where("payment", "orderId", needId)) {
                pay = "unpaid".equals(Req.str(p, "stat")) ? p : pay;
            }
            JsonObject n = db.find("need", needId);
            if (pay == null || !"paying".equals(Req.str(n, "stat"))) {
                throw new Fail("该订单无需支付");
            }
            pay.addProperty("stat", "paid");
            move(n, "sr_setout");
        }
    }

    /** The chosen store serves the paid need: set out, in place, over (moves no screen of this app makes on a need); it is then to rate. */
    public static void needServed(Store db, String needId) {
        synchronized (db) {
            JsonObject n = db.find("need", needId);
            if (!"sr_setout".equals(Req.str(n, "stat"))) {
                throw new Fail("订单状态已变更，请刷新后重试");
            }
            for (String state : new String[]{"sr_inplace", "sr_over", "sevaluate"}) {
                move(n, state);
            }
        }
    }

    static JsonArray history(JsonObject o) {
        if (!o.has("history")) {
            o.add("history", new JsonArray());
        }
        return o.getAsJsonArray("history");
    }

    static void move(JsonObject o, String state) {
        o.addProperty("stat", state);
        JsonObject h = new JsonObject();
        h.addProperty("state", state);
        h.addProperty("time", Req.now());
        history(o).add(h);
    }

    /** The state the order was in before it last entered the given one. */
    static String stateBefore(JsonObject o, String state) {
        JsonArray h = history(o);
        for (int i = h.size() - 1; i > 0; i--) {
            if (state.equals(Req.str(h.get(i).getAsJsonObject(), "state"))) {
                return Req.str(h.get(i - 1).getAsJsonObject(), "state");
            }
        }
        throw new Fail("订单状态错误");
    }

    static String stateName(Store db, String code) {
        JsonObject s = db.findBy("serveState", "code", code);
        return s == null ? code : Req.str(s, "name");
    }
}
