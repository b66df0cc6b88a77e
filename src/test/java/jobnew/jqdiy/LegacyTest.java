/*
 * Drives screens of the app under Robolectric against the in-process server. Each test seeds the
 * server's store directly, opens a screen with the Intent extras it reads, then asserts on views,
 * toasts, started activities and the rows the server stored. Forum tests first call oldForum to
 * build one top section with two sub-sections, then call post to add posts by one second member,
 * and the list counts and row positions follow from those seeds. Most tests log in a seller before
 * opening a screen. Loading and uploads finish asynchronously, so waits go through drawn or await
 * on a condition.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import artserver.AccountRoutes;
import artserver.Req;
import jobnew.jqdiy.activity.artwork.BabyDescriptionAty;
import jobnew.jqdiy.activity.artwork.BusinessDetailsAty;
import jobnew.jqdiy.activity.artwork.ClipImageActivity;
import jobnew.jqdiy.activity.artwork.FaBuLunTanAty;
import jobnew.jqdiy.activity.artwork.FenLeiAty;
import jobnew.jqdiy.activity.artwork.MyBalanceAty;
import jobnew.jqdiy.activity.artwork.PostDetailsAty;
import jobnew.jqdiy.activity.artwork.ReleaseArtworkAty1;
import jobnew.jqdiy.activity.artwork.ReleaseCommodityAty;
import jobnew.jqdiy.activity.artwork.SpecificationsAty;
import jobnew.jqdiy.activity.artwork.TiXianShenQingAty;
import jobnew.jqdiy.activity.artwork.TiXianShuoMingAty;
import jobnew.jqdiy.activity.bbs.BbsDetailActivity;
import jobnew.jqdiy.activity.bbs.BbsHeadviewItemDetailActivity;
import jobnew.jqdiy.activity.bbs.BbscommentdetailActivity;
import jobnew.jqdiy.activity.bbs.BbsitemFragment;
import jobnew.jqdiy.activity.bbs.MoreFenlActivity;
import jobnew.jqdiy.activity.bbs.SearchBbsActivity;
import jobnew.jqdiy.activity.bbs.SendBbsActivity;
import jobnew.jqdiy.activity.main.BbsFragment;
import jobnew.jqdiy.activity.main.FragmentModel;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.DaiquerenActivity;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.activity.my.ServiceContentActivity;
import jobnew.jqdiy.activity.setting.MybankcardActivity;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.util.selectpicture.ImageSelector;
import jobnew.jqdiy.util.selectpicture.ImageSelectorCropActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing opens, each started as its caller would start it. */
public class LegacyTest extends AppTestBase {

    // ---- the old forum ----

    @Test
    public void sectionPageListsItsPostsUnderThePinnedOnes() {
        // Three posts land in old11 and one in old12, so the old12 post must not appear on this
        // page; of the three old11 posts, the pinned one is expected in the header text rather
        // than as a row.
        oldForum();
        post("old11", "展讯：春季书画联展", true, false);
        post("old11", "秋山图赏析", false, true);
        post("old12", "花鸟小品", false, false);
        JsonObject video = post("old11", "新人报到", false, false);
        // Only this post gets video fields, so only its row is expected to show the player block
        // and hide the picture grid.
        video.addProperty("videoPath", "https://video.example/hello.mp4");
        video.addProperty("videoImgUrl", "https://video.example/hello.jpg");
        loggedInSeller();
        BbsHeadviewItemDetailActivity page = Robolectric.buildActivity(BbsHeadviewItemDetailActivity.class,
                new Intent().putExtra("sectionsBean", section("old11", "山水画"))).setup().get();
        assertEquals("山水画", text(page, R.id.acbar_title_on));
        ListView list = list(page, R.id.refreshlist);
        // Header and footer views are subtracted from the adapter count, so the 2 counts data rows
        // only: the elite post and the video post, with the pinned post shown above them.
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        assertEquals("展讯：春季书画联展", text(page, R.id.toponetxt));
        // Row 0 is the last post inserted, so rows are expected newest first, and its title is
        // shown wrapped in brackets.
        View newest = item(list, 0);
        assertEquals("【新人报到】", text(newest, R.id.title));
        assertEquals(View.GONE, newest.findViewById(R.id.zhiding).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.shipinrelat).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.noscrollview).getVisibility());
        assertEquals("https://video.example/hello.mp4",
                ((JCVideoPlayerStandard) newest.findViewById(R.id.videoplayer)).url);
        View elite = item(list, 1);
        assertEquals("【秋山图赏析】", text(elite, R.id.title));
        assertEquals("书友甲", text(elite, R.id.username));
        assertEquals("山水画", text(elite, R.id.fromwhere));
        assertEquals(View.VISIBLE, elite.findViewById(R.id.zhiding).getVisibility());
        // Tapping the row starts the post page with the post's store id as the id extra, which is
        // read back from the next started Intent.
        elite.findViewById(R.id.itemlin).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BbsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Req.str(server.store.findBy("post", "title", "秋山图赏析"), "id"), open.getStringExtra("id"));
    }

    @Test
    public void sectionPageLoadsTheNextPageOnPullUp() {
        oldForum();
        // Twelve posts against a first page of ten rows, so the pull-up must fetch the remaining
        // two and append them after the first ten.
        for (int i = 1; i <= 12; i++) {
            post("old11", "习作" + i, false, false);
        }
        loggedInSeller();
        BbsHeadviewItemDetailActivity page = Robolectric.buildActivity(BbsHeadviewItemDetailActivity.class,
                new Intent().putExtra("sectionsBean", section("old11", "山水画"))).setup().get();
        PullToRefreshListView pull = page.findViewById(R.id.refreshlist);
        ListView list = pull.getRefreshableView();
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 10 + list.getFooterViewsCount());
        long settled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settled);
        // The pull-up listener is called directly on the activity instead of through a drag
        // gesture, so only the paging request is exercised.
        page.onPullUpToRefresh(pull);
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 12 + list.getFooterViewsCount());
        // Newest first, the first page holds posts 12 down to 3, so positions 10 and 11 after the
        // append are posts 2 and 1.
        assertEquals("【习作2】", text(item(list, 10), R.id.title));
        assertEquals("【习作1】", text(item(list, 11), R.id.title));
    }

    @Test
    public void moreSectionsOfATopSection() {
        oldForum();
        post("old11", "秋山图赏析", false, false);
        post("old11", "新人报到", false, false);
        // bkId names the top section, and the screen lists its two sub-sections, each row counting
        // its own posts: two for old11 and none for old12.
        MoreFenlActivity more = Robolectric.buildActivity(MoreFenlActivity.class,
                new Intent().putExtra("title", "title").putExtra("bkId", "old1")).setup().get();
        ListView list = list(more, R.id.refreshlist);
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        View first = item(list, 0);
        assertEquals("山水画", text(first, R.id.title));
        assertEquals("主贴:2", text(first, R.id.number));
        View second = item(list, 1);
        assertEquals("花鸟画", text(second, R.id.title));
        assertEquals("主贴:0", text(second, R.id.number));
        // The tap target is the count view inside the row, not the row itself, and it opens that
        // sub-section's page.
        first.findViewById(R.id.count).performClick();
        BbsHeadviewItemDetailActivity page = next(more, BbsHeadviewItemDetailActivity.class);
        assertEquals("山水画", text(page, R.id.acbar_title_on));
    }

    @Test
    public void searchPostsByTitle() {
        oldForum();
        post("old11", "秋山图赏析", false, true);
        post("old12", "花鸟小品", false, false);
        post("old12", "秋日写生", false, false);
        MainActivity main = loggedInSeller();
        // Switches the main screen to the forum fragment directly, then idles briefly so its views
        // exist before the search button is clicked.
        main.switchcont(null, new FragmentModel(1, new BbsFragment()));
        idle(100);
        click(main, R.id.action_xinxi_left);
        SearchBbsActivity search = next(main, SearchBbsActivity.class);
        ListView list = list(search, R.id.refreshlist);
        // Search matches title substrings across both sub-sections: one character matches the two
        // titles that contain it, and the two-character query matches only the elite post.
        type(search, R.id.searchcontent, "秋");
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        type(search, R.id.searchcontent, "秋山");
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        View found = item(list, 0);
        assertEquals("秋山图赏析", text(found, R.id.content));
        // The elite flag set through post shows as a badge on the search row, and the full title
        // sits in the content field without brackets.
        assertEquals(View.VISIBLE, found.findViewById(R.id.jinghuatie).getVisibility());
        // Clearing the query leaves no data rows rather than listing every post.
        type(search, R.id.searchcontent, "");
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    /** Waits on the forum's post/findAllSection (ForumRoutes). */
    @Test
    public void oldForumTabShowsSectionsAndTheirPosts() {
        oldForum();
        post("old11", "秋山图赏析", false, false);
        MainActivity main = loggedInSeller();
        main.switchcont(null, new FragmentModel(1, new BbsFragment()));
        idle(100);
        RadioGroup tabs = main.findViewById(R.id.rg_nav_content);
        // Tabs are built from the top sections once they load, so tab returns null until then and
        // the wait polls for it.
        drawn(() -> tab(tabs, "国画") != null);
        tab(tabs, "国画").performClick();
        int page = tab(tabs, "国画").getId();
        // The tag follows FragmentPagerAdapter's naming of pager id plus item id, so this lookup
        // finds the fragment only if the pager's item id for the page equals the tab's view id.
        BbsitemFragment section = (BbsitemFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.collectionlist + ":" + page);
        ListView posts = list(section.getView(), R.id.refreshlist);
        // The tab lists posts from the sub-sections under the top section, and the single seeded
        // post's row names old11 as its origin.
        drawn(() -> posts.getAdapter().getCount() == posts.getHeaderViewsCount() + 1 + posts.getFooterViewsCount());
        View post = item(posts, 0);
        assertEquals("【秋山图赏析】", text(post, R.id.title));
        assertEquals("书友甲", text(post, R.id.username));
        assertEquals("山水画", text(post, R.id.fromwhere));
        drawn(() -> section.getView().findViewById(R.id.noscrollgridview) != null); // the sub-sections' header has come
        GridView subs = section.getView().findViewById(R.id.noscrollgridview);
        // The first cell of the sub-section grid is old11, whose number shows a plus sign before
        // its one post.
        View shanshui = row(subs, 0);
        assertEquals("山水画", text(shanshui, R.id.title));
        assertEquals("+1", text(shanshui, R.id.number));
        shanshui.findViewById(R.id.countline).performClick();
        BbsHeadviewItemDetailActivity sectionPage = next(main, BbsHeadviewItemDetailActivity.class);
        assertEquals("山水画", text(sectionPage, R.id.acbar_title_on));
        // The more link passes the top section's id, old1, as bkId to the list of sub-sections.
        section.getView().findViewById(R.id.moreview).performClick();
        MoreFenlActivity more = next(main, MoreFenlActivity.class);
        assertEquals("old1", more.getIntent().getStringExtra("bkId"));
    }

    /** Waits on the forum's post/add-post (ForumRoutes) and the upload credentials OssCtrl/getSTS (ArtworkRoutes). */
    @Test
    public void postWithAPictureFromTheForumTab() throws Exception {
        File lotus = photo("lotus.png", 120, 90);
        allowCameraAndStorage();
        oldForum();
        MainActivity main = loggedInSeller();
        main.switchcont(null, new FragmentModel(1, new BbsFragment()));
        idle(100);
        RadioGroup tabs = main.findViewById(R.id.rg_nav_content);
        drawn(() -> tab(tabs, "国画") != null);
        tab(tabs, "国画").performClick();
        // The form is opened from the tab of top section old1, and the stored sectionId is
        // asserted as old1, not a sub-section.
        click(main, R.id.editbbs);
        SendBbsActivity send = next(main, SendBbsActivity.class);
        // no recorder here: it closes at once, and the post goes without a video
        click(send, R.id.addvideo);
        WechatRecoderActivity recorder = next(send, WechatRecoderActivity.class);
        assertEquals("无法录制视频", toast());
        // Hands the recorder's result back to the form, which must then leave the video block
        // hidden and the add-video button shown.
        result(send, recorder);
        assertEquals(View.GONE, send.findViewById(R.id.shipinrelat).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.addvideo).getVisibility());
        // a picture from the album
        GridView pictures = send.findViewById(R.id.gridviewp);
        // Cell 0 of the picture grid is the add tile; after an album pick the grid holds the
        // picture plus the tile, hence two children.
        row(pictures, 0).findViewById(R.id.bbspic).performClick();
        pickFromAlbum(send, lotus.getPath());
        drawn(() -> pictures.getChildCount() == 2);
        type(send, R.id.title, "雨后荷塘写生");
        type(send, R.id.content, "清晨在西湖边画的荷花，请大家指点。");
        // The form finishes after sending the post, so the wait on isFinishing comes before the
        // store is read.
        click(send, R.id.action_right_right);
        await(send::isFinishing);
        assertEquals("发布帖子成功！", toast());
        JsonObject post = server.store.findBy("post", "title", "雨后荷塘写生");
        assertEquals("old1", Req.str(post, "sectionId"));
        // The author is the logged-in seller, found by username in appUser, not the seeded forum
        // member.
        assertEquals(Req.str(server.store.findBy("appUser", "username", "13800000001"), "id"), Req.str(post, "appUserId"));
        assertEquals("清晨在西湖边画的荷花，请大家指点。", Req.str(post, "content"));
        // Only the first image entry is checked: its path must point under the server's files
        // route and fetch a non-empty body.
        String picture = post.getAsJsonArray("imgs").get(0).getAsJsonObject().get("imgPath").getAsString();
        assertTrue(picture.startsWith(server.url() + "/files/"));
        assertTrue(get(picture).length > 0);
    }

    /** Waits on the forum's post/cmmt-detail and reply/reply-cmmt (ForumRoutes). */
    @Test
    public void replyToAComment() {
        oldForum();
        JsonObject post = post("old11", "秋山图赏析", false, false);
        // The comment is inserted straight into postComment with the seeded member as author,
        // because the test only drives the reply side.
        JsonObject comment = new JsonObject();
        comment.addProperty("postId", Req.str(post, "id"));
        comment.addProperty("userId", Req.str(post, "appUserId"));
        comment.addProperty("content", "笔墨很有宋人意趣");
        comment.add("imgs", new JsonArray());
        comment.addProperty("date", "2026-08-01 11:00");
        server.store.insert("postComment", comment);
        loggedInSeller();
        BbscommentdetailActivity detail = Robolectric.buildActivity(BbscommentdetailActivity.class,
                new Intent().putExtra("tiziId", Req.str(comment, "id"))).setup().get();
        ExpandableListView list = ((PullToRefreshExpandableListView) detail.findViewById(R.id.pulllistview)).getRefreshableView();
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        View shown = item(list, 0);
        assertEquals("笔墨很有宋人意趣", text(shown, R.id.content));
        assertEquals("书友甲", text(shown, R.id.username));
        type(detail, R.id.contentspeak, "谢谢指点");
        click(detail, R.id.sendcomment);
        // The reply is sent in the background, so the test waits for the success toast before
        // reading postReply.
        await(() -> "评论成功！".equals(toast()));
        JsonObject reply = server.store.findBy("postReply", "commentId", Req.str(comment, "id"));
        assertEquals("谢谢指点", Req.str(reply, "replyContent"));
        assertEquals(Req.str(server.store.findBy("appUser", "username", "13800000001"), "id"), Req.str(reply, "userId"));
        // After a reply the list shows two rows, the comment and the reply; the reply row's text
        // is the replier's username followed directly by the content, with no separator.
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        View replyRow = item(list, 1);
        assertEquals("13800000001谢谢指点", text(replyRow, R.id.comment));
        // The input box is expected empty after a successful send.
        assertEquals("", text(detail, R.id.contentspeak));
    }

    @Test
    public void postAndReplyChecks() {
        oldForum();
        loggedInSeller();
        SendBbsActivity send = Robolectric.buildActivity(SendBbsActivity.class,
                new Intent().putExtra("sectionsBean", section("old11", "山水画"))).setup().get();
        // The checks run in a fixed order (title, then content, then picture) and each click
        // reports only the first field that is missing, so filling the fields one at a time walks
        // through all three messages.
        click(send, R.id.action_right_right);
        assertEquals("请输入标题！", toast());
        type(send, R.id.title, "雨后荷塘写生");
        click(send, R.id.action_right_right);
        assertEquals("请输入帖子内容！", toast());
        type(send, R.id.content, "清晨在西湖边画的荷花。");
        click(send, R.id.action_right_right);
        assertEquals("请添加图片！", toast());
        // The form stays open while a check fails.
        assertFalse(send.isFinishing());
        // a comment's page opened without a comment closes; an empty reply is not sent
        BbscommentdetailActivity none = start(BbscommentdetailActivity.class);
        assertEquals("数据异常，请稍后重试！", toast());
        assertTrue(none.isFinishing());
        BbscommentdetailActivity detail = Robolectric.buildActivity(BbscommentdetailActivity.class,
                new Intent().putExtra("tiziId", "1")).setup().get();
        click(detail, R.id.sendcomment);
        assertEquals("请输入评论内容！", toast());
        // Idles so that any request started by the clicks would have reached the server before the
        // tables are checked for emptiness.
        idle(200);
        assertTrue(server.store.table("post").isEmpty());
        assertTrue(server.store.table("postReply").isEmpty());
    }

    @Test
    public void balanceToWithdrawalNotesAndCards() {
        // The card is tied to the seller by userId, and the card list shows a bank name resolved
        // from bankNameId rather than the raw id.
        JsonObject u = seller("13800000001", "abc123");
        JsonObject card = new JsonObject();
        card.addProperty("userId", Req.str(u, "id"));
        card.addProperty("name", "张三");
        card.addProperty("cardNumber", "6222020200112345679");
        card.addProperty("bankNameId", "6");
        server.store.insert("bankcard", card);
        login("13800000001", "abc123");
        MyBalanceAty balance = start(MyBalanceAty.class);
        assertEquals("我的余额", text(balance, R.id.acbar_title_on));
        click(balance, R.id.tv_tixian);
        TiXianShenQingAty apply = next(balance, TiXianShenQingAty.class);
        assertEquals("提现说明", text(apply, R.id.action_right_title));
        // The notes page opens from the apply screen's title-bar text, and the apply screen is
        // then used again to open the card picker, so both child screens are started from it.
        click(apply, R.id.action_right_title);
        TiXianShuoMingAty notes = next(apply, TiXianShuoMingAty.class);
        assertEquals("提现说明", text(notes, R.id.acbar_title_on));
        click(apply, R.id.rl_selectBank);
        MybankcardActivity cards = next(apply, MybankcardActivity.class);
        ListView list = list(cards, R.id.pulllistview);
        // One card row for the one stored card.
        drawn(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        View row = item(list, 0);
        assertEquals("招商银行", text(row, R.id.bankname));
        assertEquals("6222020200112345679", text(row, R.id.banknumber));
    }

    @Test
    public void goodsUploadSpecificationsAndDescription() {
        ReleaseCommodityAty goods = start(ReleaseCommodityAty.class);
        assertEquals("上传商品", text(goods, R.id.acbar_title_on));
        click(goods, R.id.shopguige);
        SpecificationsAty specs = next(goods, SpecificationsAty.class);
        // The title-bar button of the specification screen opens a dialog that adds one entry.
        click(specs, R.id.action_right_right);
        Dialog add = dialog();
        ((TextView) add.findViewById(R.id.et_content)).setText("尺寸 30x40cm");
        // Confirming with text in the box dismisses the dialog.
        add.findViewById(R.id.tv_queren).performClick();
        assertFalse(add.isShowing());
        // Back on the goods form, the description entry opens a separate screen.
        click(goods, R.id.shopmiaoshu);
        BabyDescriptionAty description = next(goods, BabyDescriptionAty.class);
        assertEquals("宝贝描述", text(description, R.id.acbar_title_on));
    }

    @Test
    public void postDetailMenuOpensTheForumPostForm() {
        // No post with id 1 is seeded; the test checks only the menu and navigation, not loaded
        // content.
        loggedInSeller();
        PostDetailsAty detail = Robolectric.buildActivity(PostDetailsAty.class,
                new Intent().putExtra("id", "1")).setup().get();
        assertEquals("帖子详情", text(detail, R.id.acbar_title_on));
        // The title-bar button shows the overlay menu, and a tap on the full-size view behind it
        // hides the menu again.
        click(detail, R.id.action_right_right);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_otherFunction).getVisibility());
        click(detail, R.id.allView);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_otherFunction).getVisibility());
        click(detail, R.id.action_right_right);
        // Choosing edit both hides the menu and opens the forum post form, which has a submit
        // label in its title bar.
        click(detail, R.id.tv_bianji);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_otherFunction).getVisibility());
        FaBuLunTanAty form = next(detail, FaBuLunTanAty.class);
        assertEquals("发布论坛", text(form, R.id.acbar_title_on));
        assertEquals("提交", text(form, R.id.action_right_title));
    }

    @Test
    public void businessDetailsCategory() {
        BusinessDetailsAty details = start(BusinessDetailsAty.class);
        assertEquals("营业详情", text(details, R.id.acbar_title_on));
        click(details, R.id.rl_fenlei);
        ListView categories = dialog().findViewById(R.id.listView);
        // The category dialog lists fixed entries, and position 3 is expected to carry this label.
        View training = row(categories, 3);
        assertEquals("培训", text(training, R.id.tv_fenleiitem));
        // Picking an entry closes the dialog and copies its text onto the details screen.
        training.findViewById(R.id.tv_fenleiitem).performClick();
        assertFalse(dialog().isShowing());
        assertEquals("培训", text(details, R.id.tv_fenleiName));
    }

    @Test
    public void pendingListAndServiceContent() {
        loggedInSeller();
        DaiquerenActivity pending = start(DaiquerenActivity.class);
        assertEquals("待确认", text(pending, R.id.acbar_title_on));
        // The pending list has an adapter with no items on open, as nothing is seeded for this
        // seller.
        assertEquals(0, ((ListView) pending.findViewById(R.id.noscrolllist)).getAdapter().getCount());
        click(pending, R.id.xinxire);
        next(pending, MessageActivity.class);
        // The service content screen is started on its own, and its back arrow finishes it.
        ServiceContentActivity content = start(ServiceContentActivity.class);
        assertEquals("服务内容", text(content, R.id.acbar_title_on));
        click(content, R.id.acbar_back_on);
        assertTrue(content.isFinishing());
    }

    /** Waits on ArtworkRoutes (dictionary/list, OssCtrl/getSTS, art/newIndustry, art/save) and its reference data. */
    @Test
    public void releaseAnArtworkOnTheOldForm() throws Exception {
        File vase = photo("vase.png", 64, 64);
        allowCameraAndStorage();
        loggedInSeller();
        ReleaseArtworkAty1 release = start(ReleaseArtworkAty1.class);
        assertEquals("发布艺术品", text(release, R.id.acbar_title_on));
        click(release, R.id.rl_1);
        FenLeiAty fenlei = next(release, FenLeiAty.class);
        row(fenlei.findViewById(R.id.gridView), 0).findViewById(R.id.ll_all).performClick();
        // The category picker returns its choice as an activity result; result hands it back, so
        // the form then shows a non-empty category name.
        result(release, fenlei);
        String category = text(release, R.id.tv_fenleiName);
        assertFalse(category.isEmpty());
        // the years list comes with the dictionary
        drawn(() -> {
            click(release, R.id.rl_3);
            return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.listView) != null;
        });
        View year = row(dialog().findViewById(R.id.listView), 0);
        String yearName = text(year, R.id.tv_fenleiitem);
        year.findViewById(R.id.tv_fenleiitem).performClick();
        assertEquals(yearName, text(release, R.id.tv_years));
        // the second condition, with a picture from the album (a shot the camera app did not save is not
        // uploaded, and the user is told)
        click(release, R.id.ll_two);
        row(release.findViewById(R.id.picgridview2), 0).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.album).performClick();
        pickInSelector(release, 9, vase.getPath());
        // A camera shot with no saved file must not upload and must raise the upload error toast,
        // while the album picture goes on uploading.
        ArtworkTest.takePhoto(release, R.id.picgridview2, null);
        await(() -> "图片上传异常，请稍后重试！".equals(toast()));
        type(release, R.id.et_cangpinName, "青花缠枝莲纹瓶");
        type(release, R.id.et_length, "20");
        type(release, R.id.et_wide, "20");
        type(release, R.id.et_high, "45");
        type(release, R.id.et_money, "10000");
        // The dollar field fills itself from the price typed into et_money.
        assertFalse(text(release, R.id.et_dollar).isEmpty());
        type(release, R.id.et_baoliujia, "8000");
        type(release, R.id.et_jieshao, "清代青花瓶，品相完整");
        type(release, R.id.et_qipaijia, "5000");
        // once the picture is up, a third condition ticked without a picture of its own is refused
        await(() -> !server.uploads.objects.isEmpty());
        Thread.sleep(500);
        // The third condition is ticked with no picture of its own, so submit is refused with the
        // condition message; the second tick unticks it.
        click(release, R.id.ll_three);
        click(release, R.id.tv_tijiao);
        assertEquals("请选择品相并上传品相照片", toast());
        click(release, R.id.ll_three);
        // the picture uploads in the background: "提交" is refused until it is up
        drawn(() -> {
            ShadowToast.reset();
            click(release, R.id.tv_tijiao);
            return toast() == null;
        });
        await(release::isFinishing);
        assertEquals("已成功上传艺术品", toast());
        JsonObject art = server.store.findBy("art", "name", "青花缠枝莲纹瓶");
        // Price and asking price are stored as the strings typed, and storeId comes from the
        // seller's appUser record.
        assertEquals("10000", Req.str(art, "price"));
        assertEquals("5000", Req.str(art, "askingPrice"));
        assertEquals(Req.str(server.store.findBy("appUser", "username", "13800000001"), "storeId"), Req.str(art, "storeId"));
        assertTrue(Req.str(art, "imgUrl").startsWith(server.url() + "/files/"));
        assertTrue(get(Req.str(art, "imgUrl")).length > 0);
    }

    @Test
    public void pickAPictureAndCropIt() throws Exception {
        // The source is 300 by 200, and the crop keeps a square whose side is the shorter edge, so
        // the result is expected to be 200 by 200.
        File picture = photo("peony.png", 300, 200);
        allowCameraAndStorage();
        ReleaseCommodityAty goods = start(ReleaseCommodityAty.class);
        ViewGroup grid = goods.findViewById(R.id.picgridview);
        row(grid, 0).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.album).performClick();
        ImageSelectorCropActivity picker = next(goods, ImageSelectorCropActivity.class);
        RecyclerView images = picker.findViewById(R.id.list);
        row(images, 0).performClick();
        // Picking one image shows the selection count, here 1.
        assertEquals("1", text(picker, R.id.tv_finish_tip));
        click(picker, R.id.finishSelected);
        ClipImageActivity clip = next(picker, ClipImageActivity.class);
        // The crop screen receives the picked file as its Intent data.
        assertEquals(picture.getAbsolutePath(), clip.getIntent().getData().getPath());
        idle(100);
        click(clip, R.id.action_right_title);
        // Results pass back in order, from crop to picker and then from picker to the goods form;
        // skipping either step would leave the goods grid unchanged.
        result(picker, clip);
        result(goods, picker);
        // the cropped square is the new first picture of the goods, before the "add" tile
        drawn(() -> grid.getChildCount() == 2);
        // The cropped file's path is read from the picker's result Intent, the same Intent the
        // goods form received.
        String path = ImageSelector.getImagePaths(shadowOf(picker).getResultIntent()).get(0);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(200, cropped.getHeight());
        // Only the picture cell shows a delete icon; the trailing add tile keeps it hidden.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.delatepic).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.delatepic).getVisibility());
    }

    @Test
    public void pickerChecks() throws Exception {
        photo("plum.png", 50, 50);
        allowCameraAndStorage();
        BusinessDetailsAty details = start(BusinessDetailsAty.class);
        ViewGroup grid = details.findViewById(R.id.picgridview);
        row(grid, 0).findViewById(R.id.picimageview).performClick();
        dialog().findViewById(R.id.album).performClick();
        ImageSelectorCropActivity picker = next(details, ImageSelectorCropActivity.class);
        // nothing picked
        click(picker, R.id.finishSelected);
        assertEquals("请选择照片", toast());
        assertFalse(picker.isFinishing());
        // a second tap takes the pick back
        RecyclerView images = picker.findViewById(R.id.list);
        row(images, 0).performClick();
        // The finish tip appears on one selection and hides again when the same image is tapped a
        // second time, which leaves nothing selected.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.fl_finish_tip).getVisibility());
        row(images, 0).performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.fl_finish_tip).getVisibility());
        // leaving the crop screen by its back arrow crops nothing, and nothing comes back
        row(images, 0).performClick();
        click(picker, R.id.finishSelected);
        ClipImageActivity clip = next(picker, ClipImageActivity.class);
        // Backing out of the crop screen returns no picture, so the picker stays open and the grid
        // keeps only its add tile.
        click(clip, R.id.acbar_back_on);
        result(picker, clip);
        assertFalse(picker.isFinishing());
        assertEquals(1, ((GridView) grid).getAdapter().getCount());
    }

    // ---- helpers ----

    static RadioButton tab(RadioGroup tabs, String name) {
        // Matches on the visible label and returns the first match, or null when no tab carries
        // the label; the forum tests poll on that null to wait for the tabs to load.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            if (name.equals(tab.getText().toString())) {
                return tab;
            }
        }
        return null;
    }

    static byte[] get(String url) throws Exception {
        // With a non-success status, getInputStream throws, so callers that assert a non-empty
        // body also show that the fetch succeeded.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The forum's sections as the old screens show them: a top section with two under it. */
    static void oldForum() {
        // parentId "0" marks a top section, and the other two point at old1, giving that section
        // two sub-sections.
        section("old1", "国画", "0");
        section("old11", "山水画", "old1");
        section("old12", "花鸟画", "old1");
    }

    static void section(String id, String name, String parentId) {
        JsonObject sec = new JsonObject();
        sec.addProperty("id", id);
        sec.addProperty("name", name);
        sec.addProperty("parentId", parentId);
        // Every section is stored with an empty image.
        sec.addProperty("image", "");
        server.store.insert("forumSection", sec);
    }

    /** A section as its caller hands it to a section's page. */
    static SectionsBean section(String id, String name) {
        // Only id and name are set on the bean that callers pass as the sectionsBean extra.
        SectionsBean bean = new SectionsBean();
        bean.id = id;
        bean.name = name;
        return bean;
    }

    /** A post by another member (posts of others can't come from this app). */
    static JsonObject post(String sectionId, String title, boolean pinned, boolean elite) {
        // The author is looked up by display name and created only on first use, so all posts in a
        // test share one member.
        JsonObject author = server.store.findBy("appUser", "name", "书友甲");
        if (author == null) {
            author = AccountRoutes.newUser(server.store, "13900000009", "x");
            author.addProperty("name", "书友甲");
        }
        JsonObject post = new JsonObject();
        post.addProperty("sectionId", sectionId);
        post.addProperty("appUserId", Req.str(author, "id"));
        post.addProperty("title", title);
        post.addProperty("content", title + "，欢迎交流。");
        post.addProperty("type", "1");
        post.add("imgs", new JsonArray());
        post.addProperty("integral", "0");
        // The flags are stored as the strings "true" or "false".
        post.addProperty("isTop", String.valueOf(pinned));
        post.addProperty("isElite", String.valueOf(elite));
        // Every post gets the same date, so the newest-first order the tests expect does not come
        // from this field.
        post.addProperty("date", "2026-08-01 10:00");
        // Returns the stored row, so callers can read its id or add fields to it.
        return server.store.insert("post", post);
    }

    static <A extends Activity> A start(Class<A> screen) {
        // setup runs the activity through create, start and resume with a bare Intent, so screens
        // that need extras are built directly instead.
        return Robolectric.buildActivity(screen).setup().get();
    }
}
