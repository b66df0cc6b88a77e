// Part of the back-end stand-in (see ArtServer): accounts: log in, SMS codes, register,
// third-party sign-in and binding, passwords, the user record the app reloads, and the reference lists.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

import static artserver.ArtServer.Fail;

public class AccountRoutes {
    static final Random RANDOM = new Random();

    static void register(ArtServer s) {
        Store db = s.store;
        s.route("area/phoneCode", r -> list("codeList", db.table("phoneCode")));
        s.route("area/load-area", r -> list("areaList", db.table("area")));
        s.route("systemSet/getOne", r -> {
            JsonObject set = db.findBy("systemSet", "type", r.str("type"));
            if (set == null) {
                throw new Fail("没有该说明");
            }
            return one("systemSet", set);
        });
        // codes the server texts (user/sendRegisterCode) and those texted through the SMS service stand-in
        s.route("user/sendRegisterCode", r -> sendCode(db, r.required("username", "请输入手机号码")));
        s.route("sms/send", r -> sendCode(db, r.required("phone", "请输入手机号码")));
        s.route("sms/check", r -> {
            checkCode(db, r.str("phone"), r.str("code"));
            return null;
        });
        s.route("user/register", r -> {
            String phone = r.required("username", "请输入手机号码");
            if (db.findBy("appUser", "username", phone) != null) {
                throw new Fail("该手机号已注册");
            }
            checkCode(db, phone, r.str("verificationCode"));
            JsonObject u = newUser(db, phone, r.required("password", "请设置密码"));
            u.addProperty("areaCode", r.str("areaCode"));
            return null;
        });
        s.route("user/sellLogin", r -> {
            JsonObject u = db.findBy("appUser", "username", r.str("username"));
            if (u == null || !r.str("password").equals(Req.str(u, "password"))) {
                throw new Fail("账号或密码错误");
            }
            return one("appUser", view(db, u));
        });
        s.route("user/sell-login", r -> {
            String phone = r.required("username", "请输入手机号码");
            checkCode(db, phone, r.str("verificationCode"));
            JsonObject u = db.findBy("appUser", "username", phone);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            return one("appUser", view(db, u));
        });
        s.route("user/other-lgn-reg", r -> {
            String token = r.required("token", "授权失败");
            JsonObject u = db.findBy("appUser", "openId", token);
            if (u == null) {
                u = newUser(db, "", "");
                u.addProperty("openId", token);
                u.addProperty("threeType", r.str("type"));
                u.addProperty("name", r.str("name"));
                u.addProperty("headPortrait", r.str("head"));
                u.addProperty("sex", r.str("sex"));
                u.addProperty("isBind", "false");
            }
            return one("appUser", view(db, u));
        });
        s.route("user/bind-phone", r -> {
            String phone = r.required("username", "请输入手机号码");
            checkCode(db, phone, r.str("verificationCode"));
            JsonObject u = db.findBy("appUser", "openId", r.required("token", "授权失败"));
            if (u == null) {
                throw new Fail("请先授权登录");
            }
            JsonObject other = db.findBy("appUser", "username", phone);
            if (other != null && other != u) {
                throw new Fail("该手机号已绑定其他账号");
            }
            u.addProperty("username", phone);
            u.addProperty("phone", phone);
            u.addProperty("areaCode", r.str("areaCode"));
            u.addProperty("isBind", "true");
            return one("appUser", view(db, u));
        });
        s.route("user/seller-load", r -> one("appUser", view(db, user(db, r))));
        s.route("user/forget-pwd", r -> {
            String phone = r.required("username", "请输入手机号码");
            JsonObject u = db.findBy("appUser", "username", phone);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            checkCode(db, phone, r.str("verificationCode"));
            u.addProperty("password", newPassword(r));
            return null;
        });
        s.route("user/pay-pwd", r -> {
            String phone = r.required("username", "请输入手机号码");
            JsonObject u = db.findBy("appUser", "username", phone);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            checkCode(db, phone, r.str("verificationCode"));
            u.addProperty("payPassword", newPassword(r));
            u.addProperty("isPayPwd", "1");
            return null;
        });
    }

    /** The account making the request (info.userId). */
    static JsonObject user(Store db, Req r) {
        return user(db, r.userId());
    }

    /** The account of that id. */
    static JsonObject user(Store db, String userId) {
        JsonObject u = db.find("appUser", userId);
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    public static JsonObject newUser(Store db, String phone, String password) {
        JsonObject u = new JsonObject();
        String id = db.newId();
        u.addProperty("id", id);
        u.addProperty("username", phone);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("name", phone.isEmpty() ? "用户" + id : phone);
        u.addProperty("headPortrait", "");
        u.addProperty("isSeller", "true");
        u.addProperty("isBind", "true");
        u.addProperty("isPayPwd", "0");
        u.addProperty("rongyunToken", "rong-" + id);
        u.addProperty("rongyunId", id);
        u.addProperty("balance", "0.00");
        u.addProperty("gold", "0");
        return db.insert("appUser", u);
    }

    /** The user as the app sees it: no passwords, with its store's fields. */
    static JsonObject view(Store db, JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("payPassword");
        JsonObject store = db.find("store", Req.str(u, "storeId"));
        if (store != null) {
            for (String k : new String[]{"storeName", "imgUrl", "storeType", "authType", "storeStat", "storeStep",
                    "isAgree", "msg", "storeLevel", "serveLevel", "industryClassify", "realName", "identificationCards", "isAuth"}) {
                if (store.has(k)) {
                    v.add(k, store.get(k));
                }
            }
            BigDecimal income = BigDecimal.ZERO; // overallMoney: all the store has taken in (its income records)
            for (JsonObject f : db.where("finance", "storeId", Req.str(store, "id"))) {
                if ("0".equals(Req.str(f, "sourceType"))) {
                    income = income.add(Req.money(Req.str(f, "money")));
                }
            }
            v.addProperty("overallMoney", income.toPlainString());
        }
        return v;
    }

    static String newPassword(Req r) {
        String pw = r.required("password", "请设置密码");
        if (r.obj().has("cancelPassWord") && !pw.equals(r.str("cancelPassWord"))) {
            throw new Fail("两次输入的密码不一致");
        }
        return pw;
    }

    static Object sendCode(Store db, String phone) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        db.table("sms").removeIf(c -> phone.equals(Req.str(c, "phone")));
        JsonObject rec = new JsonObject();
        rec.addProperty("phone", phone);
        rec.addProperty("code", code);
        db.insert("sms", rec);
        System.out.println("[sms] verification code for " + phone + ": " + code);
        return null;
    }

    static void checkCode(Store db, String phone, String code) {
        JsonObject rec = db.findBy("sms", "phone", phone);
        if (rec == null || code.isEmpty() || !code.equals(Req.str(rec, "code"))) {
            throw new Fail("验证码错误");
        }
    }

    static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, ArtServer.GSON.toJsonTree(value));
        return o;
    }

    static JsonObject list(String key, List<JsonObject> recs) {
        JsonArray a = new JsonArray();
        recs.forEach(a::add);
        return one(key, a);
    }
}
