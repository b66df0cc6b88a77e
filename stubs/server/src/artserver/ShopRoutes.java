// Part of the back-end stand-in (see ArtServer): goods, in-store categories, coupons and services.
// Tables: "storeClassify" (in-store categories; storeClassifyId "" for a first-level one, else its parent),
// "goods", "coupon", "serve"; reference lists in shop.json: "specGroup" (specifications by industry
// classification), "serveSex", "serveAge", "serveHeight"; a service's types are the need types ("needType")
// and its car brands "carBrand", both in need.json.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.ArtServer.Fail;

public class ShopRoutes {
    static final String ON_SALE = "putaway";
    static final String OFF_SALE = "soldout";

    static void register(ArtServer s) {
        Store db = s.store;

        // the Qiniu upload token the goods and service screens fetch when they open (PublicNet.getQitoken)

        // in-store categories, first and second level (data: the store id)
        s.route("seller-mer/classify-list", r -> list("list", classifyTree(db, r.text())));
        s.route("seller-mer/classify-add", r -> {
            String storeId = r.required("storeId", "请先开设店铺");
            String name = r.required("name", "请输入分类名称");
            String parent = r.str("storeClassifyId");
            if (!parent.isEmpty()) {
                JsonObject p = db.find("storeClassify", parent);
                if (p == null || !storeId.equals(Req.str(p, "storeId")) || !Req.str(p, "storeClassifyId").isEmpty()) {
                    throw new Fail("一级分类不存在");
                }
            }
            for (JsonObject c : db.where("storeClassify", "storeId", storeId)) {
                if (parent.equals(Req.str(c, "storeClassifyId")) && name.equals(Req.str(c, "name"))) {
                    throw new Fail("该分类已存在");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("storeId", storeId);
            c.addProperty("name", name);
            c.addProperty("storeClassifyId", parent);
            db.insert("storeClassify", c);
            return one("id", Req.str(c, "id"));
        });
        s.route("seller-mer/classify-upd", r -> {
            JsonObject c = db.find("storeClassify", r.str("id"));
            if (c == null || !r.str("storeId").equals(Req.str(c, "storeId"))) {
                throw new Fail("分类不存在");
            }
            c.addProperty("name", r.required("name", "请输入分类名称"));
            return null;
        });

        // coupons
        s.route("storeCoupon/coupon-list", r -> {
            List<JsonObject> mine = db.where("coupon", "storeId", Req.str(r.params(), "storeId"));
            JsonObject group = new JsonObject();
            group.add("list", r.page(mine));
            JsonArray conList = new JsonArray();
            conList.add(group);
            return one("conList", conList);
        });
        s.route("storeCoupon/add-coupon", r -> {
            String storeId = r.required("storeId", "请先开设店铺");
            BigDecimal money = amount(r.str("money"), "请输入优惠券金额");
            BigDecimal full = amount(r.str("full"), "请输入满多少元可使用");
            if (money.signum() <= 0) {
                throw new Fail("优惠券金额须大于0");
            }
            if (money.compareTo(full) >= 0) {
                throw new Fail("优惠券金额须小于使用门槛");
            }
            LocalDate start = date(r.str("startTime"), "请选择开始时间");
            LocalDate end = date(r.str("endTime"), "请选择结束时间");
            if (end.isBefore(start)) {
                throw new Fail("结束时间不能早于开始时间");
            }
            JsonObject c = new JsonObject();
            c.addProperty("storeId", storeId);
            c.addProperty("money", money.toPlainString());
            c.addProperty("full", full.toPlainString());
            c.addProperty("message", "购物满" + full.toPlainString() + "元可使用");
            c.addProperty("startTime", start.toString());
            c.addProperty("endTime", end.toString());
            db.insert("coupon", c);
            return one("id", Req.str(c, "id"));
        });
        s.route("storeCoupon/del-coupon", r -> {
            if (!db.delete("coupon", r.str("id"))) {
                throw new Fail("优惠券不存在");
            }
            return null;
        });

        // specifications of the store's industry classification (data: the classification ids)
        s.route("seller-mer/getSpecification", r -> {
            List<String> ids = Arrays.asList(r.text().split(","));
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : db.table("specGroup")) {
                if (ids.contains(Req.str(g, "industryClassifyId"))) {
                    JsonObject copy = g.deepCopy();
                    for (JsonElement v : copy.getAsJsonArray("slist")) {
                        v.getAsJsonObject().addProperty("ischecked", "0");
                    }
                    groups.add(copy);
                }
            }
            return list("list", groups);
        });
        // upload a goods item
        s.route("seller-mer/upload-mer", r -> {
            String storeId = r.required("storeId", "请先开设店铺");
            JsonObject g = new JsonObject();
            g.addProperty("storeId", storeId);
            g.addProperty("userId", r.userId());
            g.addProperty("name", r.required("name", "请输入商品标题"));
            JsonArray imgs = array(r.obj(), "imgs");
            if (imgs.size() == 0) {
                throw new Fail("请选择商品图片");
            }
            g.add("imgs", imgs);
            g.addProperty("img", imgs.get(0).getAsString());
            JsonObject classify = db.find("storeClassify", r.str("storeLastClassifyId"));
            if (classify == null || !storeId.equals(Req.str(classify, "storeId"))) {
                throw new Fail("请选择店铺内分类");
            }
            g.addProperty("storeLastClassifyId", Req.str(classify, "id"));
            for (String k : new String[]{"hot", "industryClassifyId", "areaId", "detail"}) {
                g.addProperty(k, r.str(k));
            }
            g.addProperty("postage", amount(r.str("postage"), "请输入运费").toPlainString());
            JsonArray specs = array(r.obj(), "specList");
            if (specs.size() == 0) {
                g.addProperty("price", amount(r.str("price"), "请输入单价").toPlainString());
                g.addProperty("inventory", count(r.str("inventory"), "请输入库存"));
            } else {
                BigDecimal lowest = null;
                long stock = 0;
                for (JsonElement e : specs) {
                    JsonObject spec = e.getAsJsonObject();
                    BigDecimal price = amount(Req.str(spec, "price"), "请输入规格的单价");
                    lowest = lowest == null || price.compareTo(lowest) < 0 ? price : lowest;
                    stock += count(Req.str(spec, "inventory"), "请输入规格的库存");
                }
                g.add("specList", specs);
                g.addProperty("price", lowest.toPlainString());
                g.addProperty("inventory", stock);
            }
            g.addProperty("merStatus", ON_SALE);
            db.insert("goods", g);
            return one("id", Req.str(g, "id"));
        });
        // the store's goods, a page at a time, optionally of one in-store category
        s.route("seller-mer/list", r -> {
            JsonObject params = r.params();
            String storeId = Req.str(params, "storeId");
            String classifyId = Req.str(params, "storeLastClassifyId");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> goods = db.where("goods", "storeId", storeId);
            for (int i = goods.size() - 1; i >= 0; i--) {
                JsonObject g = goods.get(i);
                if (classifyId.isEmpty() || classifyId.equals(Req.str(g, "storeLastClassifyId"))) {
                    rows.add(row(g, "name", "merStatus"));
                }
            }
            return page(rows, r);
        });
        // delete a goods item
        s.route("merchandise/delMer", r -> {
            JsonObject g = db.find("goods", r.str("merId"));
            JsonObject out = new JsonObject();
            if (g == null || !r.str("storeId").equals(Req.str(g, "storeId"))) {
                out.addProperty("isDelete", "0");
                out.addProperty("msg", "商品不存在");
            } else if (ON_SALE.equals(Req.str(g, "merStatus"))) {
                out.addProperty("isDelete", "0");
                out.addProperty("msg", "请先下架该商品");
            } else {
                db.delete("goods", Req.str(g, "id"));
                out.addProperty("isDelete", "1");
                out.addProperty("msg", "删除成功");
            }
            return out;
        });
        // put a goods item on sale or take it off ({id, type:"mer"}; type "art" is the artworks')
        // a goods item's description
        s.route("seller-mer/upd-mer-load", r -> one("detail", Req.str(goods(db, r.text()), "detail")));
        s.route("seller-mer/upd-mer", r -> {
            JsonObject g = goods(db, r.str("mid"));
            g.addProperty("detail", r.required("detail", "请编辑宝贝描述"));
            return null;
        });

        // the lists a service is published with (data: the store id)
        s.route("seller-mer/load-serve", r -> {
            JsonObject out = new JsonObject();
            out.add("stList", ArtServer.GSON.toJsonTree(db.table("needType")));
            out.add("cbList", ArtServer.GSON.toJsonTree(db.table("carBrand")));
            out.add("sex", ArtServer.GSON.toJsonTree(db.table("serveSex")));
            out.add("age", ArtServer.GSON.toJsonTree(db.table("serveAge")));
            out.add("height", ArtServer.GSON.toJsonTree(db.table("serveHeight")));
            return out;
        });
        s.route("seller-mer/upload-serve", r -> {
            JsonObject v = new JsonObject();
            v.addProperty("storeId", r.required("storeId", "请先开设店铺"));
            v.addProperty("userId", r.userId());
            v.addProperty("name", r.required("serviceName", "请输入服务标题"));
            JsonObject type = db.find("needType", r.str("serveTypeId"));
            if (type == null) {
                throw new Fail("请选择服务类别");
            }
            v.addProperty("serveTypeId", Req.str(type, "id"));
            v.addProperty("serveTypeName", Req.str(type, "name"));
            v.addProperty("price", amount(r.str("price"), "请输入服务价格").toPlainString());
            JsonArray imgs = array(r.obj(), "imgs");
            if (imgs.size() == 0) {
                throw new Fail("请先上传服务图片");
            }
            v.add("imgs", imgs);
            v.addProperty("img", imgs.get(0).getAsString());
            v.addProperty("hot", r.str("hot"));
            v.addProperty("detail", r.required("detail", "请输入服务详情"));
            v.addProperty("discribe", r.str("discribe"));
            v.addProperty("storeLastClassifyId", r.str("storeLastClassifyId"));
            db.insert("serve", v);
            return one("id", Req.str(v, "id"));
        });
        // the store's services, a page at a time, optionally of one in-store category
        s.route("seller-mer/serve-list", r -> {
            JsonObject params = r.params();
            String classifyId = Req.str(params, "storeLastClassifyId");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> serves = db.where("serve", "storeId", Req.str(params, "storeId"));
            for (int i = serves.size() - 1; i >= 0; i--) {
                JsonObject v = serves.get(i);
                if (classifyId.isEmpty() || classifyId.equals(Req.str(v, "storeLastClassifyId"))) {
                    rows.add(row(v, "name"));
                }
            }
            return page(rows, r);
        });
        // edit a service's price and description
        s.route("seller-mer/upd-serve-load", r -> {
            JsonObject v = serve(db, r);
            JsonObject out = new JsonObject();
            out.addProperty("detail", Req.str(v, "detail"));
            out.addProperty("price", Req.str(v, "price"));
            return one("serve", out);
        });
        s.route("seller-mer/upd-serve", r -> {
            JsonObject v = serve(db, r);
            BigDecimal price = amount(r.str("price"), "请输入服务价格");
            String detail = r.required("detail", "请编辑服务描述");
            v.addProperty("price", price.toPlainString());
            v.addProperty("detail", detail);
            return null;
        });
    }

    /** art/univerType (registered with the artworks) for goods: on sale ↔ off sale. */
    static Object toggleGoods(Store db, Req r) {
        JsonObject g = goods(db, r.str("id"));
        g.addProperty("merStatus", ON_SALE.equals(Req.str(g, "merStatus")) ? OFF_SALE : ON_SALE);
        return one("merStatus", Req.str(g, "merStatus"));
    }

    static List<JsonObject> classifyTree(Store db, String storeId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = db.where("storeClassify", "storeId", storeId);
        for (JsonObject top : all) {
            if (!Req.str(top, "storeClassifyId").isEmpty()) {
                continue;
            }
            JsonObject one = new JsonObject();
            one.addProperty("id", Req.str(top, "id"));
            one.addProperty("name", Req.str(top, "name"));
            JsonArray children = new JsonArray();
            for (JsonObject c : all) {
                if (Req.str(top, "id").equals(Req.str(c, "storeClassifyId"))) {
                    JsonObject two = new JsonObject();
                    two.addProperty("id", Req.str(c, "id"));
                    two.addProperty("name", Req.str(c, "name"));
                    children.add(two);
                }
            }
            one.add("list", children);
            out.add(one);
        }
        return out;
    }

    static JsonObject goods(Store db, String id) {
        JsonObject g = db.find("goods", id);
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    static JsonObject serve(Store db, Req r) {
        JsonObject v = db.find("serve", r.str("sid"));
        if (v == null || !r.str("storeId").equals(Req.str(v, "storeId"))) {
            throw new Fail("服务不存在");
        }
        return v;
    }

    /** A list row: id, img, price and the given keys. */
    static JsonObject row(JsonObject rec, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "img", "price"}) {
            o.addProperty(k, Req.str(rec, k));
        }
        for (String k : keys) {
            o.addProperty(k, Req.str(rec, k));
        }
        return o;
    }

    static JsonObject page(List<JsonObject> rows, Req r) {
        JsonObject out = new JsonObject();
        out.add("result", r.page(rows));
        out.addProperty("pageNo", r.pageNo());
        out.addProperty("pageSize", r.pageSize());
        out.addProperty("totalRecords", rows.size());
        out.addProperty("totalPages", (rows.size() + r.pageSize() - 1) / r.pageSize());
        return out;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A sum of money, not negative, at most 2 decimals. */
    static BigDecimal amount(String s, String missing) {
        if (s.trim().isEmpty()) {
            throw new Fail(missing);
        }
        try {
            BigDecimal d = new BigDecimal(s.trim());
            if (d.signum() < 0 || d.scale() > 2) {
                throw new Fail("金额格式不正确");
            }
            return d.stripTrailingZeros().scale() < 0 ? d.setScale(0) : d.stripTrailingZeros();
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    static long count(String s, String missing) {
        if (s.trim().isEmpty()) {
            throw new Fail(missing);
        }
        try {
            long n = Long.parseLong(s.trim());
            if (n < 0) {
                throw new Fail("库存格式不正确");
            }
            return n;
        } catch (NumberFormatException e) {
            throw new Fail("库存格式不正确");
        }
    }

    static LocalDate date(String s, String missing) {
        if (s.isEmpty()) {
            throw new Fail(missing);
        }
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            throw new Fail("日期格式不正确");
        }
    }
}
