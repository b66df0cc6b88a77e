package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import artserver.AccountRoutes;

import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.MyneedActivity;
import jobnew.jqdiy.activity.my.MyneeddetailActivity;
import jobnew.jqdiy.activity.my.ServiceOrderActivity;
import jobnew.jqdiy.activity.my.ServiceShouhouActivity;
import jobnew.jqdiy.activity.my.ServiceorderdetailActivity;
import jobnew.jqdiy.activity.my.ToubiaoDetailActivity;
import jobnew.jqdiy.activity.my.babydescript.ServiceCommentActivity;
import jobnew.jqdiy.activity.setting.PayUiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service orders and needs (O11–O17), from the "my" tab of the main screen. */
public class ServiceOrderTest extends AppTestBase {
    private String storeId;
    private String sellerId;

    @Before
    public void userAllowsMicrophone() {
        // what the user grants when the service order list asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void o11_browseServiceOrdersAndFinishAService() {
        MainActivity main = seller();
        String done = serveOrder("sr_over", "上门装裱");
        serveOrder("sr_inplace", "书法课");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaijueshu_on);
        assertEquals("待结束", text(list, R.id.acbar_title_on));
        ExpandableListAdapter rows = rows(list);
        await(() -> rows.getGroupCount() == 1);
        assertTrue(shownTexts(rows.getGroupView(0, true, null, null)).contains("待结束"));
        View row = rows.getChildView(0, 0, true, null, null);
        assertTrue(shownTexts(row).contains("上门装裱"));
        assertTrue(shownTexts(row).contains("￥300.00"));

        row.findViewById(R.id.fuwuwancheng).performClick();
        await(() -> "提交成功！".equals(toast()) && rows.getGroupCount() == 0);
        assertEquals("sevaluate", stat("serveOrder", done));
    }

    @Test
    public void o11_deleteACompletedServiceOrder() {
        MainActivity main = seller();
        String done = serveOrder("sr_completed", "上门装裱");
        ServiceOrderActivity list = serviceOrders(main, R.id.serviceyiwancheng_on);
        assertEquals("已完成", text(list, R.id.acbar_title_on));
        await(() -> rows(list).getGroupCount() == 1);
        View row = rows(list).getChildView(0, 0, true, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.shanchuorder).getVisibility());

        row.findViewById(R.id.shanchuorder).performClick();
        await(() -> "删除订单成功！".equals(toast()) && rows(list).getGroupCount() == 0);
        assertNull(server.store.find("serveOrder", done));
    }

    /** The shortcuts open only for a seller with a store. */
    @Test
    public void o11_o14_shortcutsNeedAStore() {
        AccountRoutes.newUser(server.store, "13800000005", "abc123");
        MainActivity main = login("13800000005", "abc123");
        click(main, R.id.my);
        click(main, R.id.servicedaiqueren_on);
        assertEquals("请先开设店铺！", toast());
        click(main, R.id.myneed);
        assertEquals("请先开设店铺！", toast());
        idle(100);
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertTrue(!i.getComponent().getClassName().matches(".*(ServiceOrder|Myneed)Activity"));
        }
    }

    @Test
    public void o12_viewAServiceOrderAddARemarkAndSetOut() {
        MainActivity main = seller();
        String id = serveOrder("sr_setout", "上门装裱");
        server.store.find("store", storeId).addProperty("businessRemark", "专业装裱二十年");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaichufa_on);
        await(() -> rows(list).getGroupCount() == 1);
        rows(list).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();

        ServiceorderdetailActivity detail = next(list, ServiceorderdetailActivity.class);
        await(() -> "待出发".equals(text(detail, R.id.zhuangtai)));
        assertEquals("上门装裱", text(detail, R.id.shopname));
        assertEquals("联系人：李女士  13900000002", text(detail, R.id.lianxiren));
        assertEquals("服务地点：杭州市西湖区文三路1号", text(detail, R.id.addresss));
        assertEquals("专业装裱二十年", text(detail, R.id.storename));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.service_content).getVisibility());
        assertEquals(2, ((ListView) detail.findViewById(R.id.scrollcontent)).getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chufa).getVisibility());

        type(detail, R.id.beizhu, "带上装裱工具");
        click(detail, R.id.savebtn);
        await(() -> "保存成功！".equals(toast()));
        assertEquals("带上装裱工具", server.store.find("serveOrder", id).get("zremark").getAsString());

        click(detail, R.id.chufa);
        await(() -> "待到位".equals(text(detail, R.id.zhuangtai)));
        assertEquals("sr_inplace", stat("serveOrder", id));
        assertEquals(View.GONE, detail.findViewById(R.id.chufa).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.quredaowei).getVisibility());
        assertEquals("带上装裱工具", text(detail, R.id.beizhu));
    }

    /** An empty remark is not sent; a move the buyer's side has overtaken gives the server's message. */
    @Test
    public void o12_emptyRemarkAndAnOrderMovedMeanwhile() {
        MainActivity main = seller();
        String id = serveOrder("sr_inplace", "书法课");
        ServiceOrderActivity list = serviceOrders(main, R.id.servicedaidaowei_on);
        await(() -> rows(list).getGroupCount() == 1);
        rows(list).getChildView(0, 0, true, null, null).findViewById(R.id.ordercount_on).performClick();
        ServiceorderdetailActivity detail = next(list, ServiceorderdetailActivity.class);
        await(() -> "待到位".equals(text(detail, R.id.zhuangtai)));

        click(detail, R.id.savebtn);
        assertEquals("请输入备注！", toast());
        assertTrue(!server.store.find("serveOrder", id).has("zremark"));

        server.store.find("serveOrder", id).addProperty("stat", "sr_cancel");
        click(detail, R.id.quredaowei);
        await(() -> "订单状态已变更，请刷新后重试".equals(toast()));
        assertEquals("sr_cancel", stat("serveOrder", id));
    }

    @Test
    public void o13_agreeToAServiceRefund() {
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
        assertEquals("sr_refundSucess", order.get("stat").getAsString());
        assertEquals("agree", order.getAsJsonObject("refund").get("stat").getAsString());
    }

    @Test
    public void o14_browseMyNeedsDeleteOneAndPayForOne() {
        MainActivity main = seller();
        String unpaid = need("paying", "舞台灯光");
        String done = need("sr_completed", "婚礼跟拍");
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        await(() -> rows(list) == 2);
        assertTrue(shownTexts(item(list, 0)).containsAll(Arrays.asList("测试艺术馆", "已完成", "婚礼跟拍", "￥800.00", "删除订单")));

        item(list, 0).findViewById(R.id.toplay).performClick();
        await(() -> "删除订单成功！".equals(toast()) && rows(list) == 1);
        assertNull(server.store.find("need", done));
        assertTrue(shownTexts(item(list, 0)).containsAll(Arrays.asList("待付款", "舞台灯光", "支付")));

        item(list, 0).findViewById(R.id.toplay).performClick();
        PayUiActivity pay = next(needs, PayUiActivity.class);
        assertEquals("800.00", text(pay, R.id.countmoney));
        click(pay, R.id.zhifubaopay);
        click(pay, R.id.postorder);
        await(() -> server.store.table("payment").size() == 1);
        JsonObject payment = server.store.table("payment").get(0);
        assertEquals(unpaid, payment.get("orderId").getAsString());
        assertEquals("unpaid", payment.get("stat").getAsString());
        // the Alipay SDK answers that nothing was paid: the screen stays, the need is still to pay
        await(() -> "支付失败".equals(toast()));
        assertTrue(!pay.isFinishing());
        assertEquals("paying", stat("need", unpaid));
    }

    /** Without WeChat on the device the need stays unpaid and the screen says why. */
    @Test
    public void o14_payingWithWechatNotInstalled() {
        MainActivity main = seller();
        String unpaid = need("paying", "舞台灯光");
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        await(() -> rows(list) == 1);
        item(list, 0).findViewById(R.id.toplay).performClick();
        PayUiActivity pay = next(needs, PayUiActivity.class);
        click(pay, R.id.postorder);
        assertEquals("亲，请选择支付类型！", toast());
        click(pay, R.id.wxpay);
        click(pay, R.id.postorder);
        await(() -> "该微信版本不支持微信支付！".equals(toast()));
        assertEquals("wxpay", server.store.table("payment").get(0).get("channel").getAsString());
        assertEquals("paying", stat("need", unpaid));
    }

    @Test
    public void o15_followANeedsProgress() {
        MainActivity main = seller();
        need("sr_setout", "舞台灯光");
        MyneedActivity needs = myNeeds(main);
        ListView list = list(needs, R.id.pulllistview);
        await(() -> rows(list) == 1);
        item(list, 0).findViewById(R.id.countlin).performClick();

        MyneeddetailActivity detail = next(needs, MyneeddetailActivity.class);
        assertEquals("需求详情", text(detail, R.id.acbar_title_on));
        ListView steps = list(detail, R.id.refreshlist);
        await(() -> rows(steps) == 3);
        assertEquals(Arrays.asList("待出发", "2024-03-03 09:00:00"), shownTexts(item(steps, 0)));
        assertTrue(shownTexts(item(steps, 1)).contains("待付款"));
        assertTrue(shownTexts(item(steps, 2)).contains("待确认"));
    }

    @Test
    public void o16_viewANeedsBidsRefuseOneAndAcceptAnother() {
        MainActivity main = seller();
        String id = need("sr_confirm", "舞台灯光");
        MyneeddetailActivity detail = needDetail(main);
        ListView bids = (ListView) detail.findViewById(R.id.listview);
        await(() -> bids.getCount() == 2);
        assertEquals("舞台灯光租赁", text(detail, R.id.tv_title));
        assertEquals("800.00", text(detail, R.id.tv_money));
        assertTrue(shownTexts(item(bids, 0)).containsAll(Arrays.asList("灯光小铺", "两台追光灯", "拒绝", "确认")));

        item(bids, 1).findViewById(R.id.countlin).performClick();
        ToubiaoDetailActivity bid = next(detail, ToubiaoDetailActivity.class);
        assertEquals("三台追光灯，含调试", text(bid, R.id.content));

        item(bids, 0).findViewById(R.id.jujue).performClick();
        await(() -> "拒绝成功！".equals(toast()) && bids.getCount() == 1);
        item(bids, 0).findViewById(R.id.qure).performClick();
        await(() -> "确认成功！".equals(toast()) && "支付".equals(text(detail, R.id.toplay)));
        JsonObject need = server.store.find("need", id);
        assertEquals("paying", need.get("stat").getAsString());
        assertEquals(bidderId, need.get("sellerId").getAsString());
        JsonArray all = need.getAsJsonArray("bids");
        assertEquals("refuse", all.get(0).getAsJsonObject().get("stat").getAsString());
        assertEquals("ok", all.get(1).getAsJsonObject().get("stat").getAsString());
        assertEquals(View.GONE, item(bids, 0).findViewById(R.id.jujueandqure).getVisibility());
    }

    @Test
    public void o17_rateACompletedService() throws Exception {
        MainActivity main = seller();
        String id = need("sevaluate", "舞台灯光");
        String photo = photo("stage.png", 64, 48).getPath();
        MyneeddetailActivity detail = needDetail(main);
        ServiceCommentActivity rate = rateScreen(detail);
        assertEquals("评价订单", text(rate, R.id.acbar_title_on));
        type(rate, R.id.contenttxt, "灯光效果很好，准时到场");
        ((RatingBar) rate.findViewById(R.id.ratingbarmiaoshu)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.ratingbarsell)).setRating(5);
        addPictureCell(rate);
        pickFromAlbum(rate, photo);
        click(rate, R.id.action_right_title);
        await(() -> "评价成功！".equals(toast()));
        assertTrue(rate.isFinishing());

        JsonObject comment = server.store.table("comment").get(0);
        assertEquals(id, comment.get("orderId").getAsString());
        assertEquals("灯光效果很好，准时到场", comment.get("content").getAsString());
        assertEquals("5", comment.get("star").getAsString());
        assertEquals("4", comment.get("sellerService").getAsString());
        assertEquals("32", comment.get("storeId").getAsString());
        assertEquals(sellerId, comment.get("userId").getAsString());
        assertEquals(1, comment.getAsJsonArray("imgs").size());
        assertUploaded(comment.getAsJsonArray("imgs").get(0).getAsString(), photo);
        assertEquals("sr_completed", stat("need", id));
        // back on the need's page, which reloads it: rated, it can now be deleted
        result(detail, rate);
        await(() -> "删除订单".equals(text(detail, R.id.toplay)));
    }

    /** The rating screen asks for text and a photo before it sends anything. */
    @Test
    public void o17_ratingNeedsTextAndAPhoto() {
        MainActivity main = seller();
        String id = need("sevaluate", "舞台灯光");
        ServiceCommentActivity rate = rateScreen(needDetail(main));
        click(rate, R.id.action_right_title);
        assertEquals("请添加评论内容！", toast());
        type(rate, R.id.contenttxt, "灯光效果很好");
        ((RatingBar) rate.findViewById(R.id.ratingbarsell)).setRating(5);
        click(rate, R.id.action_right_title);
        assertEquals("请添加评论图片！", toast());
        assertEquals(0, server.store.table("comment").size());
        assertEquals("sevaluate", stat("need", id));
    }

    // ---- helpers ----

    private String bidderId;

    private MainActivity seller() {
        MainActivity main = loggedInSeller();
        sellerId = MyApplication.getLoginUserBean().id;
        storeId = MyApplication.getLoginUserBean().storeId;
        return main;
    }

    /** MyFragment (the "my" tab): a service order shortcut → ServiceOrderActivity. */
    private static ServiceOrderActivity serviceOrders(MainActivity main, int shortcut) {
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
        for (String line : new String[]{"上门量尺寸", "装裱一幅"}) {
            JsonObject c = new JsonObject();
            c.addProperty("discribe", line);
            content.add(c);
        }
        o.add("serviceContent", content);
        o.add("history", history("paying", "sr_setout", stat));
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
        return server.store.insert("serveOrder", o).get("id").getAsString();
    }

    /** A need the seller published, with two stores' bids (the second one chosen once past confirming). */
    private String need(String stat, String typeName) {
        bidderId = AccountRoutes.newUser(server.store, "13700000003", "bidder1").get("id").getAsString();
        JsonObject n = new JsonObject();
        n.addProperty("userId", sellerId);
        n.addProperty("title", typeName + "租赁");
        n.addProperty("typeName", typeName);
        n.addProperty("serveType", "1");
        n.addProperty("reqImg", "");
        n.addProperty("budget", "800.00");
        n.addProperty("startTime", "2024-03-10 09:00");
        n.addProperty("endTime", "2024-03-10 18:00");
        n.addProperty("site", "杭州市西湖区文三路1号");
        n.addProperty("specification", "三台追光灯");
        n.addProperty("number", "13800000001");
        n.addProperty("time", "2024-03-01 09:00:00");
        n.addProperty("stat", stat);
        JsonArray bids = new JsonArray();
        bids.add(bid("B1", "31", "13600000004", "灯光小铺", "两台追光灯", stat));
        bids.add(bid("B2", "32", bidderId, "光影工作室", "三台追光灯，含调试", stat));
        n.add("bids", bids);
        if (!"sr_confirm".equals(stat)) {
            n.addProperty("sellerId", bidderId);
        }
        n.add("history", history("sr_confirm", "paying", stat));
        return server.store.insert("need", n).get("id").getAsString();
    }

    private static JsonObject bid(String bidId, String store, String seller, String name, String content, String needStat) {
        JsonObject b = new JsonObject();
        b.addProperty("bidId", bidId);
        b.addProperty("storeId", store);
        b.addProperty("sellerId", seller);
        b.addProperty("name", name);
        b.addProperty("img", "");
        b.addProperty("content", content);
        b.addProperty("stat", "sr_confirm".equals(needStat) ? "" : "B2".equals(bidId) ? "ok" : "refuse");
        return b;
    }

    /** The states an order went through, one a day from 2024-03-01, up to (and including) the current one. */
    private static JsonArray history(String... states) {
        JsonArray h = new JsonArray();
        for (int i = 0; i < states.length; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("state", states[i]);
            e.addProperty("time", "2024-03-0" + (i + 1) + " 09:00:00");
            h.add(e);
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
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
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
