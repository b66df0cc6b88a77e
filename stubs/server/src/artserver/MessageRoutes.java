// Part of the back-end stand-in (see ArtServer): notices and messages. Chat itself goes through the
// RongCloud stand-in (stubs/java/io/rong); the chat partner's name comes from user/seller-load (AccountRoutes).
//
// Notices are made by the platform and by buyers' orders, so only a test or a seed file puts them in:
//   sysNotice   {title, content, picUrl, date, userType:"seller"|"buyer"}: one notice to every user of that type;
//               who has read it is kept in sysNoticeRead {userId, noticeId}.
//   orderNotice {userId (the seller told), userType, content, date, imageUrl, orderType, orders:{orderNum},
//               isRead:"yes"|"no"}
// Lists are newest first (by date, then by id).
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static artserver.ArtServer.Fail;

public class MessageRoutes {
    static void register(ArtServer s) {
        Store db = s.store;
        // the message tab's two rows: the newest system notice and the newest order notice, each read or not
        // (a row with no notice of its kind: no text, read)
        s.route("orderNotice/list-Order-SysNotice", r -> {
            String userId = AccountRoutes.user(db, r).get("id").getAsString();
            String userType = r.text();
            JsonArray out = new JsonArray();
            List<JsonObject> sys = sysNotices(db, userType);
            boolean sysRead = sys.stream().allMatch(n -> sysRead(db, userId, n));
            out.add(summary("系统通知", sys.isEmpty() ? null : sys.get(0), sysRead));
            List<JsonObject> orders = orderNotices(db, userId, userType);
            boolean ordersRead = orders.stream().allMatch(n -> "yes".equals(Req.str(n, "isRead")));
            out.add(summary("订单通知", orders.isEmpty() ? null : orders.get(0), ordersRead));
            JsonObject data = new JsonObject();
            data.add("orderSysNotList", out);
            return data;
        });
        s.route("orderNotice/allRead-Notice", r -> {
            String userId = Req.str(AccountRoutes.user(db, r.str("userId")), "id");
            String type = r.str("type");
            if ("system".equals(type)) {
                for (JsonObject n : sysNotices(db, r.str("userType"))) {
                    if (!sysRead(db, userId, n)) {
                        JsonObject read = new JsonObject();
                        read.addProperty("userId", userId);
                        read.addProperty("noticeId", Req.str(n, "id"));
                        db.insert("sysNoticeRead", read);
                    }
                }
            } else if ("order".equals(type)) {
                for (JsonObject n : orderNotices(db, userId, r.str("userType"))) {
                    n.addProperty("isRead", "yes");
                }
            } else {
                throw new Fail("通知类型错误");
            }
            return null;
        });
        s.route("sysNotice/sysNotice-list", r -> {
            AccountRoutes.user(db, r);
            return AccountRoutes.list("sysList", sysNotices(db, r.text()));
        });
        s.route("orderNotice/list-OrderNotice", r -> {
            String userId = AccountRoutes.user(db, r).get("id").getAsString();
            return AccountRoutes.list("orderNoticeList", orderNotices(db, userId, r.text()));
        });
        s.route("orderNotice/orders-del", r -> {
            String userId = AccountRoutes.user(db, r).get("id").getAsString();
            JsonObject n = db.find("orderNotice", r.text());
            if (n == null || !userId.equals(Req.str(n, "userId"))) {
                throw new Fail("该通知不存在");
            }
            db.delete("orderNotice", Req.str(n, "id"));
            return null;
        });
    }

    static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject n) -> Req.str(n, "date"))
            .thenComparing(n -> Req.intOf(Req.str(n, "id"), 0))
            .reversed();

    static List<JsonObject> sysNotices(Store db, String userType) {
        List<JsonObject> list = new ArrayList<>(db.where("sysNotice", "userType", userType));
        list.sort(NEWEST_FIRST);
        return list;
    }

    static List<JsonObject> orderNotices(Store db, String userId, String userType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : db.where("orderNotice", "userId", userId)) {
            if (userType.equals(Req.str(n, "userType"))) {
                list.add(n);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    static boolean sysRead(Store db, String userId, JsonObject notice) {
        for (JsonObject read : db.where("sysNoticeRead", "userId", userId)) {
            if (Req.str(notice, "id").equals(Req.str(read, "noticeId"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject summary(String title, JsonObject newest, boolean allRead) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", Req.str(newest, "content"));
        o.addProperty("date", Req.str(newest, "date"));
        o.addProperty("isRead", allRead ? "yes" : "no");
        return o;
    }
}
