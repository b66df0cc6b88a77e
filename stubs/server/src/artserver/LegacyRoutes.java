// Part of the back-end stand-in (see ArtServer): the old forum screens' own paths: a section's posts
// with its pinned ones, the sections under a top section, and the post search. They read the forum's
// tables (as ForumRoutes keeps them): "forumSection" (top sections have parentId "0", the sections under
// one have its id) and "post" (sectionId, appUserId, title, content, imgs [{imgPath}], isTop, isElite,
// date, videoPath, videoImgUrl), with the comments ("postComment") and views ("postView") they count.
package artserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static artserver.AccountRoutes.list;

public class LegacyRoutes {
    static void register(ArtServer s) {
        Store db = s.store;
        // a section's page: its pinned posts (stickList) and one page of the others, newest first
        s.route("post/postList", r -> {
            String sectionId = Req.str(r.params(), "sectionId");
            List<JsonObject> pinned = new ArrayList<>();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject post : newestFirst(db, sectionId)) {
                ("true".equals(Req.str(post, "isTop")) ? pinned : others).add(row(db, post));
            }
            JsonArray stick = new JsonArray();
            for (JsonObject post : pinned) {
                JsonObject v = new JsonObject();
                v.addProperty("id", Req.str(post, "id"));
                v.addProperty("title", Req.str(post, "title"));
                stick.add(v);
            }
            JsonObject out = new JsonObject();
            out.add("stickList", stick);
            out.add("postList", r.page(others));
            return out;
        });
        // the sections under a top section (data: {sectionId}), each with its number of posts
        s.route("post/findSection", r -> {
            List<JsonObject> subs = new ArrayList<>();
            for (JsonObject sec : db.where("forumSection", "parentId", r.str("sectionId"))) {
                JsonObject v = sec.deepCopy();
                v.addProperty("count", String.valueOf(db.where("post", "sectionId", Req.str(sec, "id")).size()));
                subs.add(v);
            }
            return list("list", subs);
        });
        // the posts whose title holds the words searched for, newest first
        s.route("post/search", r -> {
            String words = Req.str(r.params(), "title").trim().toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : newestFirst(db, "")) {
                if (!words.isEmpty() && Req.str(post, "title").toLowerCase().contains(words)) {
                    found.add(row(db, post));
                }
            }
            return AccountRoutes.one("result", r.page(found));
        });
    }

    /** The posts of a section (a top section: also those of the sections under it; "": all), newest first. */
    static List<JsonObject> newestFirst(Store db, String sectionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : db.table("post")) {
            JsonObject sec = db.find("forumSection", Req.str(post, "sectionId"));
            if (sectionId.isEmpty() || sectionId.equals(Req.str(post, "sectionId"))
                    || sec != null && sectionId.equals(Req.str(sec, "parentId"))) {
                out.add(post);
            }
        }
        return Store.newestFirst(out);
    }

    /** A post as the old lists read it (PostListBean): author, counts, video. */
    static JsonObject row(Store db, JsonObject post) {
        JsonObject v = post.deepCopy();
        JsonObject author = db.find("appUser", Req.str(post, "appUserId"));
        v.addProperty("name", author == null ? "" : Req.str(author, "name"));
        v.addProperty("head", author == null ? "" : Req.str(author, "headPortrait"));
        v.addProperty("readed", String.valueOf(db.where("postView", "postId", Req.str(post, "id")).size()));
        v.addProperty("reply", String.valueOf(db.where("postComment", "postId", Req.str(post, "id")).size()));
        v.addProperty("vids", Req.str(post, "videoPath"));
        if (!v.has("imgs")) {
            v.add("imgs", new JsonArray());
        }
        return v;
    }
}
