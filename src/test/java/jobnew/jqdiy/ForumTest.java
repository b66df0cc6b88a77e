/*
 * Robolectric tests that drive the seller app's forum screens: the section tabs and lists, the
 * post and comment detail screens, the seller's own posts, and the form for releasing a post. Each
 * test seeds users, posts, comments and replies straight into the test server's store through the
 * private helpers at the bottom, logs in as a seller, then clicks views and awaits conditions.
 * Assertions check both what the screens show and the records the store holds afterwards. The
 * lookup helpers walk from MainActivity's fragments down to the section fragment whose bkId
 * argument matches, then read its list adapter directly, counting only rows of the expected bean
 * type.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import artserver.AccountRoutes;
import jobnew.jqdiy.activity.artwork.CommentDetailActivity;
import jobnew.jqdiy.activity.artwork.MyPostAty;
import jobnew.jqdiy.activity.artwork.ReleaseForumAty;
import jobnew.jqdiy.activity.artwork.TieziDetailActivity;
import jobnew.jqdiy.activity.artwork.bean.MyPostBean;
import jobnew.jqdiy.activity.artwork.newWrok.PhotoActivity;
import jobnew.jqdiy.activity.artwork.fragment.BbsitemFragment1;
import jobnew.jqdiy.activity.artwork.fragment.ForumFragmentNew;
import jobnew.jqdiy.activity.bbs.BbsDetailActivity;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.bean.TieziBean;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumTest extends AppTestBase {

    /**
     * Clears the static upload token before every test; commentOnAPostWithAPhoto later waits for
     * it to be non-null again, so a token left over from an earlier test would let that wait pass
     * before the screen fetched its own.
     */
    @Before
    public void noUploadToken() {
        MyApplication.setQITOKEN(null);
    }

    @Test
    public void browseSectionsAndPosts() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        // Posts go into child sections bk11 and bk12 of bk1 and bk21 of bk2; the first costs 5
        // points, and the bk12 post has type "2", the one later shown by the 吐槽问答 filter.
        post("bk11", buyer, "山水画的皴法", "1", 5);
        post("bk12", buyer, "行书怎么练", "2", 0);
        post("bk21", buyer, "这件青花瓷是真品吗", "1", 0);
        MainActivity main = loggedInSeller();
        click(main, R.id.bbs);
        // Waits until the nav RadioGroup exists and holds three tabs, one for each top-level
        // section the server returns.
        await(() -> main.findViewById(R.id.rg_nav_content) != null
                && ((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildCount() == 3);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_nav_content);
        assertEquals("书画艺术", ((TextView) tabs.getChildAt(0)).getText().toString());
        // titles returns an empty list while the bk1 fragment has no view yet, so this wait
        // tolerates the page not having been created.
        await(() -> titles(main, "bk1").size() == 1);
        assertEquals("山水画的皴法", titles(main, "bk1").get(0));
        View row = row(main, "bk1", 0);
        assertEquals("国画", text(row, R.id.tv_fenleiName));
        // The row shows the child section's name and the post's integral field: 5 becomes "需5积分".
        assertEquals("需5积分", text(row, R.id.tv_integral));
        // the section's own sections head the list, with their post counts
        GridView grid = (GridView) inSection(main, "bk1", R.id.noscrollgridview);
        // The head grid holds the three child sections of bk1; entry 1 is 书法, whose "+1" is the
        // single post seeded into bk12.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("书法", text(grid.getAdapter().getView(1, null, grid), R.id.title));
        assertEquals("+1", text(grid.getAdapter().getView(1, null, grid), R.id.number));
        // 吐槽问答 lists the questions
        inSection(main, "bk1", R.id.tv_wenda).performClick();
        // With the question filter on, only the type "2" post, 行书怎么练, remains in the list.
        await(() -> titles(main, "bk1").equals(Collections.singletonList("行书怎么练")));
        // the second section's tab
        tabs.getChildAt(1).performClick();
        // Tapping the second tab must move the ViewPager to page 1 before bk2's fragment is looked
        // up.
        await(() -> ((ViewPager) main.findViewById(R.id.collectionlist)).getCurrentItem() == 1);
        await(() -> titles(main, "bk2").equals(Collections.singletonList("这件青花瓷是真品吗")));
        // 更多: every section in a grid
        click(main, R.id.to_right);
        // 更多 opens a PopupWindow; the shadow application hands back the most recently shown one.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView all = (GridView) more.findViewById(R.id.gridview);
        assertEquals(3, all.getAdapter().getCount());
        View third = all.getAdapter().getView(2, null, all);
        assertEquals("艺术交流", text(third, R.id.title));
        // Clicking the third section's title moves the pager to page 2, and bk3's fragment counts
        // as found once its view exists.
        third.findViewById(R.id.title).performClick();
        await(() -> ((ViewPager) main.findViewById(R.id.collectionlist)).getCurrentItem() == 2);
        await(() -> section(main, "bk3") != null);
    }

    /** The forum left before its sections arrive: their answer finds no screen to fill. */
    @Test
    public void forumLeftBeforeItsSectionsArrive() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForumFragmentNew forum = new ForumFragmentNew();
        // Holding the store's lock keeps the server from answering while the forum fragment is
        // added and then removed; commitNow makes both steps happen right away.
        synchronized (server.store) { // the back end is slow: no answer comes before the forum is left
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(forum).commitNow();
        }
        // Once the lock is released, answered() is called; the test has no assertions, so it
        // passes as long as the late answer reaching a fragment with no view throws nothing.
        answered();
    }

    @Test
    public void readAPostAndItsCommentsForPoints() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        JsonObject post = post("bk11", buyer, "山水画的皴法", "1", 5);
        // Each image entry carries an imgPath under the test server's /files/bbs/ address, giving
        // the detail screen two pictures to lay out.
        for (String picture : new String[]{"a.jpg", "b.jpg"}) {
            JsonObject img = new JsonObject();
            img.addProperty("imgPath", server.url() + "/files/bbs/" + picture);
            post.getAsJsonArray("imgs").add(img);
        }
        comment(post, buyer("13900000003", "老张"), "斧劈皴要多练");
        comment(post, buyer, "谢谢，我再试试");
        MainActivity main = loggedInSeller();
        // 8 points against a post costing 5, so viewing is allowed and should leave 3.
        gold(8);
        TieziDetailActivity detail = openPost(main, "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        assertEquals("山水画的皴法：请大家指教。", text(detail, R.id.tv_content));
        assertEquals("画友小王", text(detail, R.id.tv_name));
        // Comments are listed in the order they were inserted.
        await(() -> comments(detail).equals(Arrays.asList("斧劈皴要多练", "谢谢，我再试试")));
        // 只看楼主: the author's comments only, with the 楼主 sign
        assertEquals("只看楼主", text(detail, R.id.tv_louzhu));
        click(detail, R.id.tv_louzhu);
        // 只看楼主 keeps only comments whose author is the post's author; the buyer wrote the second
        // comment, so only that one stays.
        await(() -> comments(detail).equals(Collections.singletonList("谢谢，我再试试")));
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv);
        // The one remaining row must show the author badge.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.txt_issuer_sign).getVisibility());
        // the post's second picture, full screen
        LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.ll_img);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        PhotoActivity photo = next(detail, PhotoActivity.class);
        // Tapping picture index 1 of 2 gives the title "2/2".
        assertEquals("2/2", text(photo, R.id.acbar_title_on));
        // 5 of the seller's 8 points paid, once (the list checks the post, then the screen loads it)
        assertEquals("3", me().get("gold").getAsString());
        List<JsonObject> spent = server.store.where("integral", "userId", me().get("id").getAsString());
        assertEquals(1, spent.size());
        assertEquals("-5", spent.get(0).get("num").getAsString());
    }

    @Test
    public void aPostCostingMorePointsThanTheViewerHasIsRefused() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 5);
        MainActivity main = loggedInSeller();
        // 4 points is one short of the 5 the post costs.
        gold(4);
        TieziDetailActivity detail = openPost(main, "bk1", 0);
        // The detail screen finishes itself instead of showing the post.
        await(() -> detail.isFinishing());
        assertEquals("积分不足，查看该帖子需要5积分", toast());
        // The balance stays 4, and no integral record is written for the refused view.
        assertEquals("4", me().get("gold").getAsString());
        assertTrue(server.store.where("integral", "userId", me().get("id").getAsString()).isEmpty());
    }

    @Test
    public void commentOnAPostWithAPhoto() throws Exception {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        MainActivity main = loggedInSeller();
        TieziDetailActivity detail = openPost(main, "bk1", 0);
        // Waits for the title and also for the upload token, cleared in @Before, to be fetched
        // again, so the send below has a token to use.
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)) && MyApplication.getQITOKEN() != null);
        // a photo from the album
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.ib_add_photo);
        RecyclerView photos = (RecyclerView) detail.findViewById(R.id.rv_photo);
        // The photo list starts with a single child, the add tile; after one pick it holds two.
        await(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.pic).performClick();
        tapInDialog("从相册中选择");
        // startedForResult skips any other activities started for a result until it reaches
        // PhotoPickerActivity.
        ShadowActivity.IntentForResult picker = startedForResult(detail, PhotoPickerActivity.class);
        File photo = new File(detail.getCacheDir(), "shanshui.jpg");
        byte[] bytes = "a picture of mountains and water".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Hands the picker's result back to the detail screen as the KEY_SELECTED_PHOTOS list
        // holding the cache file.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        await(() -> photos.getChildCount() == 2);
        type(detail, R.id.ed_comment, "好帖，学习了");
        click(detail, R.id.bt_send);
        await(() -> "评论成功！".equals(toast()));
        // the comment, with the picture as uploaded to Qiniu and served back
        List<JsonObject> stored = server.store.where("postComment", "postId", post.get("id").getAsString());
        assertEquals(1, stored.size());
        assertEquals("好帖，学习了", stored.get(0).get("content").getAsString());
        String url = stored.get(0).getAsJsonArray("imgs").get(0).getAsString();
        // The stored address must sit under the test server's /files/ path and serve back exactly
        // the bytes written to the cache file.
        assertTrue(url, url.startsWith(server.url() + "/files/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        await(() -> comments(detail).equals(Collections.singletonList("好帖，学习了")));
        // The first comment row has its own nested RecyclerView, which must hold the one uploaded
        // picture.
        RecyclerView pictures = (RecyclerView) ((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.rv);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // The input box is cleared after a successful send.
        assertEquals("", text(detail, R.id.ed_comment));
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        TieziDetailActivity detail = openPost(loggedInSeller(), "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        click(detail, R.id.bt_send);
        assertEquals("请写点评论吧", toast());
        // Waits 500 ms so that any request sent by mistake would reach the store before the
        // emptiness check.
        idle(500);
        assertTrue(server.store.where("postComment", "postId", post.get("id").getAsString()).isEmpty());
    }

    @Test
    public void openACommentAndReply() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        JsonObject post = post("bk11", buyer, "山水画的皴法", "1", 0);
        JsonObject comment = comment(post, buyer("13900000003", "老张"), "斧劈皴要多练");
        // Six replies, so the post screen shows three of them plus the "more" marker.
        for (int i = 1; i <= 6; i++) {
            reply(comment, buyer, "第" + i + "条回复");
        }
        TieziDetailActivity detail = openPost(loggedInSeller(), "bk1", 0);
        await(() -> comments(detail).size() == 1);
        // the post screen shows a comment's first three replies, and that there are more
        View row = ((RecyclerView) detail.findViewById(R.id.rv)).getChildAt(0);
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.ll_reply)).getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_more).getVisibility());
        row.performClick();
        CommentDetailActivity screen = next(detail, CommentDetailActivity.class);
        await(() -> "斧劈皴要多练".equals(text(screen, R.id.tv_content)));
        assertEquals("老张", text(screen, R.id.tv_name));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // The comment screen lists all six replies.
        await(() -> list.getChildCount() == 6);
        // an empty reply is not sent
        click(screen, R.id.bt_send);
        assertEquals("请写点回复内容吧!", toast());
        type(screen, R.id.ed_comment, "我也觉得");
        click(screen, R.id.bt_send);
        await(() -> "评论成功！".equals(toast()));
        List<JsonObject> replies = server.store.where("postReply", "commentId", comment.get("id").getAsString());
        // Six seeded replies plus the new one make 7; the new reply is last, at index 6, and
        // belongs to the seller.
        assertEquals(7, replies.size());
        assertEquals("我也觉得", replies.get(6).get("replyContent").getAsString());
        assertEquals(me().get("id").getAsString(), replies.get(6).get("userId").getAsString());
        assertEquals("", text(screen, R.id.ed_comment));
        // a pull on the screen lists the new reply
        screen.onRefresh();
        await(() -> list.getChildCount() == 7);
        assertEquals("我也觉得", text(list.getChildAt(6), R.id.tv_replycontent));
    }

    @Test
    public void pinMarkAsEliteUnpinAndDeleteAPost() {
        JsonObject buyer = buyer("13900000002", "画友小王");
        JsonObject post = post("bk11", buyer, "山水画的皴法", "1", 0);
        post("bk12", buyer, "楷书入门", "1", 0);
        MainActivity main = loggedInSeller();
        // Making the seller keeper of bk1 is what makes the top, elite and delete items usable in
        // the post menu.
        keeper("bk1");
        // the newest post comes first
        click(main, R.id.bbs);
        // The list shows 楷书入门 before 山水画的皴法, so the target post is at index 1.
        await(() -> titles(main, "bk1").equals(Arrays.asList("楷书入门", "山水画的皴法")));
        TieziDetailActivity detail = openPost(main, "bk1", 1);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        assertEquals(View.GONE, detail.findViewById(R.id.flag_top).getVisibility());
        View menu = menu(detail);
        assertEquals("置顶", text(menu, R.id.tv_top));
        menu.findViewById(R.id.tv_top).performClick();
        await(() -> "置顶成功！".equals(toast()));
        // Pinning changes the server record itself: isTop becomes "true", and the screen shows the
        // pin flag and the 已置顶 label.
        assertEquals("true", post.get("isTop").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flag_top).getVisibility());
        assertEquals("已置顶", text(menu, R.id.tv_top));
        menu.findViewById(R.id.tv_jin).performClick();
        await(() -> "加入精华帖成功".equals(toast()));
        assertEquals("true", post.get("isElite").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flag_jin).getVisibility());
        // the pinned post now heads the section's list
        inSection(main, "bk1", R.id.tv_jingxuan).performClick();
        // After reloading through 精选, the pinned post moves ahead of the newer one.
        await(() -> titles(main, "bk1").equals(Arrays.asList("山水画的皴法", "楷书入门")));
        menu.findViewById(R.id.tv_top).performClick();
        await(() -> "取消置顶成功！".equals(toast()));
        assertEquals("false", post.get("isTop").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.flag_top).getVisibility());
        // delete, after the question
        menu.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> detail.isFinishing());
        assertEquals("删除成功", toast());
        // Once deleted, the store's find returns null for the post id.
        assertNull(server.store.find("post", post.get("id").getAsString()));
    }

    @Test
    public void onlyTheSectionKeeperManagesAPost() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        TieziDetailActivity detail = openPost(loggedInSeller(), "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        View menu = menu(detail);
        // The seller is not keeper of bk1 here, so top, delete and elite are hidden and only
        // collect remains.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_jin).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_collect).getVisibility());
    }

    @Test
    public void collectAPostAndTakeItBack() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        TieziDetailActivity detail = openPost(loggedInSeller(), "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        View menu = menu(detail);
        assertEquals("收藏", text(menu, R.id.tv_collect));
        menu.findViewById(R.id.tv_collect).performClick();
        // Collect toggles: the label changes to 已收藏 and a collect record of type "post" is stored
        // for the seller.
        await(() -> "已收藏".equals(text(menu, R.id.tv_collect)));
        List<JsonObject> collected = server.store.where("collect", "sourceId", post.get("id").getAsString());
        assertEquals(1, collected.size());
        assertEquals(me().get("id").getAsString(), collected.get(0).get("appUserId").getAsString());
        assertEquals("post", collected.get(0).get("collectType").getAsString());
        menu.findViewById(R.id.tv_collect).performClick();
        await(() -> "收藏".equals(text(menu, R.id.tv_collect)));
        // A second tap removes that record and restores the 收藏 label.
        assertTrue(server.store.where("collect", "sourceId", post.get("id").getAsString()).isEmpty());
    }

    @Test
    public void reportAPost() {
        JsonObject post = post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        TieziDetailActivity detail = openPost(loggedInSeller(), "bk1", 0);
        await(() -> "山水画的皴法".equals(text(detail, R.id.tv_title)));
        menu(detail).findViewById(R.id.tv_jubao).performClick();
        tapInDialog("谣言及虚假信息");
        await(() -> "非常感谢你的举报！".equals(toast()));
        // The complaint's source id is stored under the field name "soureId", and the lookup has
        // to use that exact key.
        List<JsonObject> reports = server.store.where("complain", "soureId", post.get("id").getAsString());
        assertEquals(1, reports.size());
        assertEquals("谣言及虚假信息", reports.get(0).get("content").getAsString());
        assertEquals("post", reports.get(0).get("complainType").getAsString());
        assertEquals(me().get("id").getAsString(), reports.get(0).get("userId").getAsString());
    }

    @Test
    public void manageMyPosts() {
        MainActivity main = loggedInSeller();
        // Two posts by the seller and one by a buyer; the 3-point post belongs to the seller.
        JsonObject mine = post("bk31", me(), "转行做艺术品电商", "2", 3);
        post("bk32", me(), "新店开张", "3", 0);
        post("bk11", buyer("13900000002", "画友小王"), "山水画的皴法", "1", 0);
        comment(mine, buyer("13900000003", "老张"), "加油");
        // With 0 points, opening the seller's own post below shows that it costs nothing.
        gold(0);
        click(main, R.id.rl_2);
        MyPostAty screen = next(main, MyPostAty.class);
        ListView list = (ListView) screen.findViewById(R.id.xlist_view);
        // myPosts reads only MyPostChildBean items, newest first, so the buyer's post is left out.
        await(() -> myPosts(list).equals(Arrays.asList("新店开张", "转行做艺术品电商")));
        View row = item(list, 1);
        assertEquals("13800000001", text(row, R.id.name));
        // Row 1 is 转行做艺术品电商; its name cell shows 13800000001 and its reply count the single seeded
        // comment.
        assertEquals("1", text(row, R.id.huiFuNum));
        // a row opens the post, one's own costing no points
        row.findViewById(R.id.all).performClick();
        BbsDetailActivity detail = next(screen, BbsDetailActivity.class);
        await(() -> "转行做艺术品电商".equals(text(detail, R.id.tv_title)));
        await(() -> comments(detail).equals(Collections.singletonList("加油")));
        // The balance stays 0 even though the post costs 3, because the seller wrote it.
        assertEquals("0", me().get("gold").getAsString());
        // delete
        item(list, 1).findViewById(R.id.tv_delete).performClick();
        await(() -> "删除成功".equals(toast()));
        assertNull(server.store.find("post", mine.get("id").getAsString()));
        await(() -> myPosts(list).equals(Collections.singletonList("新店开张")));
    }

    @Test
    public void postToTheForumWithPhotos() throws Exception {
        MainActivity main = loggedInSeller();
        click(main, R.id.sendneed);
        // sendneed opens a dialog, and its rl_3 entry starts the release screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_3).performClick();
        ReleaseForumAty screen = next(main, ReleaseForumAty.class);
        // choose keeps reopening the picker until its list has loaded, then taps the entry.
        choose(screen, R.id.rl_1, "国画");
        assertEquals("国画", text(screen, R.id.tv_fenlei));
        choose(screen, R.id.rl_2, "问答");
        type(screen, R.id.et_title, "求教工笔花鸟");
        type(screen, R.id.et_content, "工笔花鸟的底稿怎么起？");
        // two photos from the album, one after the other, and the second taken out again
        String kept = photo("huaniao.png", 40, 30).getPath();
        String removed = photo("shanshui.png", 60, 30).getPath();
        allowCameraAndStorage();
        GridView grid = (GridView) screen.findViewById(R.id.picgridview);
        // The grid starts with one add tile, and each kept photo adds one more cell.
        await(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.picimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // pickInSelector gets 9 for the first pick and 8 for the second, one fewer once a photo is
        // held.
        pickInSelector(screen, 9, kept);
        drawn(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.picimageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        pickInSelector(screen, 8, removed);
        // both photos are up and the screen holds their addresses (the uploads' callbacks add them)
        Map<?, ?> uploaded = ReflectionHelpers.getField(screen, "aliPic");
        await(() -> server.uploads.objects.size() == 2 && uploaded.size() == 2);
        drawn(() -> grid.getChildCount() == 3);
        // The newest photo sits at index 0, so this deletes the second pick and keeps huaniao.png.
        grid.getChildAt(0).findViewById(R.id.delatepic).performClick(); // the newest photo shows first
        drawn(() -> grid.getChildCount() == 2);
        click(screen, R.id.tv_commit);
        await(() -> "已成功发布帖子".equals(toast()));
        assertTrue(screen.isFinishing());
        List<JsonObject> posts = server.store.where("post", "appUserId", me().get("id").getAsString());
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0);
        // 国画 is section bk11 and 问答 is type "2", matching the list row and the question filter
        // seen in browseSectionsAndPosts.
        assertEquals("bk11", post.get("sectionId").getAsString());
        assertEquals("2", post.get("type").getAsString());
        assertEquals("求教工笔花鸟", post.get("title").getAsString());
        assertEquals("工笔花鸟的底稿怎么起？", post.get("content").getAsString());
        assertEquals(1, post.getAsJsonArray("imgs").size());
        // Only the kept photo remains in imgs, and its address must serve back the kept file.
        assertUploaded(post.getAsJsonArray("imgs").get(0).getAsJsonObject().get("imgPath").getAsString(), kept);
    }

    @Test
    public void aPostNeedsASectionATypeATitleTheTextAndAPhoto() {
        MainActivity main = loggedInSeller();
        click(main, R.id.sendneed);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_3).performClick();
        ReleaseForumAty screen = next(main, ReleaseForumAty.class);
        // The checks run in a fixed order (section, type, title, content, photo), and each toast
        // names the first field still missing.
        click(screen, R.id.tv_commit);
        assertEquals("请选择分类", toast());
        choose(screen, R.id.rl_1, "书法");
        click(screen, R.id.tv_commit);
        assertEquals("请选择类别", toast());
        choose(screen, R.id.rl_2, "精选");
        click(screen, R.id.tv_commit);
        assertEquals("请输入标题", toast());
        type(screen, R.id.et_title, "临帖心得");
        click(screen, R.id.tv_commit);
        assertEquals("请输入內容", toast());
        type(screen, R.id.et_content, "每天临一页");
        click(screen, R.id.tv_commit);
        assertEquals("请上传照片", toast());
        idle(500);
        // After every refusal the post table is still empty and the screen is still open.
        assertTrue(server.store.table("post").isEmpty());
        assertFalse(screen.isFinishing());
    }

    // ---- helpers ----

    private static JsonObject buyer(String phone, String name) {
        // newUser creates the account in the store; the returned object then gets a display name
        // and is marked as not a seller.
        JsonObject u = AccountRoutes.newUser(server.store, phone, "pw1234");
        u.addProperty("name", name);
        u.addProperty("isSeller", "false");
        return u;
    }

    /** A post a buyer made in the buyer app. */
    private static JsonObject post(String sectionId, JsonObject author, String title, String type, int integral) {
        // Fills the post as the server stores it; the content is derived from the title, e.g.
        // 山水画的皴法 becomes "山水画的皴法：请大家指教。", which readAPostAndItsCommentsForPoints asserts.
        JsonObject p = new JsonObject();
        p.addProperty("sectionId", sectionId);
        p.addProperty("appUserId", author.get("id").getAsString());
        p.addProperty("title", title);
        p.addProperty("content", title + "：请大家指教。");
        p.addProperty("type", type);
        // integral, isTop and isElite are stored as strings, and later tests compare them as
        // strings.
        p.addProperty("integral", String.valueOf(integral));
        p.addProperty("isTop", "false");
        p.addProperty("isElite", "false");
        p.addProperty("date", "2024-05-01 10:00");
        // Starts with an empty imgs array so that tests can append picture entries after
        // inserting.
        p.add("imgs", new JsonArray());
        return server.store.insert("post", p);
    }

    private static void gold(int points) {
        // Sets the logged-in user's points balance, stored as a string on the me() record.
        me().addProperty("gold", String.valueOf(points));
    }

    private static JsonObject comment(JsonObject post, JsonObject author, String content) {
        // A top-level comment tied to the post by its id, with no pictures.
        JsonObject c = new JsonObject();
        c.addProperty("postId", post.get("id").getAsString());
        c.addProperty("userId", author.get("id").getAsString());
        c.addProperty("content", content);
        c.add("imgs", new JsonArray());
        c.addProperty("date", "2024-05-01 11:00");
        return server.store.insert("postComment", c);
    }

    private static JsonObject reply(JsonObject comment, JsonObject author, String content) {
        // A reply tied to a comment by its id; its text goes in replyContent, not content.
        JsonObject r = new JsonObject();
        r.addProperty("commentId", comment.get("id").getAsString());
        r.addProperty("userId", author.get("id").getAsString());
        r.addProperty("replyContent", content);
        r.addProperty("date", "2024-05-01 12:00");
        return server.store.insert("postReply", r);
    }

    /** The forum's keepers make the seller the keeper of the section. */
    private static void keeper(String sectionId) {
        // Sets the section record's appUserId to the seller's id; the section must already exist
        // in the store, or find returns null.
        server.store.find("forumSection", sectionId).addProperty("appUserId", me().get("id").getAsString());
    }

    /** The post screen's menu (the top-right button). */
    private static View menu(Activity detail) {
        // Taps the top-right button and returns the latest popup's content view; it fails if no
        // popup was shown.
        click(detail, R.id.ib_more);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop.getContentView();
    }

    /** The forum tab, a tap on a post of the section's list, and 确定 on the points notice. */
    private static TieziDetailActivity openPost(MainActivity main, String bkId, int index) {
        click(main, R.id.bbs);
        // Waits until the section list holds more than index post rows, so row(main, bkId, index)
        // can find its row.
        await(() -> titles(main, bkId).size() > index);
        row(main, bkId, index).findViewById(R.id.relayout_item).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Every post opened from the list goes through this points notice first, even when the
        // post costs 0 points.
        assertEquals("查看帖子需要扣除相应积分", text(notice.findViewById(R.id.view_commom_content)));
        notice.findViewById(R.id.view_commom_submit).performClick();
        return next(main, TieziDetailActivity.class);
    }

    /** The comments the post screen lists. */
    private static List<String> comments(Activity detail) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv);
        // Reads only the RecyclerView's current child views, so only rows that have been laid out
        // are counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), R.id.tv_content));
        }
        return out;
    }

    /** Opens the picker (once its list has arrived) and picks the entry. */
    private static void choose(Activity screen, int picker, String entry) {
        // A one-element array lets the lambda hand the dialog out, since a local variable it
        // captures must be effectively final.
        Dialog[] dialog = new Dialog[1];
        await(() -> {
            click(screen, picker);
            dialog[0] = ShadowDialog.getLatestDialog();
            if (((ListView) dialog[0].findViewById(R.id.listView)).getAdapter().getCount() > 0) {
                return true;
            }
            // An empty list means the entries have not arrived yet; the dialog is dismissed so the
            // next attempt opens a fresh one instead of piling dialogs up.
            dialog[0].dismiss();
            return false;
        });
        ListView list = (ListView) dialog[0].findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(text(row, R.id.tv_fenleiitem))) {
                row.findViewById(R.id.tv_fenleiitem).performClick();
                return;
            }
        }
        // Fails the test when no row's text matches the entry.
        throw new AssertionError("no " + entry);
    }

    /** The picker the screen started for a result (the screens started before it are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> picker) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
            // When the queue of started activities runs out before the picker turns up, this
            // assertion fails the test.
            assertNotNull("no " + picker.getSimpleName() + " started", started);
        } while (!picker.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** The titles MyPostAty lists. */
    private static List<String> myPosts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Items of other types in the adapter are skipped; only MyPostChildBean items count as
            // posts.
            if (a.getItem(i) instanceof MyPostBean.MyPostChildBean) {
                out.add(text(a.getView(i, null, list), R.id.artName));
            }
        }
        return out;
    }

    private static View row(MainActivity main, String bkId, int index) {
        ListView list = (ListView) section(main, bkId).getView().findViewById(R.id.xlist_view);
        ListAdapter a = list.getAdapter();
        int n = -1;
        for (int i = 0; i < a.getCount(); i++) {
            // n counts only TieziBean items, so other items do not shift the index: with items
            // [other, post, post], index 1 returns position 2.
            if (a.getItem(i) instanceof TieziBean && ++n == index) {
                return a.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + index);
    }

    /** A view of the section's page (its list's head: once the section's own sections arrived). */
    private static View inSection(MainActivity main, String bkId, int id) {
        // A head view only appears once the section's child sections have arrived, so this waits
        // for both the fragment and the view.
        await(() -> section(main, bkId) != null && section(main, bkId).getView().findViewById(id) != null);
        return section(main, bkId).getView().findViewById(id);
    }

    private static BbsitemFragment1 section(MainActivity main, String bkId) {
        for (Fragment forum : main.getSupportFragmentManager().getFragments()) {
            if (!(forum instanceof ForumFragmentNew)) {
                continue;
            }
            for (Fragment f : forum.getChildFragmentManager().getFragments()) {
                // Matches on the "bkId" argument and requires a created view, so a page the pager
                // has not built yet counts as not found.
                if (f instanceof BbsitemFragment1 && bkId.equals(f.getArguments().getString("bkId")) && f.getView() != null) {
                    return (BbsitemFragment1) f;
                }
            }
        }
        return null;
    }

    /** The post titles the section's list shows. */
    private static List<String> titles(MainActivity main, String bkId) {
        List<String> out = new ArrayList<>();
        BbsitemFragment1 f = section(main, bkId);
        // A missing fragment yields an empty list rather than null, which lets callers poll with
        // size() or equals().
        if (f == null) {
            return out;
        }
        ListView list = (ListView) f.getView().findViewById(R.id.xlist_view);
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof TieziBean) {
                View row = a.getView(i, null, list);
                out.add(((TextView) row.findViewById(R.id.tv_PostName)).getText().toString());
            }
        }
        return out;
    }
}
