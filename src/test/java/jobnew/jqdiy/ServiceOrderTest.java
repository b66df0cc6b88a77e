/*
 * Robolectric tests drive the seller's service-order screens and the poster's need screens from
 * the main screen's "my" tab. Each test seeds records straight into server.store, clicks through
 * the real activities, then checks the texts and toasts shown and the records left in the store.
 * The helpers at the bottom build that state: seller() records the logged-in user's ids,
 * serveOrder inserts an order in a chosen state, and posted() walks the posting and bidding flow
 * and logs back in. The fields storeId, sellerId, needId and bidderIds are filled by those helpers
 * and read later, so a test must call seller() or posted() first; JUnit makes a fresh instance for
 * each test, so they start empty every time.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import artserver.AccountRoutes;
import artserver.ServiceRoutes;

import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.main.NeedlistFragment;
import jobnew.jqdiy.activity.main.SendneedFragment;
import jobnew.jqdiy.activity.my.MyneedActivity;
import jobnew.jqdiy.activity.my.MyneeddetailActivity;
import jobnew.jqdiy.activity.my.ServiceOrderActivity;
import jobnew.jqdiy.activity.my.ServiceShouhouActivity;
import jobnew.jqdiy.activity.my.ServiceorderdetailActivity;
import jobnew.jqdiy.activity.my.ToubiaoDetailActivity;
import jobnew.jqdiy.activity.my.babydescript.ServiceCommentActivity;
import jobnew.jqdiy.activity.needlist.NeedlistDetailActivity;
import jobnew.jqdiy.activity.sendneed.SendcehuaActivity;
import jobnew.jqdiy.activity.setting.PayUiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service orders and needs, from the "my" tab of the main screen. */
public class ServiceOrderTest extends AppTestBase {
    /**
     * Set by seller() and written into every seeded order, so serveOrder only ties an order to the
     * seller's store after seller() has run.
     */
    private String storeId;
    /**
     * The poster's user id; the rating test expects the stored comment's userId to match it,
     * because the poster is the one who rates.
     */
    private String sellerId;

    /**
     * Granted through the application's shadow before every test, so it already holds for each
     * activity a test later starts.
     */
    @Before
    public void userAllowsMicrophone() {
        // what the user grants when the service order list asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Two orders are seeded in different states, and only the sr_over one belongs under 待结束. 服务完成
     * then moves it to sevaluate, which takes it off the list.
     */
    @Test
    public void browseServiceOrdersAndFinishAService() {
        MainActivity main = seller();
        String done = serveOrder("sr_over", "上门装裱");
        serveOrder("sr_inplace", "书法课");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaijueshu_on);
        assertEquals("待结束", text(list, R.id.acbar_title_on));
        ExpandableListAdapter rows = rows(list);
        // The list loads asynchronously, so the test waits; exactly one group proves the
        // sr_inplace order seeded above is filtered out.
        await(() -> rows.getGroupCount() == 1);
        assertTrue(shownTexts(rows.getGroupView(0, true, null, null)).contains("待结束"));
        // A null convertView and parent make the adapter inflate a fresh row for group 0, child 0,
        // which is then read like a shown row.
        View row = rows.getChildView(0, 0, true, null, null);
        assertTrue(shownTexts(row).contains("上门装裱"));
        assertTrue(shownTexts(row).contains("￥300.00"));

        row.findViewById(R.id.fuwuwancheng).performClick();
        // Both conditions are awaited together, since the toast alone does not show that the list
        // has reloaded without the order.
        await(() -> "提交成功！".equals(toast()) && rows.getGroupCount() == 0);
        assertEquals("sevaluate", stat("serveOrder", done));
    }

    /**
     * Only a completed order is offered 删除订单 in the list, and deleting it removes the record from
     * the store.
     */
    @Test
    public void deleteACompletedServiceOrder() {
        MainActivity main = seller();
        String done = serveOrder("sr_completed", "上门装裱");
        ServiceOrderActivity list = serviceOrders(main, R.id.serviceyiwancheng_on);
        assertEquals("已完成", text(list, R.id.acbar_title_on));
        await(() -> rows(list).getGroupCount() == 1);
        View row = rows(list).getChildView(0, 0, true, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.shanchuorder).getVisibility());

        row.findViewById(R.id.shanchuorder).performClick();
        await(() -> "删除订单成功！".equals(toast()) && rows(list).getGroupCount() == 0);
        // Null means the record is gone from the store entirely, not merely given a new state.
        assertNull(server.store.find("serveOrder", done));
    }

    /** The shortcuts open only for a seller with a store. */
    @Test
    public void o14_shortcutsNeedAStore() {
        // The user has no store, so both shortcuts must be refused with a toast and open nothing.
        AccountRoutes.newUser(server.store, "13800000005", "abc123");
        MainActivity main = login("13800000005", "abc123");
        click(main, R.id.my);
        click(main, R.id.servicedaiqueren_on);
        assertEquals("请先开设店铺！", toast());
        click(main, R.id.myneed);
        assertEquals("请先开设店铺！", toast());
        // Idling first lets any pending start happen; the loop then drains every started intent.
        idle(100);
        // The pattern needs Activity right after the name, so it matches
        // jobnew.jqdiy.activity.my.ServiceOrderActivity but not MyneeddetailActivity.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertTrue(!i.getComponent().getClassName().matches(".*(ServiceOrder|Myneed)Activity"));
        }
    }

    @Test
    public void viewAServiceOrderAddARemarkAndSetOut() {
        MainActivity main = seller();
        String id = serveOrder("sr_setout", "上门装裱");
        // Added after seeding; the detail screen shows this store text in its storename view.
        server.store.find("store", storeId).addProperty("businessRemark", "专业装裱二十年");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaichufa_on);
        await(() -> rows(list).getGroupCount() == 1);
        rows(list).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();

        ServiceorderdetailActivity detail = next(list, ServiceorderdetailActivity.class);
        await(() -> "待出发".equals(text(detail, R.id.zhuangtai)));
        assertEquals("上门装裱", text(detail, R.id.shopname));
        // Built from the seeded order's name and phone fields.
        assertEquals("联系人：李女士  13900000002", text(detail, R.id.lianxiren));
        assertEquals("服务地点：杭州市西湖区文三路1号", text(detail, R.id.addresss));
        assertEquals("专业装裱二十年", text(detail, R.id.storename));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.service_content).getVisibility());
        // Two entries, one for each serviceContent line that serveOrder seeds.
        assertEquals(2, ((ListView) detail.findViewById(R.id.scrollcontent)).getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chufa).getVisibility());

        type(detail, R.id.beizhu, "带上装裱工具");
        click(detail, R.id.savebtn);
        await(() -> "保存成功！".equals(toast()));
        assertEquals("带上装裱工具", server.store.find("serveOrder", id).get("zremark").getAsString());

        // 出发 moves the order from sr_setout to sr_inplace; the screen then swaps the 出发 button for
        // 确认到位.
        click(detail, R.id.chufa);
        await(() -> "待到位".equals(text(detail, R.id.zhuangtai)));
        assertEquals("sr_inplace", stat("serveOrder", id));
        assertEquals(View.GONE, detail.findViewById(R.id.chufa).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.quredaowei).getVisibility());
        // The saved remark stays in the field after the state change.
        assertEquals("带上装裱工具", text(detail, R.id.beizhu));

        // a completed order's 删除订单 deletes it
        String done = serveOrder("sr_completed", "书法课");
        ServiceOrderActivity finished = serviceOrders(main, R.id.serviceyiwancheng_on);
        await(() -> rows(finished).getGroupCount() == 1);
        rows(finished).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();
        ServiceorderdetailActivity completed = next(finished, ServiceorderdetailActivity.class);
        await(() -> "已完成".equals(text(completed, R.id.zhuangtai)));
        tap(completed, R.id.shanchuorder);
        // The detail screen closes itself after deleting, so the test waits for that before
        // reading the toast.
        await(completed::isFinishing);
        assertEquals("删除订单成功！", toast());
        assertNull(server.store.find("serveOrder", done));
    }

    /** An empty remark is not sent; a move the buyer's side has overtaken gives the server's message. */
    @Test
    public void emptyRemarkAndAnOrderMovedMeanwhile() {
        MainActivity main = seller();
        String id = serveOrder("sr_inplace", "书法课");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaidaowei_on);
        await(() -> rows(list).getGroupCount() == 1);
        rows(list).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();
        ServiceorderdetailActivity detail = next(list, ServiceorderdetailActivity.class);
        await(() -> "待到位".equals(text(detail, R.id.zhuangtai)));

        // Nothing was typed; the toast is checked without waiting because the refusal happens
        // before any request is sent.
        click(detail, R.id.savebtn);
        assertEquals("请输入备注！", toast());
        assertTrue(!server.store.find("serveOrder", id).has("zremark"));

        // The store changes behind the screen, which still shows 待到位.
        server.store.find("serveOrder", id).addProperty("stat", "sr_cancel");
        click(detail, R.id.quredaowei);
        await(() -> "订单状态已变更，请刷新后重试".equals(toast()));
        // The server refused the move, so the state set on the record above is kept.
        assertEquals("sr_cancel", stat("serveOrder", id));
    }

    /**
     * An sr_after order carries a refund object, and that object feeds the money, reason and order
     * number shown here.
     */
    @Test
    public void agreeToAServiceRefund() {
        MainActivity main = seller();
        String id = serveOrder("sr_after", "上门装裱");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicetuikuan_on);
        await(() -> rows(list).getGroupCount() == 1);
        rows(list).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();

        ServiceShouhouActivity refund = next(list, ServiceShouhouActivity.class);
        await(() -> "300.00元".equals(text(refund, R.id.money)));
        assertEquals("师傅没有按时上门", text(refund, R.id.resoun));
        assertEquals("FW20240301001", text(refund, R.id.ordernumber));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.querentuikuan).getVisibility());

        click(refund, R.id.querentuikuan);
        await(refund::isFinishing);
        assertEquals("提交成功！", toast());
        JsonObject order = server.store.find("serveOrder", id);
        // The order ends in sr_refundSucess, spelled as the app stores it, and its refund record
        // is marked agree.
        assertEquals("sr_refundSucess", order.get("stat").getAsString());
        assertEquals("agree", order.getAsJsonObject("refund").get("stat").getAsString());
    }

    @Test
    public void browseMyNeedsAndPayForOne() {
        MainActivity main = posted("光影工作室");
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        // Exactly one need, the one posted() created.
        await(() -> rows(list) == 1);
        assertTrue(shownTexts(item(list, 0)).containsAll(Arrays.asList("测试艺术馆", "待确认", "婚礼策划", "￥10000")));
        // the bid accepted on the need's page: back on the list, it is to pay
        item(list, 0).findViewById(R.id.countlin).performClick();
        MyneeddetailActivity detail = next(needs, MyneeddetailActivity.class);
        accept(detail, 0);
        detail.finish();
        backTo(needs);
        // After the bid is confirmed the row reads 待付款 and offers a 支付 button, which the next step
        // clicks.
        await(() -> shownTexts(item(list, 0)).containsAll(Arrays.asList("待付款", "婚礼策划", "支付")));

        item(list, 0).findViewById(R.id.toplay).performClick();
        PayUiActivity pay = next(needs, PayUiActivity.class);
        assertEquals("10000", text(pay, R.id.countmoney));
        click(pay, R.id.postorder);
        // No channel is chosen yet, so the refusal is immediate and needs no wait.
        assertEquals("亲，请选择支付类型！", toast());
        click(pay, R.id.zhifubaopay);
        click(pay, R.id.postorder);
        // the Alipay SDK answers that nothing was paid: the screen stays, the need is still to pay
        await(() -> "支付失败".equals(toast()));
        // without WeChat on the device, the app says why
        click(pay, R.id.wxpay);
        click(pay, R.id.postorder);
        await(() -> "该微信版本不支持微信支付！".equals(toast()));
        // Each attempt leaves one payment record, in order: alipay first, then wxpay, and both
        // stay unpaid.
        List<JsonObject> payments = server.store.where("payment", "orderId", needId);
        assertEquals(Arrays.asList("alipay", "wxpay"), Arrays.asList(payments.get(0).get("channel").getAsString(), payments.get(1).get("channel").getAsString()));
        assertTrue(payments.stream().allMatch(p -> "unpaid".equals(p.get("stat").getAsString())));
        // Neither failure closes the pay screen, and the need stays in paying.
        assertTrue(!pay.isFinishing());
        assertEquals("paying", stat("need", needId));
    }

    @Test
    public void followANeedsProgress() {
        MainActivity main = posted("光影工作室");
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        await(() -> rows(list) == 1);
        item(list, 0).findViewById(R.id.countlin).performClick();
        MyneeddetailActivity detail = next(needs, MyneeddetailActivity.class);
        assertEquals("需求详情", text(detail, R.id.acbar_title_on));
        ListView steps = list(detail, R.id.refreshlist);
        // A freshly posted need has one step in its history.
        await(() -> rows(steps) == 1);
        assertEquals("待确认", shownTexts(item(steps, 0)).get(0));
        // The row's second text is the time of the first history entry, exactly as the store keeps
        // it.
        String posted = server.store.find("need", needId).getAsJsonArray("history").get(0).getAsJsonObject().get("time").getAsString();
        assertEquals(posted, shownTexts(item(steps, 0)).get(1));

        // once a bid is accepted, the need's page opened again shows the step
        accept(detail, 0);
        detail.finish();
        backTo(needs);
        item(list, 0).findViewById(R.id.countlin).performClick();
        ListView again = list(next(needs, MyneeddetailActivity.class), R.id.refreshlist);
        // After confirming, two steps are listed, newest first: 待付款 above 待确认.
        await(() -> rows(again) == 2);
        assertEquals("待付款", shownTexts(item(again, 0)).get(0));
        assertEquals("待确认", shownTexts(item(again, 1)).get(0));

        // the page of a need gone meanwhile, left before its steps answer: the error finds no screen to show on
        ShadowToast.reset();
        // The page asks about the unknown orderId "gone" and is destroyed while the store is
        // locked, so no answer can arrive while it is still alive.
        synchronized (server.store) { // the back end is slow: no answer comes before the page is left
            Robolectric.buildActivity(MyneeddetailActivity.class, new Intent().putExtra("orderId", "gone")).setup().destroy();
        }
        // The held-back answer now arrives; with toasts reset above, null proves no error toast
        // was shown after the page was gone.
        answered();
        assertNull(toast());
    }

    @Test
    public void viewANeedsBidsRefuseOneAndAcceptAnother() {
        MyneeddetailActivity detail = needDetail(posted("灯光小铺", "光影工作室"));
        ListView bids = (ListView) detail.findViewById(R.id.listview);
        await(() -> bids.getCount() == 2);
        row(bids, 1); // the page shows every bid, not one at a time
        assertEquals("婚礼策划方案", text(detail, R.id.tv_title));
        assertEquals("10000", text(detail, R.id.tv_money));
        assertTrue(shownTexts(item(bids, 0)).containsAll(Arrays.asList("灯光小铺", "灯光小铺：报价9000元", "拒绝", "确认")));

        item(bids, 1).findViewById(R.id.countlin).performClick();
        ToubiaoDetailActivity bid = next(detail, ToubiaoDetailActivity.class);
        assertEquals("光影工作室：报价9000元", text(bid, R.id.content));

        // Refusing the first bid takes it off the list, so bid index 0 then holds 光影工作室's bid,
        // which accept() confirms.
        item(bids, 0).findViewById(R.id.jujue).performClick();
        await(() -> "拒绝成功！".equals(toast()) && bids.getCount() == 1);
        accept(detail, 0);
        JsonObject need = server.store.find("need", needId);
        assertEquals("paying", need.get("stat").getAsString());
        // The need goes to the second bidder because the refused first bid shifted the list.
        assertEquals(bidderIds.get(1), need.get("sellerId").getAsString());
        JsonArray all = need.getAsJsonArray("bids");
        // The store keeps both bids, marked refuse and ok, even though the list shows one.
        assertEquals("refuse", all.get(0).getAsJsonObject().get("stat").getAsString());
        assertEquals("ok", all.get(1).getAsJsonObject().get("stat").getAsString());
        // Once a bid is accepted, the refuse/confirm buttons are hidden.
        assertEquals(View.GONE, item(bids, 0).findViewById(R.id.jujueandqure).getVisibility());
    }

    /** Paid and served, the need is rated (text and a photo first), then deleted from the list. */
    @Test
    public void rateACompletedService() throws Exception {
        MainActivity main = posted("光影工作室");
        String photo = photo("stage.png", 64, 48).getPath();
        MyneeddetailActivity detail = needDetail(main);
        accept(detail, 0);
        // After accept() the toplay button reads 支付.
        detail.findViewById(R.id.toplay).performClick();
        PayUiActivity pay = next(detail, PayUiActivity.class);
        click(pay, R.id.zhifubaopay);
        click(pay, R.id.postorder);
        // Alipay fails as in the pay test, so payment is instead recorded directly through
        // ServiceRoutes below.
        await(() -> "支付失败".equals(toast()));
        // paid (the payment service's notice, played here), then served by the store (no screen of this app moves it)
        ServiceRoutes.needPaid(server.store, needId);
        ServiceRoutes.needServed(server.store, needId);
        pay.finish();
        // Hands the closed pay screen's result back to the detail page, after which rateScreen
        // waits for 评价 on the toplay button.
        result(detail, pay);
        ServiceCommentActivity rate = rateScreen(detail);
        assertEquals("评价订单", text(rate, R.id.acbar_title_on));
        click(rate, R.id.action_right_title);
        assertEquals("请添加评论内容！", toast());
        type(rate, R.id.contenttxt, "策划周到，准时到场");
        ((RatingBar) rate.findViewById(R.id.ratingbarmiaoshu)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.ratingbarsell)).setRating(5);
        click(rate, R.id.action_right_title);
        assertEquals("请添加评论图片！", toast());
        // Neither refused submission stored a comment.
        assertEquals(0, server.store.table("comment").size());
        addPictureCell(rate);
        pickFromAlbum(rate, photo);
        click(rate, R.id.action_right_title);
        await(() -> "评价成功！".equals(toast()));
        assertTrue(rate.isFinishing());

        JsonObject comment = server.store.table("comment").get(0);
        assertEquals(needId, comment.get("orderId").getAsString());
        assertEquals("策划周到，准时到场", comment.get("content").getAsString());
        // The bars map across: ratingbarsell set to 5 is stored as star "5", and ratingbarmiaoshu
        // set to 4 as sellerService "4".
        assertEquals("5", comment.get("star").getAsString());
        assertEquals("4", comment.get("sellerService").getAsString());
        // The comment's store is the accepted bidder's; with one bidder that is bidderIds index 0.
        assertEquals(server.store.find("appUser", bidderIds.get(0)).get("storeId").getAsString(), comment.get("storeId").getAsString());
        // The rater is the need's poster, whose id seller() saved.
        assertEquals(sellerId, comment.get("userId").getAsString());
        assertEquals(1, comment.getAsJsonArray("imgs").size());
        assertUploaded(comment.getAsJsonArray("imgs").get(0).getAsString(), photo);
        assertEquals("sr_completed", stat("need", needId));
        // back on the need's page, which reloads it: rated, it can now be deleted, as the list offers
        result(detail, rate);
        await(() -> "删除订单".equals(text(detail, R.id.toplay)));
        detail.finish();
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        await(() -> rows(list) == 1);
        assertTrue(shownTexts(item(list, 0)).containsAll(Arrays.asList("已完成", "删除订单")));
        item(list, 0).findViewById(R.id.toplay).performClick();
        await(() -> "删除订单成功！".equals(toast()) && rows(list) == 0);
        assertNull(server.store.find("need", needId));
    }

    // ---- helpers ----

    private String needId;
    /**
     * Index i holds the user id of the seller who placed bid i, in the order posted() creates
     * them.
     */
    private final List<String> bidderIds = new ArrayList<>();

    /**
     * Reads the ids from the login bean right after login; later logins by bidders inside posted()
     * do not change these fields.
     */
    private MainActivity seller() {
        MainActivity main = loggedInSeller();
        sellerId = MyApplication.getLoginUserBean().id;
        storeId = MyApplication.getLoginUserBean().storeId;
        return main;
    }

    /**
     * A need the seller posts (婚礼策划) through the need screens, bid on through the need list by sellers whose
     * stores have those names; then the seller logs in again: the main screen.
     */
    private MainActivity posted(String... bidders) {
        // Logs in as the poster and fills sellerId and storeId before the need exists.
        seller();
        SendneedFragment home = attach(new SendneedFragment());
        GridView types = home.getView().findViewById(R.id.mgridview1);
        await(() -> row(types, "婚礼策划") != null);
        pick(types, "婚礼策划");
        SendcehuaActivity form = next(home.getActivity(), SendcehuaActivity.class);
        type(form, R.id.sendneed_title, "婚礼策划方案");
        pickDict(form, R.id.sendneed_budget, "10000");
        pickTime(form, R.id.sendneed_starttime, 2030, 10, 1, 9, 0);
        pickTime(form, R.id.sendneed_endtime, 2030, 10, 1, 18, 0);
        type(form, R.id.sendneed_site, "杭州市西湖区文三路1号");
        type(form, R.id.sendneed_number, "13800000001");
        click(form, R.id.action_right_title);
        await(() -> "发布成功！".equals(toast()));
        // The need is found by its title, so each test posts at most one need with this title.
        needId = server.store.findBy("need", "title", "婚礼策划方案").get("id").getAsString();
        for (int i = 0; i < bidders.length; i++) {
            // Each bidder gets its own account, e.g. i = 1 gives 13700000001.
            JsonObject u = seller("1370000000" + i, "bidder1");
            // Renamed so that the bid list and the bid texts show the given store name.
            server.store.find("store", u.get("storeId").getAsString()).addProperty("storeName", bidders[i]);
            bidderIds.add(u.get("id").getAsString());
            login("1370000000" + i, "bidder1");
            NeedlistFragment open = attach(new NeedlistFragment());
            ListView list = list(open.getView(), R.id.pulllistview);
            // Each bidder's need list holds exactly the one need just posted.
            await(() -> rows(list) == 1);
            item(list, 0).findViewById(R.id.countlin).performClick();
            NeedlistDetailActivity need = next(open.getActivity(), NeedlistDetailActivity.class);
            click(need, R.id.toubiao);
            popupInput(bidders[i] + "：报价9000元");
            await(() -> "发起投标成功！".equals(toast()));
        }
        // Back to the poster's account, so the returned main screen belongs to the need's owner.
        return login("13800000001", "abc123");
    }

    /** The need's 订单详情 tab: 确认 on the bid at that place; the need is then to pay. */
    private static void accept(MyneeddetailActivity detail, int bid) {
        // Switches to the 订单详情 tab, then idles briefly so the tab's list can come up.
        click(detail, R.id.orderdetail);
        idle(10);
        ListView bids = (ListView) detail.findViewById(R.id.listview);
        // Waits until the list holds the requested index, e.g. index 1 needs at least two bids.
        await(() -> bids.getCount() > bid);
        item(bids, bid).findViewById(R.id.qure).performClick();
        // Waits for both the toast and the button switching to 支付, which shows the page has
        // reloaded the need.
        await(() -> "确认成功！".equals(toast()) && "支付".equals(text(detail, R.id.toplay)));
    }

    /** MyFragment (the "my" tab): a service order shortcut → ServiceOrderActivity. */
    private static ServiceOrderActivity serviceOrders(MainActivity main, int shortcut) {
        // The shortcut lives in the "my" tab, so that tab is opened first every time.
        click(main, R.id.my);
        click(main, shortcut);
        return next(main, ServiceOrderActivity.class);
    }

    /** MyFragment (the "my" tab): 我的需求 → MyneedActivity. */
    private static MyneedActivity myNeeds(MainActivity main) {
        click(main, R.id.my);
        click(main, R.id.myneed);
        return next(main, MyneedActivity.class);
    }

    /** 我的需求 → the first need → its 订单详情 tab. */
    private static MyneeddetailActivity needDetail(MainActivity main) {
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        // Assumes the poster has exactly one need and opens it.
        await(() -> rows(list) == 1);
        item(list, 0).findViewById(R.id.countlin).performClick();
        MyneeddetailActivity detail = next(needs, MyneeddetailActivity.class);
        click(detail, R.id.orderdetail);
        idle(10);
        return detail;
    }

    /** The need's 订单详情 tab → 评价 → the rating screen. */
    private static ServiceCommentActivity rateScreen(MyneeddetailActivity detail) {
        await(() -> "评价".equals(text(detail, R.id.toplay)));
        detail.findViewById(R.id.toplay).performClick();
        return next(detail, ServiceCommentActivity.class);
    }

    /** A buyer's order for one of the store's services, in the given state. */
    private String serveOrder(String stat, String serveName) {
        // Reuses buyer 13900000002 if present, so a second seeded order in one test does not
        // create a second account.
        JsonObject b = server.store.findBy("appUser", "username", "13900000002");
        String buyer = (b != null ? b : AccountRoutes.newUser(server.store, "13900000002", "buyer1")).get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("storeId", storeId);
        o.addProperty("appUserId", buyer);
        o.addProperty("serveId", "501");
        o.addProperty("serveSn", "FW20240301001");
        o.addProperty("serveName", serveName);
        o.addProperty("img", "");
        o.addProperty("price", "300.00");
        o.addProperty("orderType", "service");
        o.addProperty("creatTime", "2024-03-01 10:00:00");
        o.addProperty("payTime", "2024-03-01 10:05:00");
        o.addProperty("name", "李女士");
        o.addProperty("phone", "13900000002");
        o.addProperty("address", "杭州市西湖区文三路1号");
        o.addProperty("serviceTime", "2024-03-05 14:00");
        o.addProperty("totalFee", "300.00");
        o.addProperty("factFee", "300.00");
        o.addProperty("stat", stat);
        JsonArray content = new JsonArray();
        // Two content lines, which the detail screen's content list then shows as two entries.
        for (String line : new String[]{"上门量尺寸", "装裱一幅"}) {
            JsonObject c = new JsonObject();
            c.addProperty("discribe", line);
            content.add(c);
        }
        o.add("serviceContent", content);
        // For stat sr_setout this gives two entries, paying and sr_setout; for sr_over it gives
        // three.
        o.add("history", history("paying", "sr_setout", stat));
        // Only an order waiting on a refund carries a refund record.
        if ("sr_after".equals(stat)) {
            JsonObject refund = new JsonObject();
            refund.addProperty("id", "R" + serveName.hashCode());
            refund.addProperty("orderSn", "FW20240301001");
            refund.addProperty("money", "300.00");
            refund.addProperty("cause", "师傅没有按时上门");
            refund.addProperty("declare", "等了两个小时");
            refund.addProperty("ctrTime", "2024-03-05 18:00:00");
            refund.addProperty("backType", "rebate");
            refund.addProperty("refundType", "0");
            refund.add("imgs", new JsonArray());
            o.add("refund", refund);
        }
        // The insert returns the stored record, whose id the tests use to look the order up again.
        return server.store.insert("serveOrder", o).get("id").getAsString();
    }

    /** The states an order went through, one a day from 2024-03-01, up to (and including) the current one. */
    private static JsonArray history(String... states) {
        // Builds one entry per state until it reaches the first state equal to the last.
        JsonArray h = new JsonArray();
        for (int i = 0; i < states.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("state", states[i]);
            // Dates run 2024-03-01, 2024-03-02 and so on, built from a single digit, so more than
            // nine states would not form valid dates.
            e.addProperty("time", "2024-03-0" + (i + 1) + " 09:00:00");
            h.add(e);
            // Stops at the first state that matches the last, so history("paying", "sr_setout",
            // "sr_setout") holds only two entries.
            if (states[i].equals(states[states.length - 1])) {
                break;
            }
        }
        return h;
    }

    private static String stat(String table, String id) {
        return server.store.find(table, id).get("stat").getAsString();
    }

    private static ExpandableListAdapter rows(ServiceOrderActivity a) {
        // Unwraps the pull-to-refresh wrapper to its expandable list and takes that list's
        // adapter.
        ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.pulllistview)).getRefreshableView();
        return list.getExpandableListAdapter();
    }

    /** The texts a row shows (its visible text views). */
    private static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden or gone subtrees are skipped, so the text of a GONE button never counts as shown.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup, so button labels, being TextViews, are collected
        // too.
        if (v instanceof TextView) {
            // Empty texts are dropped, so get(0) and get(1) in the tests index only the non-empty
            // texts, in depth-first order.
            if (((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
