package jobnew.jqdiy;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import artserver.AccountRoutes;
import jobnew.jqdiy.activity.artwork.TieziDetailActivity;
import jobnew.jqdiy.activity.artwork.fragment.BbsitemFragment1;
import jobnew.jqdiy.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ForumTest extends AppTestBase {

    @Before
    public void noUploadToken() {
        MyApplication.setQITOKEN(null);
    }

    @Test
    public void f1_browseSectionsAndPosts() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        post("bk11", buyer, "山水画的皴法", "1", 5);
        post("bk12", buyer, "行书怎么练", "2", 0);
        post("bk21", buyer, "这件青花瓷是真品吗", "1", 0);
        MainActivity main = loggedInSeller();
        click(main, R.id.bbs);
        await(() -> main.findViewById(R.id.rg_nav_content) != null
                && ((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildCount() == 3);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_nav_content);
        assertEquals("书画艺术", ((TextView) tabs.getChildAt(0)).getText().toString());
        await(() -> titles(main, "bk1").size() == 1);
        assertEquals("山水画的皴法", titles(main, "bk1").get(0));
        View row = row(main, "bk1", 0);
        assertEquals("国画", text(row, R.id.tv_fenleiName));
        assertEquals("需5积分", text(row, R.id.tv_integral));
        // the section's own sections head the list, with their post counts
        GridView grid = (GridView) section(main, "bk1").getView().findViewById(R.id.noscrollgridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("书法", text(grid.getAdapter().getView(1, null, grid), R.id.title));
        assertEquals("+1", text(grid.getAdapter().getView(1, null, grid), R.id.number));
        // 吐槽问答 lists the questions
        section(main, "bk1").getView().findViewById(R.id.tv_wenda).performClick();
        await(() -> titles(main, "bk1").equals(java.util.Collections.singletonList("行书怎么练")));
        // the second section's tab
        tabs.getChildAt(1).performClick();
        await(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.collectionlist)).getCurrentItem() == 1);
        await(() -> titles(main, "bk2").equals(java.util.Collections.singletonList("这件青花瓷是真品吗")));
    }

    @Test
    public void f2_readAPostAndItsCommentsForPoints() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        JsonObject post = post("bk11", buyer, "山水画的皴法", "1", 5);
        comment(post, buyer("13900000003", "老张"), "斧劈皴要多练");
        MainActivity main = loggedInSeller();
        gold(8);
        TieziDetailActivity detail = openPost(main, "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        assertEquals("山水画的皴法：请大家指教。", text(detail, R.id.tv_content));
        assertEquals("画友小王", text(detail, R.id.tv_name));
        await(() -> comments(detail).size() == 1);
        assertEquals("斧劈皴要多练", comments(detail).get(0));
        // 5 of the seller's 8 points paid, once (the list checks the post, then the screen loads it)
        assertEquals("3", seller().get("gold").getAsString());
        List<JsonObject> spent = server.store.where("integral", "userId", seller().get("id").getAsString());
        assertEquals(1, spent.size());
        assertEquals("-5", spent.get(0).get("num").getAsString());
    }

    @Test
    public void f2_aPostCostingMorePointsThanTheViewerHasIsRefused() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 5);
        MainActivity main = loggedInSeller();
        gold(4);
        TieziDetailActivity detail = openPost(main, "bk1", 0);
        await(() -> detail.isFinishing());
        assertEquals("积分不足，查看该帖子需要5积分", toast());
        assertEquals("4", seller().get("gold").getAsString());
        assertTrue(server.store.where("integral", "userId", seller().get("id").getAsString()).isEmpty());
    }

    // ---- helpers ----
    // ---- helpers ----

    private static JsonObject buyer(String phone, String name) {
        JsonObject u = AccountRoutes.newUser(server.store, phone, "pw1234");
        u.addProperty("name", name);
        u.addProperty("isSeller", "false");
        return u;
    }

    /** A post a buyer made in the buyer app. */
    private static JsonObject post(String sectionId, JsonObject author, String title, String type, int integral) {
        JsonObject p = new JsonObject();
        p.addProperty("sectionId", sectionId);
        p.addProperty("appUserId", author.get("id").getAsString());
        p.addProperty("title", title);
        p.addProperty("content", title + "：请大家指教。");
        p.addProperty("type", type);
        p.addProperty("integral", String.valueOf(integral));
        p.addProperty("isTop", "false");
        p.addProperty("isElite", "false");
        p.addProperty("date", "2024-05-01 10:00");
        p.add("imgs", new JsonArray());
        return server.store.insert("post", p);
    }

    private static JsonObject seller() {
        return server.store.findBy("appUser", "username", "13800000001");
    }

    private static void gold(int points) {
        seller().addProperty("gold", String.valueOf(points));
    }

    private static JsonObject comment(JsonObject post, JsonObject author, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("postId", post.get("id").getAsString());
        c.addProperty("userId", author.get("id").getAsString());
        c.addProperty("content", content);
        c.add("imgs", new JsonArray());
        c.addProperty("date", "2024-05-01 11:00");
        return server.store.insert("postComment", c);
    }

    /** The forum tab, a tap on a post of the section's list, and 确定 on the points notice. */
    private static TieziDetailActivity openPost(MainActivity main, String bkId, int index) {
        click(main, R.id.bbs);
        await(() -> titles(main, bkId).size() > index);
        row(main, bkId, index).findViewById(R.id.relayout_item).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("查看帖子需要扣除相应积分", text(notice.findViewById(R.id.view_commom_content)));
        notice.findViewById(R.id.view_commom_submit).performClick();
        return next(main, TieziDetailActivity.class);
    }

    /** The comments the post screen lists. */
    private static List<String> comments(android.app.Activity detail) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), R.id.tv_content));
        }
        return out;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View row(MainActivity main, String bkId, int index) {
        ListView list = (ListView) section(main, bkId).getView().findViewById(R.id.xlist_view);
        ListAdapter a = list.getAdapter();
        int n = -1;
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof jobnew.jqdiy.bean.TieziBean && ++n == index) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + index);
    }

    private static BbsitemFragment1 section(MainActivity main, String bkId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BbsitemFragment1 && bkId.equals(f.getArguments().getString("bkId")) && f.getView() != null) {
                return (BbsitemFragment1) f;
            }
        }
        return null;
    }

    /** The post titles the section's list shows. */
    private static List<String> titles(MainActivity main, String bkId) {
        List<String> out = new ArrayList<>();
        BbsitemFragment1 f = section(main, bkId);
        if (f == null) {
            return out;
        }
        ListView list = (ListView) f.getView().findViewById(R.id.xlist_view);
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof jobnew.jqdiy.bean.TieziBean) {
                View row = a.getView(i, null, list);
                out.add(((TextView) row.findViewById(R.id.tv_PostName)).getText().toString());
            }
        }
        return out;
    }
}
