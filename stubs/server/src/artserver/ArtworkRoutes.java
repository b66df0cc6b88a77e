// Part of the back-end stand-in (see ArtServer): artworks: release, manage, detail and bids, edit.
// Tables: "art" (the seller's artworks), "artBidding" (buyers' bids, set up by a test or a seed file),
// "artOrder" (made when the seller accepts a bid); reference lists from data/artwork.json.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.ArtServer.Fail;

public class ArtworkRoutes {
    /** How long an artwork stays up for bids after it is released. */
    static final long DAYS_UP = 7;
    static final long DAY = 24L * 3600 * 1000;

    static void register(ArtServer s) {
        Store db = s.store;
        s.route("art/rate", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("rate", rate(db));
            return o;
        });
        s.route("dictionary/list", r -> {
            JsonObject o = list("appearance", db.table("appearance"));
            o.add("sType", list("sType", db.table("sType")).get("sType"));
            o.addProperty("rate", rate(db));
            return o;
        });
        // temporary upload credentials for the object store; its endpoint is this server (see Uploads)
        s.route("OssCtrl/getSTS", r -> {
            JsonObject cred = new JsonObject();
            cred.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            cred.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            cred.addProperty("securityToken", UUID.randomUUID().toString());
            JsonObject client = new JsonObject();
            client.add("credentials", cred);
            client.addProperty("endPoint", s.url());
            client.addProperty("backetName", Uploads.BUCKET);
            return one("OSSClient", client);
        });
        s.route("art/newIndustry", r -> list("list", db.table("artIndustry")));

        s.route("art/save", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            String artId = r.str("artId");
            JsonObject art;
            JsonObject stored = null;
            if (artId.isEmpty()) {
                JsonObject store = db.find("store", r.str("storeId"));
                if (store == null || !Req.str(u, "id").equals(Req.str(store, "userId"))) {
                    throw new Fail("请先开通店铺");
                }
                art = new JsonObject();
                art.addProperty("storeId", Req.str(store, "id"));
                art.addProperty("userId", Req.str(u, "id"));
                art.addProperty("status", "putaway");
                art.addProperty("iseexamine", "");
                art.addProperty("starTime", String.valueOf(System.currentTimeMillis()));
                art.addProperty("dayNumber", String.valueOf(DAYS_UP));
            } else {
                stored = mine(db, u, artId);
                if (bids(db, artId).size() > 0) {
                    throw new Fail("竞价开始，无法进行编辑");
                }
                art = stored.deepCopy(); // changed only once the whole form is found right
            }
            // on an edit too, the fields are stored as the form posts them
            for (String k : new String[]{"name", "industryClassifyId", "sTypeId", "length", "wide", "high", "introduce",
                    "price", "dollar", "reservePrice", "askingPrice"}) {
                art.addProperty(k, r.str(k));
            }
            if (Req.str(art, "name").isEmpty()) {
                throw new Fail("请输入标题");
            }
            for (String k : new String[]{"price", "dollar", "reservePrice", "askingPrice"}) {
                if (!Req.str(art, k).isEmpty() && Req.number(Req.str(art, k)) == null) {
                    throw new Fail("价格格式不正确");
                }
            }
            if (Req.number(Req.str(art, "price")) == null) {
                throw new Fail("请输入价格");
            }
            JsonArray li = pictures(r.obj().get("list"));
            if (li.size() > 0) {
                art.add("li", li);
            } else if (!art.has("li")) {
                throw new Fail("请上传品相照片");
            }
            art.addProperty("imgUrl", li(art).get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsString());
            art.addProperty("className", name(db.table("artIndustry"), "li", Req.str(art, "industryClassifyId")));
            art.addProperty("sTypeName", name(db.table("sType"), null, Req.str(art, "sTypeId")));
            if (stored == null) {
                db.insert("art", art);
            } else {
                for (String k : art.keySet()) {
                    stored.add(k, art.get(k));
                }
            }
            return one("art", view(db, art));
        });

        s.route("art/sellerList", r -> {
            JsonObject p = r.params();
            String type = Req.str(p, "type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject art : db.where("art", "storeId", Req.str(p, "storeId"))) {
                if (type.equals(state(db, art))) {
                    out.add(view(db, art));
                }
            }
            out.sort(Comparator.comparing((JsonObject a) -> longOf(Req.str(a, "starTime"))).reversed());
            return one("art", r.page(out));
        });
        // puts an artwork on sale or takes it off (type "art")
        s.route("art/univerType", r -> {
            if ("mer".equals(r.str("type"))) {
                return ShopRoutes.toggleGoods(db, r);
            }
            if (!"art".equals(r.str("type"))) {
                throw new Fail("不支持的类型");
            }
            JsonObject art = db.find("art", r.required("id", "请选择艺术品"));
            if (art == null) {
                throw new Fail("该艺术品不存在");
            }
            String status = Req.str(art, "status");
            if ("sell".equals(status)) {
                throw new Fail("该艺术品已出售");
            }
            art.addProperty("status", "putaway".equals(status) ? "soldout" : "putaway");
            if ("putaway".equals(Req.str(art, "status"))) {
                art.addProperty("starTime", String.valueOf(System.currentTimeMillis()));
            }
            return null;
        });
        s.route("art/delArt", r -> {
            JsonObject art = db.find("art", r.str("artId"));
            JsonObject o = new JsonObject();
            if (art == null || !Req.str(art, "storeId").equals(r.str("storeId"))
                    || !Req.str(art, "userId").equals(r.str("userId"))) {
                o.addProperty("isDelete", "0");
                o.addProperty("msg", "该艺术品不存在");
            } else if (!"soldout".equals(Req.str(art, "status"))) {
                o.addProperty("isDelete", "0");
                o.addProperty("msg", "请先下架再删除");
            } else {
                db.delete("art", Req.str(art, "id"));
                o.addProperty("isDelete", "1");
                o.addProperty("msg", "删除成功");
            }
            return o;
        });

        s.route("art/details", r -> {
            JsonObject art = db.find("art", r.str("artId"));
            if (art == null) {
                throw new Fail("该艺术品不存在");
            }
            JsonObject v = view(db, art);
            v.addProperty("remark", Req.str(art, "introduce"));
            JsonArray vo = new JsonArray();
            for (JsonElement group : li(art)) {
                for (JsonElement url : group.getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject item = new JsonObject();
                    item.add("url", url);
                    vo.add(item);
                }
            }
            v.add("voList", vo);
            return one("artVo", v);
        });
        s.route("art/getArt", r -> {
            JsonObject u = AccountRoutes.user(db, r.str("userId"));
            return one("art", view(db, mine(db, u, r.str("artId"))));
        });

        s.route("artBidding/sellerList", r -> {
            List<JsonObject> out = bids(db, Req.str(r.params(), "artId"));
            out.sort(Comparator.comparing((JsonObject b) -> Req.number(Req.str(b, "price")),
                    Comparator.nullsFirst(Comparator.<BigDecimal>naturalOrder())).reversed());
            return one("artBidding", r.page(out));
        });
        // the seller accepts a bid: the artwork is sold to that bidder, and an order awaits payment
        s.route("artBidding/sureOrder", r -> {
            JsonObject art = db.find("art", r.str("artId"));
            if (art == null || !Req.str(art, "storeId").equals(r.str("storeId"))) {
                throw new Fail("该艺术品不存在");
            }
            if ("sell".equals(Req.str(art, "status"))) {
                throw new Fail("该艺术品已出售");
            }
            JsonObject bid = null;
            for (JsonObject b : bids(db, Req.str(art, "id"))) {
                if (Req.str(b, "appUserId").equals(r.str("userId")) && Req.str(b, "price").equals(r.str("price"))) {
                    bid = b;
                }
            }
            if (bid == null) {
                throw new Fail("没有该竞价");
            }
            JsonObject buyer = db.find("appUser", Req.str(bid, "appUserId"));
            JsonObject store = db.find("store", Req.str(art, "storeId"));
            JsonObject order = new JsonObject();
            order.addProperty("orderNum", "A" + System.currentTimeMillis() + db.newId());
            order.addProperty("status", "paying");
            order.addProperty("storeId", Req.str(art, "storeId"));
            order.addProperty("storeName", Req.str(store, "storeName"));
            order.addProperty("artId", Req.str(art, "id"));
            order.addProperty("artName", Req.str(art, "name"));
            order.addProperty("imgUrl", Req.str(art, "imgUrl"));
            order.addProperty("appUserId", Req.str(bid, "appUserId"));
            order.addProperty("sellerName", buyer != null ? Req.str(buyer, "name") : Req.str(bid, "name"));
            order.addProperty("deliveryName", buyer != null ? Req.str(buyer, "name") : Req.str(bid, "name"));
            order.addProperty("phoneNum", buyer != null ? Req.str(buyer, "phone") : "");
            order.addProperty("address", Req.str(bid, "address"));
            order.addProperty("price", Req.str(bid, "price"));
            order.addProperty("num", "1");
            order.addProperty("total", Req.str(bid, "price"));
            order.addProperty("factFee", Req.str(bid, "price"));
            order.addProperty("createTime", Req.now());
            order.addProperty("expressCom", "");
            order.addProperty("expressNum", "");
            db.insert("artOrder", order);
            art.addProperty("status", "sell");
            return one("artOrder", order);
        });
    }

    static String rate(Store db) {
        JsonObject rate = db.findBy("rate", "type", "app");
        return rate == null ? "" : Req.str(rate, "rate");
    }

    /** The user's own artwork. */
    static JsonObject mine(Store db, JsonObject u, String artId) {
        JsonObject art = db.find("art", artId);
        if (art == null || !Req.str(u, "id").equals(Req.str(art, "userId"))) {
            throw new Fail("该艺术品不存在");
        }
        return art;
    }

    static List<JsonObject> bids(Store db, String artId) {
        return db.where("artBidding", "artId", artId);
    }

    /** Where the artwork shows in the seller's list: up with bids on it, it is in presale. */
    static String state(Store db, JsonObject art) {
        String status = Req.str(art, "status");
        return "putaway".equals(status) && bids(db, Req.str(art, "id")).size() > 0 ? "presell" : status;
    }

    /** The artwork with its bid counts and the time left for bids. */
    static JsonObject view(Store db, JsonObject art) {
        JsonObject v = art.deepCopy();
        List<JsonObject> bids = bids(db, Req.str(art, "id"));
        v.addProperty("countNum", String.valueOf(bids.size()));
        v.addProperty("tenderNum", String.valueOf(bids.stream().map(b -> Req.str(b, "appUserId")).distinct().count()));
        long left = longOf(Req.str(art, "starTime")) + longOf(Req.str(art, "dayNumber")) * DAY - System.currentTimeMillis();
        v.addProperty("isOverdue", left <= 0 ? "yes" : "no");
        left = Math.max(0, left);
        v.addProperty("countdown", left / DAY + "天" + left % DAY / 3600_000 + "小时" + left % 3600_000 / 60_000 + "分");
        return v;
    }

    static JsonArray li(JsonObject art) {
        return art.getAsJsonArray("li");
    }

    /** The posted photo groups [{appearanceId, imgUrl:"a,b"}] as [{id, list:[a, b]}]. */
    static JsonArray pictures(JsonElement posted) {
        JsonArray li = new JsonArray();
        if (posted == null || !posted.isJsonArray()) {
            return li;
        }
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonArray urls = new JsonArray();
            for (String url : Req.str(e.getAsJsonObject(), "imgUrl").split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
            if (urls.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("id", Req.str(e.getAsJsonObject(), "appearanceId"));
                group.add("list", urls);
                li.add(group);
            }
        }
        return li;
    }

    /** The name of the record with that id, looked for in the list and (when given) its sub-lists. */
    static String name(List<JsonObject> recs, String sub, String id) {
        for (JsonObject rec : recs) {
            if (Req.str(rec, "id").equals(id)) {
                return Req.str(rec, "name");
            }
            if (sub != null && rec.has(sub)) {
                List<JsonObject> children = new ArrayList<>();
                rec.getAsJsonArray(sub).forEach(c -> children.add(c.getAsJsonObject()));
                String n = name(children, null, id);
                if (!n.isEmpty()) {
                    return n;
                }
            }
        }
        return "";
    }

    static long longOf(String s) {
        BigDecimal n = Req.number(s);
        return n == null ? 0 : n.longValue();
    }
}
