package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import jobnew.jqdiy.activity.artwork.ArtworkDaiFaHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkShenQingShouHouDetailsAty;
import jobnew.jqdiy.activity.artwork.FaHuoAty;
import jobnew.jqdiy.activity.artwork.MyOrderAty;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen1;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen3;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen4;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen5;
import jobnew.jqdiy.activity.my.CheckWuliuActivity;
import jobnew.jqdiy.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Artwork and goods orders (jobs O1–O10), from the main screen's 我的 tab. */
public class OrderTest extends AppTestBase {

    // ---- artwork orders ----

    @Test
    public void o1_browseArtworkOrdersByStatus() {
        MainActivity main = loggedInSeller();
        artOrder("paying", "春江图");
        artOrder("mr_delivery", "秋山图");
        JsonObject elsewhere = artOrder("mr_delivery", "别家的画");
        elsewhere.addProperty("storeId", "other");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = list(orders, MyOrderFragmen1.class);
        await(() -> row(all, "秋山图") != null);
        assertEquals("待支付", text(row(all, "春江图"), R.id.zhuangtai));
        assertEquals("待发货", text(row(all, "秋山图"), R.id.zhuangtai));
        assertNull(row(all, "别家的画"));

        click(orders, R.id.tv_daifahuo);
        ListView toShip = list(orders, MyOrderFragmen3.class);
        await(() -> row(toShip, "秋山图") != null);
        assertNull(row(toShip, "春江图"));
    }

    @Test
    public void o2_viewAnArtworkOrdersDetail() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        ListView all = list(orders, MyOrderFragmen1.class);
        await(() -> row(all, "秋山图") != null);
        row(all, "秋山图").findViewById(R.id.ll_all).performClick();
        ArtworkDaiFaHuoDetailsAty detail = next(orders, ArtworkDaiFaHuoDetailsAty.class);
        await(() -> text(detail, R.id.bianhao).equals(order.get("orderNum").getAsString()));
        assertEquals("收货人：王五", text(detail, R.id.name));
        assertEquals("收货地址：杭州市西湖区文三路1号", text(detail, R.id.address));
        assertEquals("测试艺术馆", text(detail, R.id.storeName));
        assertEquals("¥1200", text(detail, R.id.renminbi));
    }

    @Test
    public void o3_shipAnArtworkOrder() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");

        click(main, R.id.rl_6);
        MyOrderAty orders = next(main, MyOrderAty.class);
        click(orders, R.id.tv_daifahuo);
        ListView toShip = list(orders, MyOrderFragmen3.class);
        await(() -> row(toShip, "秋山图") != null);
        row(toShip, "秋山图").findViewById(R.id.tv1).performClick();
        FaHuoAty ship = next(orders, FaHuoAty.class);
        loaded();
        click(ship, R.id.tv_kuaidigongsi);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView companies = picker.findViewById(R.id.listView);
        await(() -> row(companies, "圆通速递") != null);
        row(companies, "圆通速递").findViewById(R.id.tv_fenleiitem).performClick();
        type(ship, R.id.et_danhao, "YT20240501888");
        click(ship, R.id.tv_fahuo);
        await(ship::isFinishing);
        assertEquals("发货成功", toast());
        assertEquals("mr_takeDelivery", order.get("status").getAsString());
        assertEquals("yuantong", order.get("expressCom").getAsString());
        assertEquals("YT20240501888", order.get("expressNum").getAsString());
    }

    @Test
    public void o3_shippingNeedsACompanyAndANumber() {
        loggedInSeller();
        JsonObject order = artOrder("mr_delivery", "秋山图");
        FaHuoAty ship = Robolectric.buildActivity(FaHuoAty.class,
                new Intent().putExtra("orderId", order.get("id").getAsString())).setup().get();
        click(ship, R.id.tv_fahuo);
        assertEquals("请选择承运公司", toast());
        loaded();
        click(ship, R.id.tv_kuaidigongsi);
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        await(() -> row(companies, "顺丰速运") != null);
        row(companies, "顺丰速运").findViewById(R.id.tv_fenleiitem).performClick();
        click(ship, R.id.tv_fahuo);
        assertEquals("请输入快递单号", toast());
        idle(500);
        assertEquals("mr_delivery", order.get("status").getAsString());
        assertFalse(ship.isFinishing());
    }

    @Test
    public void o4_trackAShipment() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_takeDelivery", "秋山图");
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
        await(() -> row(steps, "2024-05-02 09:30:00") != null);
    }

    @Test
    public void o5_handleAnArtworkAfterSaleRequest() {
        MainActivity main = loggedInSeller();
        JsonObject order = artOrder("mr_afterSale", "秋山图");
        JsonObject refund = artRefund(order, "800", "画框破损");
        JsonObject other = artOrder("mr_afterSale", "春江图");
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
        click(detail, R.id.ll_2); // 同意
        await(detail::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals("mr_refundSucess", order.get("status").getAsString());
        assertEquals("agree", refund.get("status").getAsString());

        // declined from the list row: the shipped order waits for receipt again
        row(afterSale, "春江图").findViewById(R.id.tv2).performClick();
        await(() -> "decline".equals(otherRefund.get("status").getAsString()));
        assertEquals("mr_takeDelivery", other.get("status").getAsString());
        await(() -> row(afterSale, "春江图") == null);
    }

    // ---- helpers ----

    static String storeId() {
        return server.store.findBy("appUser", "username", "13800000001").get("storeId").getAsString();
    }

    /** An artwork order a buyer made at the logged-in seller's store. */
    static JsonObject artOrder(String status, String artName) {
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
        r.addProperty("refundNum", "RF" + System.nanoTime());
        r.addProperty("orderId", order.get("id").getAsString());
        r.addProperty("money", money);
        r.addProperty("cause", cause);
        r.addProperty("applyTime", "2024-05-03 12:00:00");
        r.addProperty("status", "pending");
        return server.store.insert("orderRefund", r);
    }

    /** Waits until the screen's loading dialog has closed (its request answered). */
    static void loaded() {
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The list of the pager's fragment of that class. */
    static ListView list(FragmentActivity a, Class<? extends Fragment> page) {
        Fragment[] f = new Fragment[1];
        await(() -> {
            for (Fragment x : a.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(x) && x.getView() != null) {
                    f[0] = x;
                }
            }
            return f[0] != null;
        });
        return (ListView) f[0].getView().findViewById(R.id.xlist_view);
    }

    /** The list's row (as laid out on screen) that shows the text, or null. */
    static View row(ListView list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, v -> v instanceof TextView && shown.equals(((TextView) v).getText().toString())) != null) {
                return row;
            }
        }
        return null;
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
