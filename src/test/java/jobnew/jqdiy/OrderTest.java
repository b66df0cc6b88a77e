/*
 * Robolectric UI tests for the seller's order screens, covering artwork orders (the MyOrderAty
 * pager) and goods orders (ShopOrderActivity). Each test seeds order and refund records through
 * the helpers at the bottom, opens a screen from the main activity, and finds list rows by the
 * text they show. It then clicks through the flow and checks the toast shown and the fields of the
 * same JsonObjects it seeded, which the app's requests change. The artOrder and goodsOrder helpers
 * look up the seller account, so the seller must exist before they are called, as every test
 * arranges first.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import jobnew.jqdiy.activity.artwork.ArtworkDaiFaHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkShenQingShouHouDetailsAty;
import jobnew.jqdiy.activity.artwork.FaHuoAty;
import jobnew.jqdiy.activity.artwork.MyOrderAty;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen1;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen3;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen4;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen5;
import jobnew.jqdiy.activity.my.CheckWuliuActivity;
import jobnew.jqdiy.activity.my.MyorderDetailActivity;
import jobnew.jqdiy.activity.my.SendShopActivity;
import jobnew.jqdiy.activity.my.ShopOrderActivity;
import jobnew.jqdiy.activity.my.ShouhouActivity;
import jobnew.jqdiy.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Artwork and goods orders, from the main screen's 我的 tab. */
public class OrderTest extends AppTestBase {

    // ---- artwork orders ----

    @Test
    public void browseArtworkOrdersByStatus() {
        // Three orders are seeded: one paying and one awaiting delivery in the seller's store,
        // plus one that is moved to another store to check that the list shows only this store's
        // orders.
        MainActivity main = loggedInSeller();
        artOrder("paying", "春江图");
        artOrder("mr_delivery", "秋山图");
        JsonObject elsewhere = artOrder("mr_delivery", "别家的画");
        // The storeId is changed after insert. This relies on insert returning the object the
        // store keeps, the same reliance the later status assertions in this class make.
        elsewhere.addProperty("storeId", "other");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = list(orders, MyOrderFragmen1.class);
        // Waiting for the second order's row means the list has loaded before any status is read;
        // only then is the absence of the foreign order meaningful.
        await(() -> row(all, "秋山图") != null);
        assertEquals("待支付", text(row(all, "春江图"), R.id.zhuangtai));
        assertEquals("待发货", text(row(all, "秋山图"), R.id.zhuangtai));
        assertNull(row(all, "别家的画"));

        // The 待发货 tab is a separate fragment with its own list, so it is looked up again. Only the
        // mr_delivery order may appear there.
        click(orders, R.id.tv_daifahuo);
        ListView toShip = list(orders, MyOrderFragmen3.class);
        await(() -> row(toShip, "秋山图") != null);
        assertNull(row(toShip, "春江图"));
    }

    @Test
    public void viewAnArtworkOrdersDetail() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = list(orders, MyOrderFragmen1.class);
        await(() -> row(all, "秋山图") != null);
        // ll_all is the row area that opens the order's detail screen, not one of its action
        // buttons.
        row(all, "秋山图").findViewById(R.id.ll_all).performClick();
        ArtworkDaiFaHuoDetailsAty detail = next(orders, ArtworkDaiFaHuoDetailsAty.class);
        // Matching the order number shows that the detail request has been answered before the
        // other fields are read. The ¥1200 comes from artOrder's fixed price of 1200.
        await(() -> text(detail, R.id.bianhao).equals(order.get("orderNum").getAsString()));
        assertEquals("收货人：王五", text(detail, R.id.name));
        assertEquals("收货地址：杭州市西湖区文三路1号", text(detail, R.id.address));
        assertEquals("测试艺术馆", text(detail, R.id.storeName));
        assertEquals("¥1200", text(detail, R.id.renminbi));
    }

    @Test
    public void aCompletedOrderOpensNoOtherOrdersDetail() {
        MainActivity main = loggedInSeller();
        artOrder("paying", "春江图");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = list(orders, MyOrderFragmen1.class);
        await(() -> row(all, "春江图") != null);
        // a completed order comes in; the stand-in lists it first, on the paying order's row
        artOrder("mr_completed", "夏荷图");
        page(orders, MyOrderFragmen1.class).onRefresh(); // a pull on the list
        await(() -> row(all, "夏荷图") != null && row(all, "春江图") != null);
        assertEquals("已完成", text(row(all, "夏荷图"), R.id.zhuangtai));
        row(all, "夏荷图").findViewById(R.id.ll_all).performClick();
        // The idle gives any pending activity start time to happen, so the null check that follows
        // means that nothing was opened.
        idle(500);
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void shipAnArtworkOrder() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        click(orders, R.id.tv_daifahuo);
        ListView toShip = list(orders, MyOrderFragmen3.class);
        await(() -> row(toShip, "秋山图") != null);
        // tv1 on a to-ship row is the ship action, which opens FaHuoAty for that order.
        row(toShip, "秋山图").findViewById(R.id.tv1).performClick();
        FaHuoAty ship = next(orders, FaHuoAty.class);
        // The screen's loading dialog must close first, so that the company list is fetched before
        // the picker is opened.
        loaded();
        click(ship, R.id.tv_kuaidigongsi);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView companies = picker.findViewById(R.id.listView);
        // The picker dialog fills asynchronously. Its rows are clicked through tv_fenleiitem, and
        // the chosen company is sent as a code ("yuantong"), not as its display name.
        await(() -> row(companies, "圆通速递") != null);
        row(companies, "圆通速递").findViewById(R.id.tv_fenleiitem).performClick();
        type(ship, R.id.et_danhao, "YT20240501888");
        click(ship, R.id.tv_fahuo);
        await(ship::isFinishing);
        assertEquals("发货成功", toast());
        // These read the seeded order itself, so they check what the ship request wrote: the new
        // status, the company code and the tracking number.
        assertEquals("mr_takeDelivery", order.get("status").getAsString());
        assertEquals("yuantong", order.get("expressCom").getAsString());
        assertEquals("YT20240501888", order.get("expressNum").getAsString());
    }

    @Test
    public void shippingNeedsACompanyAndANumber() {
        loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");
        // The shipping screen is built directly with the orderId extra, which skips the list
        // navigation.
        FaHuoAty ship = Robolectric.buildActivity(FaHuoAty.class,
                new Intent().putExtra("orderId", order.get("id").getAsString())).setup().get();
        // Clicking before anything is chosen gives the company prompt, which shows that the
        // company is checked before the tracking number.
        click(ship, R.id.tv_fahuo);
        assertEquals("请选择承运公司", toast());
        loaded();
        click(ship, R.id.tv_kuaidigongsi);
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        await(() -> row(companies, "顺丰速运") != null);
        row(companies, "顺丰速运").findViewById(R.id.tv_fenleiitem).performClick();
        click(ship, R.id.tv_fahuo);
        assertEquals("请输入快递单号", toast());
        // After the idle, the unchanged status and the still-open screen show that neither failed
        // check sent a request.
        idle(500);
        assertEquals("mr_delivery", order.get("status").getAsString());
        assertFalse(ship.isFinishing());
    }

    @Test
    public void trackAShipment() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_takeDelivery", "秋山图");
        // The tracking screen reads these express fields from the order. deliveryTime is expected
        // to show up as a step in its list.
        order.addProperty("expressId", "1");
        order.addProperty("expressCom", "shunfeng");
        order.addProperty("expressName", "顺丰速运");
        order.addProperty("expressNum", "SF1234567890");
        order.addProperty("deliveryTime", "2024-05-02 09:30:00");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        click(orders, R.id.tv_daishouhuo);
        ListView toReceive = list(orders, MyOrderFragmen4.class);
        await(() -> row(toReceive, "秋山图") != null);
        row(toReceive, "秋山图").findViewById(R.id.tv1).performClick();
        CheckWuliuActivity track = next(orders, CheckWuliuActivity.class);
        await(() -> text(track, R.id.yundanbianhao).equals("SF1234567890"));
        assertEquals("顺丰速运", text(track, R.id.kuaidigongsi));
        ListView steps = track.findViewById(R.id.listview);
        // The step list is found by scrolling through rows until one shows the delivery time
        // exactly.
        await(() -> row(steps, "2024-05-02 09:30:00") != null);
    }

    @Test
    public void handleAnArtworkAfterSaleRequest() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_afterSale", "秋山图");
        // The refund amount of 800 differs from the order's 1200, so the amount shown on the
        // detail screen must come from the refund record.
        JsonObject refund = artRefund(order, "800", "画框破损");
        JsonObject other = artOrder("mr_afterSale", "春江图");
        // The express number is what gives this second order its shipped state for the decline
        // case below.
        other.addProperty("expressNum", "SF1");
        JsonObject otherRefund = artRefund(other, "1200", "与描述不符");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        click(orders, R.id.tv_shouhou);
        ListView afterSale = list(orders, MyOrderFragmen5.class);
        await(() -> row(afterSale, "秋山图") != null);
        row(afterSale, "秋山图").findViewById(R.id.ll_all).performClick();
        ArtworkShenQingShouHouDetailsAty detail = next(orders, ArtworkShenQingShouHouDetailsAty.class);
        await(() -> text(detail, R.id.tuikuanyuanyin).equals("画框破损"));
        assertEquals("¥800", text(detail, R.id.tuikuanjine));
        // ll_2 is the agree action on the after-sale detail screen. The request updates both
        // records, and the screen then finishes.
        click(detail, R.id.ll_2); // 同意
        await(detail::isFinishing);
        assertEquals("操作成功", toast());
        // Agreeing moves the order to mr_refundSucess and the refund record to "agree".
        assertEquals("mr_refundSucess", order.get("status").getAsString());
        assertEquals("agree", refund.get("status").getAsString());

        // declined from the list row: the shipped order waits for receipt again
        row(afterSale, "春江图").findViewById(R.id.tv2).performClick();
        // tv2 on the list row declines without opening any screen, so the test waits on the refund
        // record rather than on a screen finishing.
        await(() -> "decline".equals(otherRefund.get("status").getAsString()));
        assertEquals("mr_takeDelivery", other.get("status").getAsString());
        // Once back in mr_takeDelivery, the order drops out of the after-sale tab when its list
        // reloads.
        await(() -> row(afterSale, "春江图") == null);
    }

    // ---- goods orders ----

    @Test
    public void browseGoodsOrdersByStatus() {
        // Goods orders keep their status in orderStatus and are shown in an expandable list: one
        // group row per order, with item rows under it.
        MainActivity main = loggedInSeller();
        goodsOrder("paying", "青花瓷瓶");
        goodsOrder("mr_delivery", "紫砂壶");

        click(main, R.id.orderall);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        await(() -> row(list, "紫砂壶") != null);
        assertNotNull(row(list, "青花瓷瓶"));
        // In the all-orders view, the status label such as 待付款 is itself row text, so it can be
        // found like any other row.
        assertNotNull(row(list, "待付款"));

        ((RadioGroup) orders.findViewById(R.id.rg_nav_content)).getChildAt(2).performClick(); // 待发货
        // The same inner ListView stays in use after the tab switch, so the test waits for the
        // paying order to vanish while the to-ship order remains.
        await(() -> row(list, "青花瓷瓶") == null && row(list, "紫砂壶") != null);
        assertNotNull(row(list, "待发货"));
    }

    @Test
    public void goodsOrdersNeedAnOpenStore() {
        JsonObject seller = seller("13800000001", "abc123");
        // The store is stopped before login, so the seller signs in without an open store.
        server.store.find("store", seller.get("storeId").getAsString()).addProperty("storeStat", "stop");
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.orderall);
        assertEquals("请先开设店铺！", toast());
        idle(500);
        // The missing store is reported by a toast only. No order screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void changeThePriceOfAnUnpaidGoodsOrder() {
        MainActivity main = loggedInSeller();
        JsonObject order = goodsOrder("paying", "青花瓷瓶");

        click(main, R.id.orderdaifukuan_on);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        await(() -> row(list, "青花瓷瓶") != null);
        row(list, "青花瓷瓶").findViewById(R.id.two_left_change).performClick();
        // The price editor is a popup window. Its amount, postage and confirm views are reached
        // through its content view.
        View dialog = popup().getContentView();
        ((TextView) dialog.findViewById(R.id.inputeditext)).setText("880");
        ((TextView) dialog.findViewById(R.id.yunfei)).setText("20");
        dialog.findViewById(R.id.queren).performClick();
        await(() -> "修改金额成功！".equals(toast()));
        // The request stores the amount as total and the postage separately. The row summary then
        // shows the new total of ￥880 with ￥20 postage in it.
        assertEquals("880", order.get("total").getAsString());
        assertEquals("20", order.get("postage").getAsString());
        await(() -> row(list, "共计1件商品 合计￥880(含运费￥20)") != null);
    }

    @Test
    public void thePriceMustBeGivenAndANumber() {
        MainActivity main = loggedInSeller();
        JsonObject order = goodsOrder("paying", "青花瓷瓶");
        click(main, R.id.orderdaifukuan_on);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        await(() -> row(list, "青花瓷瓶") != null);
        row(list, "青花瓷瓶").findViewById(R.id.two_left_change).performClick();
        View dialog = popup().getContentView();

        ((TextView) dialog.findViewById(R.id.inputeditext)).setText("880");
        // The postage is left empty, so the both-fields prompt appears and nothing is sent.
        dialog.findViewById(R.id.queren).performClick();
        assertEquals("请输入金额和运费！", toast());

        ((TextView) dialog.findViewById(R.id.inputeditext)).setText("八百");
        ((TextView) dialog.findViewById(R.id.yunfei)).setText("20");
        dialog.findViewById(R.id.queren).performClick();
        // A non-numeric amount gets its own prompt, and total stays at goodsOrder's 1000. No
        // update reached the order.
        await(() -> "请输入正确的金额".equals(toast()));
        assertEquals("1000", order.get("total").getAsString());
    }

    @Test
    public void viewAGoodsOrderAndAddASellerRemark() {
        MainActivity main = loggedInSeller();
        JsonObject order = goodsOrder("mr_delivery", "紫砂壶");
        JsonObject item = order.getAsJsonArray("list").get(0).getAsJsonObject(); // 10 × ￥30, ￥15 postage
        item.addProperty("num", "10");
        item.addProperty("price", "30");
        order.addProperty("postage", "15");
        // The total is set by hand as 10 × 30 + 15 = 315, because the helper does not recompute
        // it. The detail screen should show goods ￥300, postage ￥15 and paid ￥315.
        order.addProperty("total", "315");

        click(main, R.id.orderdaifahuo_on);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        // The group row is found by its header text, "订单编号:" followed by the order number, since
        // the item name also appears on a child row.
        await(() -> row(list, "订单编号:" + order.get("orderNum").getAsString()) != null);
        View group = row(list, "订单编号:" + order.get("orderNum").getAsString());
        // Clicking the group's own position, rather than a button inside it, opens
        // MyorderDetailActivity.
        list.performItemClick(group, list.getPositionForView(group), 0);
        MyorderDetailActivity detail = next(orders, MyorderDetailActivity.class);
        await(() -> text(detail, R.id.ordernumber).equals(order.get("orderNum").getAsString()));
        assertEquals("待发货", text(detail, R.id.orderstus));
        assertEquals("赵六  13900000007", text(detail, R.id.userinfo));
        assertEquals("￥300", text(detail, R.id.shopmoney));
        assertEquals("￥15", text(detail, R.id.yunfei));
        assertEquals("￥315", text(detail, R.id.shipay));

        type(detail, R.id.beizhu, "周五前发顺丰");
        click(detail, R.id.savebtn);
        await(() -> "保存成功！".equals(toast()));
        assertEquals("周五前发顺丰", order.get("remark").getAsString());

        // An empty remark is rejected with a prompt before any save is sent.
        type(detail, R.id.beizhu, "");
        click(detail, R.id.savebtn);
        assertEquals("请输入备注！", toast());
    }

    @Test
    public void shipAGoodsOrder() {
        MainActivity main = loggedInSeller();
        JsonObject order = goodsOrder("mr_delivery", "紫砂壶");

        click(main, R.id.orderdaifahuo_on);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        await(() -> row(list, "紫砂壶") != null);
        row(list, "紫砂壶").findViewById(R.id.two_left_fahuo).performClick();
        SendShopActivity ship = next(orders, SendShopActivity.class);
        // The short idle lets the shipping screen settle before the checks are clicked.
        idle(300);
        click(ship, R.id.quresend);
        // The company is checked before the tracking number, as in the artwork flow. Picking from
        // the popup fills the company field with the display name.
        assertEquals("请选择承运公司！", toast());
        click(ship, R.id.choicecompany);
        ListView companies = popup().getContentView().findViewById(R.id.list_view);
        await(() -> row(companies, "中通快递") != null);
        row(companies, "中通快递").findViewById(R.id.title).performClick();
        assertEquals("中通快递", text(ship, R.id.company));
        click(ship, R.id.quresend);
        assertEquals("请输入快递单号！", toast());
        type(ship, R.id.kuaidinumber, "ZT7788");
        click(ship, R.id.quresend);
        await(ship::isFinishing);
        assertEquals("发货成功！", toast());
        // The goods ship request writes orderStatus, not status, and sends the company as the code
        // "zhongtong".
        assertEquals("mr_takeDelivery", order.get("orderStatus").getAsString());
        assertEquals("ZT7788", order.get("expressNum").getAsString());
        assertEquals("zhongtong", order.get("expressCom").getAsString());

        // This hands RESULT_OK back to the list for the activity it started for result. That makes
        // the list reload, so the shipped order leaves the to-ship tab.
        shadowOf(orders).receiveResult(shadowOf(orders).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await(() -> row(list, "紫砂壶") == null);
    }

    @Test
    public void handleAGoodsRefund() {
        MainActivity main = loggedInSeller();
        JsonObject order = goodsOrder("mr_afterSale", "紫砂壶");
        // The refund record is built inline, since there is no goods-refund helper. stateType
        // "pending" is what lets it still be confirmed.
        JsonObject refund = new JsonObject();
        refund.addProperty("ordersId", order.get("id").getAsString());
        refund.addProperty("refundType", "0");
        refund.addProperty("money", "1000");
        refund.addProperty("cause", "壶盖有裂纹");
        refund.addProperty("declare", "收到时已经裂开");
        refund.addProperty("ctrTime", "2024-05-05 08:00:00");
        refund.addProperty("backType", "rebate");
        refund.add("imgs", new JsonArray());
        refund.addProperty("stateType", "pending");
        server.store.insert("goodsRefund", refund);

        click(main, R.id.ordertuikuan_on);
        ShopOrderActivity orders = next(main, ShopOrderActivity.class);
        ListView list = goodsList(orders);
        await(() -> row(list, "紫砂壶") != null);
        View sqsh = row(list, "紫砂壶").findViewById(R.id.sqsh);
        // For an order in mr_afterSale, the row's sqsh button is labelled 确认退款, and it opens
        // ShouhouActivity.
        assertEquals("确认退款", ((TextView) sqsh).getText().toString());
        sqsh.performClick();
        ShouhouActivity after = next(orders, ShouhouActivity.class);
        await(() -> text(after, R.id.resoun).equals("壶盖有裂纹"));
        assertEquals("申请退款", text(after, R.id.acbar_title_on));
        assertEquals("1000元", text(after, R.id.money));
        assertEquals(order.get("orderNum").getAsString(), text(after, R.id.ordernumber));
        // The confirm button is shown only for a refund that can still be acted on. Here it must
        // be visible for the pending one.
        assertTrue(after.findViewById(R.id.querentuikuan).isShown());
        click(after, R.id.querentuikuan);
        await(after::isFinishing);
        assertEquals("已提交！", toast());
        assertEquals("agree", refund.get("stateType").getAsString());
        // Confirming sets the refund's stateType to "agree" and the order's orderStatus to
        // mr_refundSucess.
        assertEquals("mr_refundSucess", order.get("orderStatus").getAsString());
    }

    // ---- helpers ----

    static String storeId() {
        // This looks up the seller's account by username, so the seller must be created before any
        // order helper runs.
        return server.store.findBy("appUser", "username", "13800000001").get("storeId").getAsString();
    }

    /** An artwork order a buyer made at the logged-in seller's store. */
    static JsonObject artOrder(String status, String artName) {
        // The buyer username is "1390000" followed by 1000 plus the current user count. For
        // example, with 3 users it becomes 13900001003, and it is unique per call because each
        // call adds a user.
        JsonObject buyer = artserver.AccountRoutes.newUser(server.store, "1390000" + (1000 + server.store.table("appUser").size()), "x");
        JsonObject o = new JsonObject();
        o.addProperty("storeId", storeId());
        o.addProperty("appUserId", buyer.get("id").getAsString());
        o.addProperty("sellerName", "买家小王");
        o.addProperty("artName", artName);
        o.addProperty("imgUrl", "");
        o.addProperty("price", "1200");
        o.addProperty("num", "1");
        o.addProperty("total", "1200");
        o.addProperty("factFee", "1200");
        // System.nanoTime keeps order numbers distinct between orders seeded in the same test.
        o.addProperty("orderNum", "AO" + System.nanoTime());
        o.addProperty("createTime", "2024-05-01 10:00:00");
        o.addProperty("deliveryName", "王五");
        o.addProperty("phoneNum", "13900000009");
        o.addProperty("address", "杭州市西湖区文三路1号");
        o.addProperty("status", status);
        return server.store.insert("artOrder", o);
    }

    static JsonObject artRefund(JsonObject order, String money, String cause) {
        JsonObject r = new JsonObject();
        // The refund starts as "pending", the state in which both agree and decline are offered.
        r.addProperty("refundNum", "RF" + System.nanoTime());
        r.addProperty("orderId", order.get("id").getAsString());
        r.addProperty("money", money);
        r.addProperty("cause", cause);
        r.addProperty("applyTime", "2024-05-03 12:00:00");
        r.addProperty("status", "pending");
        return server.store.insert("orderRefund", r);
    }

    /** A goods order a buyer made at the logged-in seller's store: one piece at 1000 (postage included). */
    static JsonObject goodsOrder(String status, String merName) {
        // The buyer is made the same way as in artOrder, so the two helpers can be mixed without
        // username clashes.
        JsonObject buyer = artserver.AccountRoutes.newUser(server.store, "1390000" + (1000 + server.store.table("appUser").size()), "x");
        JsonObject o = new JsonObject();
        o.addProperty("storeId", storeId());
        o.addProperty("orderNum", "GO" + System.nanoTime());
        o.addProperty("orderStatus", status);
        o.addProperty("total", "1000");
        o.addProperty("postage", "0");
        o.addProperty("appUserId", buyer.get("id").getAsString());
        o.addProperty("message", "请包装好");
        o.addProperty("createTime", "2024-05-01 10:00:00");
        o.addProperty("deliveryName", "赵六");
        o.addProperty("phoneNum", "13900000007");
        o.addProperty("address", "上海市徐汇区漕溪北路2号");
        JsonObject item = new JsonObject();
        // Item and goods ids come from the store's id generator, so every item is distinct.
        item.addProperty("orderItemId", server.store.newId());
        item.addProperty("merId", server.store.newId());
        item.addProperty("merName", merName);
        item.addProperty("merUrl", "");
        item.addProperty("speInfo", "标准款");
        item.addProperty("num", "1");
        item.addProperty("price", "1000");
        JsonArray items = new JsonArray();
        items.add(item);
        o.add("list", items);
        return server.store.insert("goodsOrder", o);
    }

    static ListView goodsList(ShopOrderActivity a) {
        // The pull-to-refresh widget wraps the real expandable ListView, and row lookups need the
        // inner one.
        return ((PullToRefreshExpandableListView) a.findViewById(R.id.pulllistview)).getRefreshableView();
    }

    /** Waits until the screen's loading dialog has closed (its request answered). */
    static void loaded() {
        // This is also true when no dialog exists at all, because instanceof is false for null.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The list of the pager's fragment of that class. */
    static ListView list(FragmentActivity a, Class<? extends Fragment> page) {
        return (ListView) page(a, page).getView().findViewById(R.id.xlist_view);
    }

    /** The pager's fragment of that class, once its view is made. */
    static <F extends Fragment> F page(FragmentActivity a, Class<F> page) {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        Fragment[] f = new Fragment[1];
        await(() -> {
            for (Fragment x : a.getSupportFragmentManager().getFragments()) {
                // The loop keeps the last fragment of that class that has a view. Fragments whose
                // view is not yet created are skipped until the await retries.
                if (page.isInstance(x) && x.getView() != null) {
                    f[0] = x;
                }
            }
            return f[0] != null;
        });
        return page.cast(f[0]);
    }

    /** The list's row (as laid out on screen, scrolling to it as a user would) that shows the text, or null. */
    static View row(ListView list, String shown) {
        // A ListView only has children for its on-screen rows. If the text is not visible yet,
        // setSelection scrolls to each position from 0 up to getCount minus 1, with a short idle
        // each time, and the search stops at the first match.
        View row = shownRow(list, shown);
        for (int i = 0; row == null && i < list.getCount(); i++) {
            list.setSelection(i);
            idle(20);
            row = shownRow(list, shown);
        }
        return row;
    }

    private static View shownRow(ListView list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The text must match exactly and be on a shown TextView, so hidden labels or partial
            // text never count as a match.
            if (find(row, v -> v instanceof TextView && v.isShown() && shown.equals(((TextView) v).getText().toString())) != null) {
                return row;
            }
        }
        return null;
    }
}
