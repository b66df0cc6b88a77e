// Part of the back-end stand-in (see ArtServer): the forum. Sections (data/forum.json, table
// forumSection: top sections with parentId "0" and the sections under them; a section's appUserId is the
// user who keeps it) hold posts (table post); posts hold comments (postComment), comments hold replies
// (postReply). Opening someone else's post costs its integral from the viewer's points (the user's "gold",
// each change also written to table integral) the first time; a viewer short of points is refused. The
// keeper of a post's section may pin, mark as elite and delete it; its author may delete it.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static artserver.ArtServer.Fail;

public class ForumRoutes {
    static void register(ArtServer s) {
        Store db = s.store;
        // the top sections with the sections under them, and one page of posts of a section
        s.route("post/findAllSection", r -> {
            JsonObject p = r.params();
            List<JsonObject> tops = new ArrayList<>();
            for (JsonObject sec : db.table("forumSection")) {
                if ("0".equals(Req.str(sec, "parentId"))) {
                    JsonObject top = sec.deepCopy();
                    JsonArray subs = new JsonArray();
                    for (JsonObject sub : db.where("forumSection", "parentId", Req.str(sec, "id"))) {
                        JsonObject v = sub.deepCopy();
                        v.addProperty("count", String.valueOf(posts(db, Req.str(sub, "id"), "").size()));
                        subs.add(v);
                    }
                    top.add("sections", subs);
                    tops.add(top);
                }
            }
            JsonObject out = new JsonObject();
            out.add("list", r.page(tops));
            out.add("postList", rows(db, posts(db, Req.str(p, "sectionId"), Req.str(p, "type")), r.pageNo(), r.pageSize()));
            return out;
        });
        // the sections one can post in, and a new post
        s.route("post/section", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject sec : db.table("forumSection")) {
                if (!"0".equals(Req.str(sec, "parentId"))) {
                    JsonObject v = new JsonObject();
                    v.addProperty("id", Req.str(sec, "id"));
                    v.addProperty("name", Req.str(sec, "name"));
                    list.add(v);
                }
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        s.route("post/add-post", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            JsonObject sec = db.find("forumSection", r.str("seationId"));
            if (sec == null) {
                throw new Fail("请选择分类");
            }
            JsonObject post = new JsonObject();
            post.addProperty("sectionId", Req.str(sec, "id"));
            post.addProperty("appUserId", Req.str(u, "id"));
            post.addProperty("title", r.required("title", "请输入标题"));
            post.addProperty("content", r.required("content", "请输入內容"));
            post.addProperty("type", r.str("type")); // the old post screen sends no type, but may send a video
            post.addProperty("videoPath", r.str("videoPath"));
            post.addProperty("videoImgUrl", r.str("videoImgUrl"));
            JsonArray imgs = new JsonArray();
            JsonElement sent = r.obj().get("imgs");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject img = new JsonObject();
                    img.addProperty("imgPath", e.getAsString());
                    imgs.add(img);
                }
            }
            post.add("imgs", imgs);
            post.addProperty("integral", "0");
            post.addProperty("isTop", "false");
            post.addProperty("isElite", "false");
            post.addProperty("date", Req.nowToMinute());
            db.insert("post", post);
            return null;
        });
        // a post (data: its id), paid for with points on a first view of someone else's post
        s.route("post/detail", r -> {
            JsonObject post = post(db, r.text());
            String viewer = r.userId();
            int cost = Req.intOf(Req.str(post, "integral"), 0);
            if (viewer.isEmpty() && cost > 0) {
                throw new Fail("请先登录");
            }
            if (!viewer.isEmpty() && !viewer.equals(Req.str(post, "appUserId")) && viewed(db, post, viewer) == null) {
                JsonObject u = AccountRoutes.user(db, r);
                int gold = Req.intOf(Req.str(u, "gold"), 0);
                if (cost > 0) {
                    if (gold < cost) {
                        throw new Fail("积分不足，查看该帖子需要" + cost + "积分");
                    }
                    u.addProperty("gold", String.valueOf(gold - cost));
                    JsonObject change = new JsonObject();
                    change.addProperty("userId", viewer);
                    change.addProperty("num", "-" + cost);
                    change.addProperty("walletType", "spending");
                    change.addProperty("sourceType", "post");
                    change.addProperty("sourceId", Req.str(post, "id"));
                    change.addProperty("time", Req.nowToMinute() + ":00");
                    db.insert("integral", change);
                }
                JsonObject view = new JsonObject();
                view.addProperty("postId", Req.str(post, "id"));
                view.addProperty("userId", viewer);
                db.insert("postView", view);
            }
            JsonObject v = row(db, post);
            v.addProperty("isManage", String.valueOf(keeps(db, viewer, post)));
            v.addProperty("isCollect", String.valueOf(collected(db, post, viewer) != null));
            v.add("imags", post.get("imgs"));
            JsonObject out = new JsonObject();
            out.add("post", v);
            return out;
        });
        // one page of a post's comments, oldest first; isUser "1": only those of the post's author
        s.route("post/cmmt-list", r -> {
            JsonObject p = r.params();
            JsonObject post = post(db, Req.str(p, "postId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.where("postComment", "postId", Req.str(post, "id"))) {
                if (!"1".equals(Req.str(p, "isUser")) || Req.str(c, "userId").equals(Req.str(post, "appUserId"))) {
                    list.add(comment(db, c, post));
                }
            }
            return AccountRoutes.one("cmmtList", r.page(list));
        });
        // a comment on a post, with the addresses of its uploaded pictures
        s.route("reply/reply-post", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            JsonObject post = post(db, r.str("postId"));
            JsonObject c = new JsonObject();
            c.addProperty("postId", Req.str(post, "id"));
            c.addProperty("userId", Req.str(u, "id"));
            c.addProperty("content", r.required("content", "请写点评论吧"));
            JsonArray imgs = new JsonArray();
            JsonElement sent = r.obj().get("imgs");
            if (sent != null && sent.isJsonArray()) {
                imgs = sent.getAsJsonArray();
            }
            c.add("imgs", imgs);
            c.addProperty("date", Req.nowToMinute());
            db.insert("postComment", c);
            return null;
        });
        // a comment with its replies (data: its id), and a reply to it
        s.route("post/cmmt-detail", r -> {
            JsonObject c = db.find("postComment", r.text());
            if (c == null) {
                throw new Fail("该评论不存在或已删除");
            }
            JsonObject v = comment(db, c, db.find("post", Req.str(c, "postId")));
                        JsonObject out = new JsonObject();
            out.add("comment", v);
            return out;
        });
        s.route("reply/reply-cmmt", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            JsonObject c = db.find("postComment", r.str("replyPostId"));
            if (c == null) {
                throw new Fail("该评论不存在或已删除");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("commentId", Req.str(c, "id"));
            reply.addProperty("userId", Req.str(u, "id"));
            reply.addProperty("replyContent", r.required("content", "请写点回复内容吧!"));
            reply.addProperty("date", Req.nowToMinute());
            db.insert("postReply", reply);
            return null;
        });
        // delete (the author or the section's keeper), pin or unpin, elite on and off (the keeper)
        s.route("post/deletelPost", r -> {
            JsonObject post = post(db, r.str("postId"));
            String userId = r.userId();
            if (userId.isEmpty() || !(userId.equals(Req.str(post, "appUserId")) || keeps(db, userId, post))) {
                throw new Fail("没有删除该帖子的权限");
            }
            String id = Req.str(post, "id");
            for (JsonObject c : db.where("postComment", "postId", id)) {
                db.table("postReply").removeIf(x -> Req.str(c, "id").equals(Req.str(x, "commentId")));
            }
            db.table("postComment").removeIf(x -> id.equals(Req.str(x, "postId")));
            db.table("collect").removeIf(x -> "post".equals(Req.str(x, "collectType")) && id.equals(Req.str(x, "sourceId")));
            db.delete("post", id);
            return null;
        });
        s.route("post/top", r -> {
            JsonObject post = kept(db, r);
            post.addProperty("isTop", String.valueOf("true".equals(r.str("tf"))));
            return null;
        });
        s.route("post/becomeElite", r -> {
            JsonObject post = kept(db, r);
            post.addProperty("isElite", String.valueOf(!"true".equals(Req.str(post, "isElite"))));
            return null;
        });
        // collect a post, or take it out of the collection
        s.route("collect/universalCollect", r -> {
            String userId = Req.str(AccountRoutes.user(db, r.str("appUserId")), "id");
            String type = r.required("collectType", "收藏类型不能为空");
            if ("post".equals(type)) {
                post(db, r.str("id"));
            }
            JsonObject had = null;
            for (JsonObject c : db.where("collect", "appUserId", userId)) {
                if (type.equals(Req.str(c, "collectType")) && r.str("id").equals(Req.str(c, "sourceId"))) {
                    had = c;
                }
            }
            JsonObject out = new JsonObject();
            if (had != null) {
                db.table("collect").remove(had);
                out.addProperty("msg", "已取消收藏");
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("appUserId", userId);
                c.addProperty("collectType", type);
                c.addProperty("sourceId", r.str("id"));
                db.insert("collect", c);
                out.addProperty("msg", "收藏成功");
            }
            return out;
        });
        // report a post
        s.route("complain/add", r -> {
            JsonObject u = AccountRoutes.user(db, r);
            String type = r.required("complainType", "举报类型不能为空");
            if ("post".equals(type)) {
                post(db, r.str("soureId"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", Req.str(u, "id"));
            c.addProperty("complainType", type);
            c.addProperty("soureId", r.str("soureId"));
            c.addProperty("content", r.required("content", "请选择举报原因"));
            c.addProperty("date", Req.nowToMinute());
            db.insert("complain", c);
            return null;
        });
        // one page of a user's posts (params.userId)
        s.route("post/myPost", r -> {
            String userId = Req.str(AccountRoutes.user(db, Req.str(r.params(), "userId")), "id");
            List<JsonObject> mine = order(db.where("post", "appUserId", userId));
            JsonObject out = new JsonObject();
            out.add("postList", rows(db, mine, r.pageNo(), r.pageSize()));
            return out;
        });
    }

    static JsonObject post(Store db, String id) {
        JsonObject post = db.find("post", id);
        if (post == null) {
            throw new Fail("该帖子不存在或已删除");
        }
        return post;
    }

    /** The posts of a section (a top section: also those of the sections under it) of a type ("" any). */
    static List<JsonObject> posts(Store db, String sectionId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : db.table("post")) {
            JsonObject sec = db.find("forumSection", Req.str(post, "sectionId"));
            boolean inSection = sectionId.isEmpty() || sectionId.equals(Req.str(post, "sectionId"))
                    || sec != null && sectionId.equals(Req.str(sec, "parentId"));
            if (inSection && (type.isEmpty() || type.equals(Req.str(post, "type")))) {
                out.add(post);
            }
        }
        return order(out);
    }

    /** Pinned posts first, then elite ones, each group newest first. */
    static List<JsonObject> order(List<JsonObject> posts) {
        List<JsonObject> out = Store.newestFirst(posts);
        out.sort(Comparator.comparing((JsonObject p) -> !"true".equals(Req.str(p, "isTop")))
                .thenComparing(p -> !"true".equals(Req.str(p, "isElite"))));
        return out;
    }

    static JsonArray rows(Store db, List<JsonObject> posts, int pageNo, int pageSize) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject post : posts) {
            rows.add(row(db, post));
        }
        return Req.page(rows, pageNo, pageSize);
    }

    /** A post as the lists read it (TieziBean, MyPostBean): author, section, counts. */
    static JsonObject row(Store db, JsonObject post) {
        JsonObject v = post.deepCopy();
        JsonObject author = db.find("appUser", Req.str(post, "appUserId"));
        String name = author == null ? "" : Req.str(author, "name");
        String head = author == null ? "" : Req.str(author, "headPortrait");
        v.addProperty("name", name);
        v.addProperty("uname", name);
        v.addProperty("head", head);
        v.addProperty("headPortrait", head);
        JsonObject sec = db.find("forumSection", Req.str(post, "sectionId"));
        v.addProperty("remark", sec == null ? "" : Req.str(sec, "name"));
        String comments = String.valueOf(db.where("postComment", "postId", Req.str(post, "id")).size());
        v.addProperty("count", comments);
        v.addProperty("reply", comments);
        v.addProperty("readed", String.valueOf(db.where("postView", "postId", Req.str(post, "id")).size()));
        if (!v.has("imgs")) {
            v.add("imgs", new JsonArray());
        }
        return v;
    }

    static JsonObject viewed(Store db, JsonObject post, String userId) {
        for (JsonObject v : db.where("postView", "postId", Req.str(post, "id"))) {
            if (userId.equals(Req.str(v, "userId"))) {
                return v;
            }
        }
        return null;
    }

    static JsonObject collected(Store db, JsonObject post, String userId) {
        for (JsonObject c : db.where("collect", "sourceId", Req.str(post, "id"))) {
            if ("post".equals(Req.str(c, "collectType")) && userId.equals(Req.str(c, "appUserId"))) {
                return c;
            }
        }
        return null;
    }

    /** Whether the user keeps the post's section (or the top section above it). */
    static boolean keeps(Store db, String userId, JsonObject post) {
        JsonObject sec = db.find("forumSection", Req.str(post, "sectionId"));
        while (sec != null && !userId.isEmpty()) {
            if (userId.equals(Req.str(sec, "appUserId"))) {
                return true;
            }
            sec = db.find("forumSection", Req.str(sec, "parentId"));
        }
        return false;
    }

    /** The post (data.postId) the requesting user keeps. */
    static JsonObject kept(Store db, Req r) {
        JsonObject post = post(db, r.str("postId"));
        if (!keeps(db, r.userId(), post)) {
            throw new Fail("没有管理该帖子的权限");
        }
        return post;
    }

    /** A comment as ForumCmmtList reads it; op: written by the post's author. */
    static JsonObject comment(Store db, JsonObject c, JsonObject post) {
        JsonObject v = c.deepCopy();
        JsonObject author = db.find("appUser", Req.str(c, "userId"));
        v.addProperty("name", author == null ? "" : Req.str(author, "name"));
        v.addProperty("head", author == null ? "" : Req.str(author, "headPortrait"));
        v.addProperty("op", post != null && Req.str(c, "userId").equals(Req.str(post, "appUserId")));
        if (!v.has("imgs")) {
            v.add("imgs", new JsonArray());
        }
        v.add("list", replies(db, c));
        return v;
    }

    static JsonArray replies(Store db, JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonObject reply : db.where("postReply", "commentId", Req.str(c, "id"))) {
            JsonObject v = reply.deepCopy();
            JsonObject author = db.find("appUser", Req.str(reply, "userId"));
            v.addProperty("name", author == null ? "" : Req.str(author, "name"));
            list.add(v);
        }
        return list;
    }
}
