// Part of the back-end stand-in (see ArtServer): store opening, the dashboard, deposit and payment, settings, app update.
// The industry lists (store types, their categories, a category's properties and a property's values) are
// reference data in store.json, as are the deposit amounts (table "bail") and the app releases ("appVersion").
//
// Opening a store ("store" record, linked by the user's storeId) moves through storeStep one (phone), two (real
// name), three (deposit), four (store profile) and over, with isAgree "yes" (passed), "no" (under review, msg
// "资料审核中" / "店铺资料审核中") or "refuse" (msg: the reason). The phone (checked against the SMS code) and the
// deposit (once the payment is confirmed) pass at once; the real-name check and the profile wait for the
// platform's review (review() below, which a test calls in the platform's place). An ordinary store (authType "0")
// becomes "2" once open, and may then add the service skills (up_one), their deposit (up_four) and up_over. A service
// merchant (authType "1", from a phone step for "serve") goes serve_one, serve_two, serve_three (skills),
// serve_four (deposit), serve_five (profile) and serve_over; the skills are saved in NeedRoutes.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.ArtServer.Fail;

public class StoreRoutes {
    /** The public half of the key the app encrypts order data with (see the app's util.RsaUtils). */
    static final String APP_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvGe1CVpygdx0mVMLne4EIQV1DLCU/XqP"
            + "yqC23WC/xj51wZvRABBzRCOSeg2oEqB8nOa13XAbKC2NbzPnsnCyEztaNsq7kOFCYTwIJyQRmfPK"
            + "3QG1QH8rO41YxmbD6c98bILw/rDf8oxnjsUwrQursV+2lQfauutT6ong/SP+Fyo5tqqqlVF6SxOY"
            + "DCgcPuBsEsdmHrCB4CR6Du9NFiK7Ws3WeVwH0IPzcevH9fsLK6MMyNjBdQYEHF9CMt6IwZKMT7aF"
            + "kEj3azMA6lhpLfVF+gaCC930a4qIh0yEEI0ydrJ0f+8l9GUIUaL9UinXml+vTA0SxsXRnYAlx7B9"
            + "I3qSJwIDAQAB";
    /** The merchant key this stand-in signs payment orders with. */
    static final String PAY_KEY = "art-app-stand-in-pay-key";

    static void register(ArtServer s) {
        Store db = s.store;
        industry(s, db);
        opening(s, db);
        deposit(s, db);
        // the dashboard's figures, counted from what the store holds
        s.route("seller-mer/info", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            JsonObject store = ownStore(db, u, r.str("storeId"));
            String storeId = Req.str(store, "id");
            JsonObject info = new JsonObject();
            info.addProperty("id", storeId);
            info.addProperty("storeLelve", Req.str(store, "storeLevel"));
            info.addProperty("balance", Req.money(Req.str(u, "balance")).toPlainString());
            info.addProperty("margin", Req.money(Req.str(store, "margin")).toPlainString());
            info.addProperty("headImg", Req.str(u, "headPortrait"));
            info.addProperty("payingNum", count(db, storeId, "paying"));
            info.addProperty("deliveryNum", count(db, storeId, "mr_delivery"));
            info.addProperty("receNum", count(db, storeId, "mr_takeDelivery"));
            info.addProperty("saleNum", count(db, storeId, "mr_afterSale"));
            return one("info", info);
        });
        // feedback
        s.route("feedback/save", r -> {
            JsonObject u = db.find("appUser", r.required("appUserId", "请先登录！"));
            if (u == null) {
                throw new Fail("请先登录！");
            }
            JsonObject f = new JsonObject();
            f.addProperty("appUserId", Req.str(u, "id"));
            f.addProperty("userType", r.str("userType"));
            f.addProperty("context", r.required("context", "内容不能为空！"));
            f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            db.insert("feedback", f);
            return null;
        });
        // the newest release for the app type and user type; its apkUrl is served by this server (Uploads)
        s.route("app-ver/update", r -> {
            JsonObject newest = null;
            for (JsonObject v : db.where("appVersion", "appType", r.str("appType"))) {
                if (Req.str(v, "userType").equals(r.str("userType")) && (newest == null
                        || Req.intOf(Req.str(v, "versionCode"), 0) > Req.intOf(Req.str(newest, "versionCode"), 0))) {
                    newest = v;
                }
            }
            if (newest == null) {
                return one("appVersion", null);
            }
            JsonObject out = newest.deepCopy();
            String url = Req.str(out, "apkUrl");
            if (url.startsWith("/")) {
                out.addProperty("apkUrl", s.url() + url);
            }
            return one("appVersion", out);
        });
    }

    /** Industries (store types) → categories → properties → property values. */
    static void industry(ArtServer s, Store db) {
        // industry/initList: the store types (IndustryListInfo.list{id,name})
        s.route("industry/initList", r -> list("list", db.table("industry")));
        // industry/classifyList {type, industryId}: the categories of one store type (HangyeBean{id,name,checked})
        s.route("industry/classifyList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.where("industryClassify", "industryId", r.str("industryId"))) {
                JsonObject v = c.deepCopy();
                v.addProperty("checked", "false");
                out.add(v);
            }
            return list("list", out);
        });
        // seller-mer/industry-prop, data = the category id: its properties (HangyeChangeBean{id,name,types,isChoice,isMutiply})
        s.route("seller-mer/industry-prop", r -> {
            String classifyId = r.text().isEmpty() ? r.str("industryClassifyId") : r.text();
            return list("list", db.where("industryProp", "classifyId", classifyId));
        });
        // seller-mer/industry-prop-values {pid: the property id, mid}: its values (ChoicehyiddataBean{id,name,checked})
        s.route("seller-mer/industry-prop-values", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject pv : db.where("industryPropValue", "propId", r.required("pid", "请选择属性"))) {
                JsonObject v = new JsonObject();
                v.add("id", pv.get("id"));
                v.add("name", pv.get("name"));
                v.addProperty("checked", "false");
                out.add(v);
            }
            return list("list", out);
        });
    }

    /** The opening steps the app submits. */
    static void opening(ArtServer s, Store db) {
        // the overseas regions {type:"city"} offered after the provinces (ForeignMapListInfo.codeList{countName,list})
        s.route("area/overseas", r -> list("codeList", db.table("overseas")));
        // the phone step {phone, verificationCode, authType:"store"|"serve", areaCode}: no storeId, the store is made here
        s.route("store/phone-auth", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            String phone = r.required("phone", "请输入手机号码！");
            AccountRoutes.checkCode(db, phone, r.str("verificationCode"));
            JsonObject store = db.find("store", Req.str(u, "storeId"));
            if (store == null) {
                store = new JsonObject();
                store.addProperty("userId", Req.str(u, "id"));
                store.addProperty("storeName", "");
                store.addProperty("authType", "serve".equals(r.str("authType")) ? "1" : "0");
                store.addProperty("storeStat", "normal");
                store.addProperty("storeLevel", "0");
                store.addProperty("margin", "0.00");
                db.insert("store", store);
                u.addProperty("storeId", Req.str(store, "id"));
            } else if (!Req.str(store, "storeStep").isEmpty() && !named(store, "one").equals(Req.str(store, "storeStep"))) {
                throw new Fail("手机已验证");
            }
            store.addProperty("phone", phone);
            store.addProperty("areaCode", r.str("areaCode"));
            step(store, named(store, "one"), "yes", "");
            return null;
        });
        // the real-name step {authType, realName, idCard, imgs[], storeId}: waits for the platform's review
        s.route("store/real-auth", r -> {
            JsonObject store = ownStore(db, AccountRoutes.user(db, r), r.str("storeId"));
            if (!passed(store, named(store, "one")) && !named(store, "two").equals(Req.str(store, "storeStep"))) {
                throw new Fail("请先进行手机验证！");
            }
            if (named(store, "two").equals(Req.str(store, "storeStep")) && !"refuse".equals(Req.str(store, "isAgree"))) {
                throw new Fail("资料审核中");
            }
            String realName = r.required("realName", "请输入姓名！");
            String idCard = r.required("idCard", "请输入身份证号码！");
            if (!idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
                throw new Fail("请输入正确的身份证号码！");
            }
            JsonArray imgs = r.obj().has("imgs") && r.obj().get("imgs").isJsonArray() ? r.obj().getAsJsonArray("imgs") : new JsonArray();
            if (imgs.size() == 0) {
                throw new Fail("请添加手持身份证照片！");
            }
            store.addProperty("realName", realName);
            store.addProperty("identificationCards", idCard);
            store.add("idImgs", imgs);
            step(store, named(store, "two"), "no", "资料审核中");
            return null;
        });
        // the store-profile step {storeId, imgUrl, name, province, city, district, address, industryClassify, industryId, videoPath,
        // videoImgPath, imgs[], businessRemark, lat, lng}: once the deposit is paid; waits for the platform's review
        s.route("store/store-perfect", r -> {
            JsonObject store = ownStore(db, AccountRoutes.user(db, r), r.str("storeId"));
            if (!passed(store, named(store, "three")) && !named(store, "four").equals(Req.str(store, "storeStep"))) {
                throw new Fail("请先缴纳保证金！");
            }
            if (named(store, "four").equals(Req.str(store, "storeStep")) && !"refuse".equals(Req.str(store, "isAgree"))) {
                throw new Fail("店铺资料审核中");
            }
            store.addProperty("storeName", r.required("name", "请输入店铺名称！"));
            for (String k : new String[]{"imgUrl", "province", "city", "district", "address", "industryClassify",
                    "industryId", "videoPath", "videoImgPath", "businessRemark", "lat", "lng"}) {
                store.addProperty(k, r.str(k));
            }
            JsonElement imgs = r.obj().get("imgs");
            store.add("imgs", imgs != null && imgs.isJsonArray() ? imgs : new JsonArray());
            step(store, named(store, "four"), "no", "店铺资料审核中");
            return null;
        });
    }

    /** The deposit order and its payment (Alipay and WeChat pay answer in the app; the back end only signs). */
    static void deposit(ArtServer s, Store db) {
        // {authType, storeId}: the amount and its terms
        s.route("store/bail-load", r -> {
            JsonObject store = ownStore(db, AccountRoutes.user(db, r), r.str("storeId"));
            JsonObject bail = db.findBy("bail", "authType", r.str("authType"));
            if (bail == null) {
                throw new Fail("请先进行商家认证！");
            }
            JsonObject out = new JsonObject();
            out.addProperty("money", due(store, bail));
            out.add("remark", bail.get("remark"));
            return out;
        });
        // data: {storeId, money, authType} as JSON, RSA-encrypted with the app's private key, Base64
        s.route("store/pay-bail", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            JsonObject order = decrypt(r.text());
            JsonObject store = ownStore(db, u, Req.str(order, "storeId"));
            if (!passed(store, Map.of("1", "serve_three", "2", "up_one").getOrDefault(Req.str(store, "authType"), "two"))) {
                throw new Fail("请先完成实名认证！");
            }
            JsonObject bail = db.findBy("bail", "authType", Req.str(order, "authType"));
            if (bail == null || !sameMoney(due(store, bail), Req.str(order, "money"))) {
                throw new Fail("保证金金额有误！");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("storeId", Req.str(store, "id"));
            rec.addProperty("userId", Req.str(u, "id"));
            rec.addProperty("authType", Req.str(order, "authType"));
            rec.addProperty("money", due(store, bail));
            rec.addProperty("status", "unpaid");
            db.insert("bailOrder", rec);
            JsonObject out = new JsonObject();
            out.addProperty("serveTypePayId", Req.str(rec, "id"));
            return out;
        });
        // Alipay {outtradeno, totalAmount}: the signed order string the Alipay SDK takes
        s.route("pay/sign-result-bail", r -> {
            JsonObject order = unpaid(db, r.str("outtradeno"));
            if (!sameMoney(Req.str(order, "money"), r.str("totalAmount"))) {
                throw new Fail("订单金额有误！");
            }
            // Alipay's app pay would not take this string as it stands. Alipay wants the order
            // fields (out_trade_no, total_amount, subject) inside a biz_content JSON parameter, a
            // timestamp written as "yyyy-MM-dd HH:mm:ss", URL-encoded values and an RSA or RSA2
            // signature named by sign_type. This stub puts the fields at the top level, gives
            // epoch milliseconds and signs with an MD5 of the query plus PAY_KEY.
            TreeMap<String, String> p = new TreeMap<>();
            p.put("app_id", "2016000000000000");
            p.put("method", "alipay.trade.app.pay");
            p.put("out_trade_no", Req.str(order, "id"));
            p.put("total_amount", Req.str(order, "money"));
            p.put("subject", "缴纳保障金");
            p.put("timestamp", String.valueOf(System.currentTimeMillis()));
            StringBuilder info = new StringBuilder(query(p));
            info.append("&sign=").append(md5(query(p) + PAY_KEY));
            return one("result", info.toString());
        });
        // WeChat pay {body, out_trade_no, total_fee, spbill_create_ip}: the prepay order the app hands to WeChat
        s.route("pay/wxpay-unified-bail", r -> {
            JsonObject order = unpaid(db, r.str("out_trade_no"));
            // The prepay id is made up here and never comes from WeChat Pay's unified-order API,
            // so the WeChat client does not know it, unlike a real prepay id. The signature below
            // does follow WeChat's APP-pay rule: the sorted key=value pairs, then &key=, MD5,
            // upper case.
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            order.addProperty("prepayId", prepayId);
            TreeMap<String, String> p = new TreeMap<>();
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "YOUR_WECHAT_PARTNER_ID");
            p.put("prepayid", prepayId);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject w = new JsonObject();
            w.addProperty("prepayid", prepayId);
            w.addProperty("noncestr", p.get("noncestr"));
            w.addProperty("timestamp", p.get("timestamp"));
            w.addProperty("sign", md5(query(p) + "&key=" + PAY_KEY).toUpperCase());
            return one("unifiedOrder", w);
        });
    }

    /**
     * The payment service's notice that a deposit order was paid (Alipay's or WeChat's notify to the back end,
     * which no app path makes): the order is paid, the store holds the deposit and its step three passes.
     */
    public static void depositPaid(Store db, String orderId) {
        synchronized (db) {
            JsonObject order = unpaid(db, orderId);
            order.addProperty("status", "paid");
            JsonObject store = db.find("store", Req.str(order, "storeId"));
            store.addProperty("margin", Req.money(Req.str(store, "margin")).add(Req.money(Req.str(order, "money"))).toPlainString());
            step(store, named(store, "three"), "yes", "");
        }
    }

    /**
     * The platform's review of the step a store has submitted (real name, skills, store profile, an upgrade's
     * deposit): passed ("yes"; a passed profile or upgrade opens the store, or its services: step "over" and
     * its kin), or refused with the reason the app shows.
     */
    public static void review(Store db, String storeId, boolean pass, String reason) {
        synchronized (db) {
            JsonObject store = db.find("store", storeId);
            if (!pass) {
                store.addProperty("isAgree", "refuse");
                store.addProperty("msg", reason);
            } else if (named(store, "four").equals(Req.str(store, "storeStep"))) {
                step(store, named(store, "over"), "yes", "");
                if ("0".equals(Req.str(store, "authType"))) {
                    store.addProperty("authType", "2"); // open, it may now add services (the upgrade path)
                }
            } else {
                step(store, Req.str(store, "storeStep"), "yes", "");
            }
        }
    }

    static void step(JsonObject store, String step, String isAgree, String msg) {
        store.addProperty("storeStep", step);
        store.addProperty("isAgree", isAgree);
        store.addProperty("msg", msg);
    }

    /**
     * An ordinary store's step (one phone, two real name, three deposit, four profile, over) as the store's own
     * path names it: serve_one, serve_two, serve_four, serve_five, serve_over for a service merchant (authType
     * "1"); up_four (deposit, reviewed) and up_over for an open store adding services (authType "2").
     */
    static String named(JsonObject store, String step) {
        switch (Req.str(store, "authType")) {
            case "1":
                return "serve_" + Map.of("three", "four", "four", "five").getOrDefault(step, step);
            case "2":
                return "up_" + ("three".equals(step) ? "four" : step);
            default:
                return step;
        }
    }

    /** The deposit due: the bail table's fixed amount, or, where it names none, what the store's skills call for. */
    static String due(JsonObject store, JsonObject bail) {
        return bail.has("money") ? Req.str(bail, "money") : Req.money(Req.str(store, "serveBail")).toPlainString();
    }

    static boolean passed(JsonObject store, String step) {
        return step.equals(Req.str(store, "storeStep")) && "yes".equals(Req.str(store, "isAgree"));
    }

    /** The user's own store, which the request names. */
    static JsonObject ownStore(Store db, JsonObject u, String storeId) {
        JsonObject store = db.find("store", storeId);
        if (store == null || !Req.str(u, "id").equals(Req.str(store, "userId"))) {
            throw new Fail("店铺不存在");
        }
        return store;
    }

    static JsonObject unpaid(Store db, String orderId) {
        JsonObject order = db.find("bailOrder", orderId);
        if (order == null) {
            throw new Fail("订单信息错误！");
        }
        if (!"unpaid".equals(Req.str(order, "status"))) {
            throw new Fail("该订单已支付");
        }
        return order;
    }

    static String count(Store db, String storeId, String orderStatus) {
        int n = 0;
        for (JsonObject o : db.where("goodsOrder", "storeId", storeId)) {
            if (orderStatus.equals(Req.str(o, "orderStatus"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    static boolean sameMoney(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Decrypts the app's RSA-encrypted data (256-byte blocks) with its public key. */
    static JsonObject decrypt(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(APP_PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += 256) {
                out.write(cipher.doFinal(bytes, offset, Math.min(256, bytes.length - offset)));
            }
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Fail("订单数据有误！");
        }
    }

    static String query(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
