// Part of the back-end stand-in (see ArtServer): buyers' needs and bids, posting a need, sub-accounts, service-merchant onboarding.
// Tables: "need" (a posted need: userId, name, img of the poster, serveTypeId, typeName, serveType (the type's
// logoType), title, budget, startTime, endTime, site, number, specification, province, city, district, time,
// releaseAdd{sex,age,height,carBrand,carSerie,carName,num,greetSite}, and the bids, states and history that
// ServiceRoutes reads and moves: open to bids while "sr_confirm"); sub-accounts are "appUser" records with isSon,
// parentId and the parent's storeId. Reference lists in need.json: "needType" (the service types, with logoType,
// bail, descs), "orchestraType", "needDict" (budget, sex, age and height choices), "carBrand" (brands → series →
// cars, with each car's bail).
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.AccountRoutes.user;
import static artserver.ArtServer.Fail;

public class NeedRoutes {

    static void register(ArtServer s) {
        Store db = s.store;
        bidding(s, db);
        posting(s, db);
        subAccounts(s, db);
        skills(s, db);
    }

    /** The open needs of buyers, one need's detail with its bids, and a store's bid. */
    static void bidding(ArtServer s, Store db) {
        // {pageSize, pageNo, params{storeId, province, city, district, minMoney, maxMoney, serveType: type ids, comma-separated}}
        s.route("seller-release/release-list", r -> {
            JsonObject p = r.params();
            Set<String> types = new HashSet<>();
            for (String id : Req.str(p, "serveType").split(",")) {
                if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                    types.add(id.trim());
                }
            }
            BigDecimal min = Req.number(Req.str(p, "minMoney"));
            BigDecimal max = Req.number(Req.str(p, "maxMoney"));
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> needs = db.table("need");
            for (int i = needs.size() - 1; i >= 0; i--) {
                JsonObject n = needs.get(i);
                long days = expireDay(n);
                BigDecimal budget = Req.number(Req.str(n, "budget"));
                if (!"sr_confirm".equals(Req.str(n, "stat")) || days < 0 || r.userId().equals(Req.str(n, "userId"))
                        || !matches(p, n, "province") || !matches(p, n, "city") || !matches(p, n, "district")
                        || (!types.isEmpty() && !types.contains(Req.str(n, "serveTypeId")))
                        || (min != null && (budget == null || budget.compareTo(min) < 0))
                        || (max != null && (budget == null || budget.compareTo(max) > 0))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "specification", "time", "img", "name"}) {
                    row.addProperty(k, Req.str(n, k));
                }
                row.addProperty("skillId", Req.str(n, "serveTypeId"));
                row.addProperty("expireDay", String.valueOf(days));
                row.addProperty("bidCount", String.valueOf(ServiceRoutes.bids(n).size()));
                rows.add(row);
            }
            return one("result", r.page(rows));
        });
        // data: the need's id
        s.route("seller-release/detail", r -> {
            JsonObject n = db.find("need", r.text());
            if (n == null) {
                throw new Fail("该需求不存在");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "title", "budget", "startTime", "endTime", "stat", "number", "site",
                    "specification", "time", "typeName", "serveType"}) {
                d.addProperty(k, Req.str(n, k));
            }
            d.add("releaseAdd", n.has("releaseAdd") ? n.get("releaseAdd") : new JsonObject());
            d.add("list", n.has("bids") ? n.get("bids") : new JsonArray());
            return one("detail", d);
        });
        // {id: the need, content, storeId}
        s.route("seller-release/bid", r -> {
            JsonObject u = user(db, r);
            String storeId = Req.str(ownStore(db, u, r.str("storeId")), "id");
            JsonObject n = db.find("need", r.str("id"));
            if (n == null) {
                throw new Fail("该需求不存在");
            }
            if (!"sr_confirm".equals(Req.str(n, "stat")) || expireDay(n) < 0) {
                throw new Fail("该需求已截标");
            }
            if (Req.str(u, "id").equals(Req.str(n, "userId"))) {
                throw new Fail("不能投标自己发布的需求");
            }
            String content = r.required("content", "请输入投标内容");
            for (JsonObject b : ServiceRoutes.bids(n)) {
                if (storeId.equals(Req.str(b, "storeId"))) {
                    throw new Fail("您已投标该需求");
                }
            }
            JsonObject store = db.find("store", storeId);
            JsonObject bid = new JsonObject();
            bid.addProperty("bidId", db.newId());
            bid.addProperty("storeId", storeId);
            bid.addProperty("sellerId", Req.str(u, "id"));
            bid.addProperty("name", Req.str(store, "storeName"));
            bid.addProperty("img", Req.str(store, "imgUrl"));
            bid.addProperty("content", content);
            bid.addProperty("time", Req.nowToMinute());
            bid.addProperty("stat", "");
            if (!n.has("bids")) {
                n.add("bids", new JsonArray());
            }
            n.getAsJsonArray("bids").add(bid);
            return null;
        });
    }

    /** The types a need is posted for, their pickers, and posting a need of each kind. */
    static void posting(ArtServer s, Store db) {
        s.route("release/selectAll", r -> list("list", db.table("needType")));
        s.route("release/orchestraType", r -> list("list", db.where("orchestraType", "requiementsId", r.str("requiementsId"))));
        s.route("release/universal", r -> list("list", db.where("needDict", "dictType", r.required("type", "数据类型错误"))));
        // the car brands, each with its series and the car names of each series
        s.route("release/weddingCar", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : db.table("carBrand")) {
                JsonObject row = new JsonObject();
                JsonObject brand = new JsonObject();
                for (String k : new String[]{"id", "brandName", "imageUrl"}) {
                    brand.addProperty(k, Req.str(b, k));
                }
                row.add("carBrand", brand);
                JsonArray series = new JsonArray();
                for (JsonObject sr : objects(b, "carSeriesList")) {
                    JsonObject st = new JsonObject();
                    JsonObject serie = new JsonObject();
                    serie.addProperty("id", Req.str(sr, "id"));
                    serie.addProperty("carSeriesName", Req.str(sr, "carSeriesName"));
                    st.add("carSeries", serie);
                    JsonArray names = new JsonArray();
                    for (JsonObject car : objects(sr, "carPropertyList")) {
                        names.add(Req.str(car, "carName"));
                    }
                    st.add("carName", names);
                    series.add(st);
                }
                row.add("carSysTypes", series);
                out.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("list", out);
            return o;
        });
        s.route("release/saveWeddingPlan", r -> postNeed(db, r));
        s.route("release/saveScene", r -> postNeed(db, r));
        s.route("release/saveShoot", r -> postNeed(db, r));
        s.route("release/saveCamera", r -> postNeed(db, r));
        s.route("release/saveDresser", r -> postNeed(db, r, "sex"));
        s.route("release/saveEmcee", r -> postNeed(db, r, "sex", "age", "height"));
        s.route("release/saveWeddingCar", r -> postNeed(db, r, "carBrand", "carSerie", "carName", "num", "greetSite"));
        s.route("release/saveOrchestration", r -> {
            JsonObject type = db.find("orchestraType", r.str("orchestraTypeId"));
            if (type == null) {
                throw new Fail("请选择统筹类型");
            }
            return postNeed(db, r);
        });
    }

    /** Stores a need posted by the user, with the kind's own fields (all required) in releaseAdd. */
    static Object postNeed(Store db, Req r, String... own) {
        JsonObject u = user(db, r);
        JsonObject type = db.find("needType", r.str("serveTypeId"));
        if (type == null) {
            throw new Fail("请选择服务类型");
        }
        JsonObject n = new JsonObject();
        n.addProperty("userId", Req.str(u, "id"));
        n.addProperty("name", Req.str(u, "name"));
        n.addProperty("img", Req.str(u, "headPortrait"));
        n.addProperty("serveTypeId", Req.str(type, "id"));
        n.addProperty("typeName", Req.str(type, "name"));
        n.addProperty("serveType", Req.str(type, "logoType"));
        n.addProperty("title", r.required("title", "请输入需求标题"));
        n.addProperty("budget", r.required("budget", "请选择预算"));
        n.addProperty("startTime", r.required("startTime", "请选择开始时间"));
        n.addProperty("endTime", r.required("endTime", "请选择结束时间"));
        if (r.str("endTime").compareTo(r.str("startTime")) < 0) {
            throw new Fail("结束时间不能早于开始时间");
        }
        n.addProperty("site", r.required("site", "请输入服务地点"));
        n.addProperty("number", r.required("number", "请输入联系电话"));
        n.addProperty("specification", r.str("specification"));
        if (!r.str("orchestraTypeId").isEmpty()) {
            n.addProperty("orchestraTypeId", r.str("orchestraTypeId"));
        }
        JsonObject add = new JsonObject();
        for (String k : own) {
            add.addProperty(k, r.required(k, "请完善需求信息"));
        }
        n.add("releaseAdd", add);
        n.addProperty("time", Req.nowToMinute());
        ServiceRoutes.move(n, "sr_confirm");
        db.insert("need", n);
        return one("id", Req.str(n, "id"));
    }

    /** A seller's sub-accounts, which log in as users of the seller's store. */
    static void subAccounts(ArtServer s, Store db) {
        s.route("sonAccount/son-list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject son : db.where("appUser", "parentId", r.required("appUserId", "请先登录"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "username", "number"}) {
                    row.addProperty(k, Req.str(son, k));
                }
                rows.add(row);
            }
            return list("sonAccountList", rows);
        });
        s.route("sonAccount/saveSonAccount", r -> {
            JsonObject parent = user(db, r.str("appUserId"));
            if (!Req.str(parent, "isSon").isEmpty()) {
                throw new Fail("子账号不能添加子账号");
            }
            String username = r.required("username", "请输入子账号登录账号");
            String password = r.required("password", "请输入子账号登录密码");
            if (db.findBy("appUser", "username", username) != null) {
                throw new Fail("该账号已存在");
            }
            int number = 0;
            for (JsonObject son : db.where("appUser", "parentId", Req.str(parent, "id"))) {
                number = Math.max(number, Req.intOf(Req.str(son, "number"), 0));
            }
            JsonObject son = AccountRoutes.newUser(db, username, password);
            son.addProperty("isSon", "1");
            son.addProperty("parentId", Req.str(parent, "id"));
            son.addProperty("number", String.valueOf(number + 1));
            son.addProperty("name", Req.str(parent, "name"));
            son.addProperty("phone", Req.str(parent, "phone"));
            son.addProperty("storeId", Req.str(parent, "storeId"));
            // the store's chat identity, with the sub-account's own connection token
            son.addProperty("sonRongYunId", "rong-" + Req.str(son, "id"));
            son.addProperty("rongyunToken", Req.str(parent, "rongyunToken"));
            son.addProperty("rongyunId", Req.str(parent, "rongyunId"));
            return null;
        });
        s.route("sonAccount/del", r -> {
            JsonObject parent = user(db, r);
            JsonObject son = db.find("appUser", r.str("id"));
            if (son == null || !Req.str(parent, "id").equals(Req.str(son, "parentId"))) {
                throw new Fail("该子账号不存在");
            }
            db.delete("appUser", Req.str(son, "id"));
            return null;
        });
    }

    /** The skills a service merchant offers, and saving the store's choice (then up for review). */
    static void skills(ArtServer s, Store db) {
        s.route("store/serve-parent-load", r -> {
            JsonArray types = new JsonArray();
            for (JsonObject t : db.table("needType")) {
                JsonObject v = t.deepCopy();
                if (!v.has("bail")) {
                    v.addProperty("bail", "0");
                }
                v.addProperty("ischecked", "0");
                types.add(v);
            }
            JsonObject out = new JsonObject();
            out.add("serveTypeParentList", types);
            out.add("carBrandList", ArtServer.GSON.toJsonTree(db.table("carBrand")));
            for (String kind : new String[]{"sex", "age", "height"}) {
                JsonArray values = new JsonArray();
                for (JsonObject d : db.where("needDict", "dictType", kind)) {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", Req.str(d, "id"));
                    v.addProperty("value", Req.str(d, "value"));
                    v.addProperty("ischeck", "0");
                    values.add(v);
                }
                out.add(kind, values);
            }
            return out;
        });
        // {authType, storeId, serveTypeParentIds[], carServeParentId, carPropertyIds[], dictServeParentId, dictId[], carBail, totalBail}
        s.route("store/serve-parent-save", r -> {
            JsonObject u = user(db, r);
            JsonObject store = ownStore(db, u, r.str("storeId"));
            JsonArray typeIds = new JsonArray();
            BigDecimal bail = BigDecimal.ZERO;
            for (String id : strings(r.obj(), "serveTypeParentIds")) {
                JsonObject t = db.find("needType", id);
                if (t == null) {
                    throw new Fail("服务类型不存在");
                }
                typeIds.add(id);
                BigDecimal b = Req.number(Req.str(t, "bail"));
                bail = bail.add(b == null ? BigDecimal.ZERO : b);
            }
            JsonArray carIds = new JsonArray();
            BigDecimal carBail = BigDecimal.ZERO;
            for (String id : strings(r.obj(), "carPropertyIds")) {
                JsonObject car = car(db, id);
                if (car == null) {
                    throw new Fail("车型不存在");
                }
                carIds.add(id);
                BigDecimal b = Req.number(Req.str(car, "bail"));
                if (b != null && b.compareTo(carBail) > 0) {
                    carBail = b;
                }
            }
            if (carIds.size() > 0 && db.find("needType", r.str("carServeParentId")) != null) {
                typeIds.add(r.str("carServeParentId"));
            }
            JsonArray dictIds = new JsonArray();
            for (String id : strings(r.obj(), "dictId")) {
                if (db.find("needDict", id) == null) {
                    throw new Fail("司仪条件不存在");
                }
                dictIds.add(id);
            }
            if (typeIds.size() == 0) {
                throw new Fail("请先设置技能");
            }
            store.add("serveTypeIds", typeIds);
            store.add("carPropertyIds", carIds);
            store.add("emceeDictIds", dictIds);
            // the deposit the skills call for: each type's bail, plus the dearest car's
            store.addProperty("serveBail", bail.add(carBail).toPlainString());
            // the skills step is now up for the platform's review
            store.addProperty("storeStep", "2".equals(Req.str(store, "authType")) ? "up_one" : "serve_three");
            store.addProperty("isAgree", "wait");
            return null;
        });
    }

    /** A car (brand → series → car) by its id. */
    static JsonObject car(Store db, String id) {
        for (JsonObject b : db.table("carBrand")) {
            for (JsonObject sr : objects(b, "carSeriesList")) {
                for (JsonObject car : objects(sr, "carPropertyList")) {
                    if (id.equals(Req.str(car, "id"))) {
                        return car;
                    }
                }
            }
        }
        return null;
    }

    /** The user's own store, which the request names. */
    static JsonObject ownStore(Store db, JsonObject u, String storeId) {
        JsonObject store = db.find("store", storeId);
        if (store == null || !storeId.equals(Req.str(u, "storeId"))) {
            throw new Fail("请先开设店铺");
        }
        return store;
    }

    /** Days left until the need's service starts (its bidding closes then); negative once it has. */
    static long expireDay(JsonObject need) {
        String start = Req.str(need, "startTime");
        try {
            return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(start.substring(0, Math.min(10, start.length()))));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A region filter: an empty one matches every need. */
    static boolean matches(JsonObject params, JsonObject need, String key) {
        String want = Req.str(params, key);
        return want.isEmpty() || want.equals(Req.str(need, key));
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A list of ids, sent as a JSON array (or a comma-separated text). */
    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) {
                    out.add(x.getAsString().trim());
                }
            }
        } else {
            for (String x : Arrays.asList(e.getAsString().split(","))) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }
}
