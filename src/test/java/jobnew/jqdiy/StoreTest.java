/*
 * Robolectric tests that drive the app's store screens against the in-process back end reached
 * through server.store, and check both what the screens show and the records they leave behind.
 * The static helpers set up a user record linked to a store record at a chosen storeStep, place
 * the device, answer permission prompts, and walk the profile form's logo, region, category and
 * picture pickers. Tests change the store's JSON records directly between UI steps, then finish
 * and reopen a screen, or pause and resume it, so it shows the change. Records and the device
 * position are set up before login.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import artserver.AccountRoutes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import jobnew.jqdiy.activity.artwork.ArtworkManageAty;
import jobnew.jqdiy.activity.artwork.MyOrderAty;
import jobnew.jqdiy.activity.artwork.MyPointsAty;
import jobnew.jqdiy.activity.artwork.MyPostAty;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.MyneedActivity;
import jobnew.jqdiy.activity.my.ServiceOrderActivity;
import jobnew.jqdiy.activity.my.ShopMangerActivity;
import jobnew.jqdiy.activity.my.ShopOrderActivity;
import jobnew.jqdiy.activity.my.UpshopHangyeActivity;
import jobnew.jqdiy.activity.my.YouhuijuanActivity;
import jobnew.jqdiy.activity.my.YueCaiwuManagerActivity;
import jobnew.jqdiy.activity.sendneed.ChoiceAddressActivity;
import jobnew.jqdiy.activity.setting.BaozhangjinActivity;
import jobnew.jqdiy.activity.setting.FillziliaoActivity;
import jobnew.jqdiy.activity.setting.GeneralpossActivity;
import jobnew.jqdiy.activity.setting.NamepossActivity;
import jobnew.jqdiy.activity.setting.PayUiActivity;
import jobnew.jqdiy.activity.setting.PhonecheckActivity;
import jobnew.jqdiy.activity.setting.ServicemerchantposActivity;
import jobnew.jqdiy.bean.ChoiceAddressBean;
import jobnew.jqdiy.view.wheelviewadd.WheelView;
import jobnew.jqdiy.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTestBase {
    /**
     * The account the tests log in with; newUserLoggedIn, storeAtStep and profileForm create or
     * use the user under this username.
     */
    static final String PHONE = "13800000002";

    static boolean shown(Activity a, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // count inside a hidden container reads as not shown; an id missing from the layout fails
        // with a NullPointerException.
        return a.findViewById(id).isShown();
    }

    static JsonObject user(String phone) {
        // Looks up the appUser record whose username equals the phone; tests then read storeId
        // from it, or change it directly.
        return server.store.findBy("appUser", "username", phone);
    }

    static JsonObject storeOf(String phone) {
        // Follows the user's storeId to the store record; for a user with no store, get returns
        // null and getAsString throws, so call it only after a store step has linked one.
        return server.store.find("store", user(phone).get("storeId").getAsString());
    }

    static String str(JsonObject o, String key) {
        // Gives null for an absent key or a JSON null and the string form otherwise, so tests can
        // assert a missing storeId with assertNull; a number stored as 1000 comes back as "1000".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** A new user (no store yet), logged in. */
    static MainActivity newUserLoggedIn() {
        // Creates the account with no store record, so the app treats it as a user who has not
        // started opening a store.
        AccountRoutes.newUser(server.store, PHONE, "abc123");
        return login(PHONE, "abc123");
    }

    static void settingsTab(MainActivity main) {
        tap(main, R.id.setting);
        // The settings tab's content may not be in the hierarchy yet, so the null check avoids a
        // NullPointerException while polling; the tap on ll_1 that follows needs the row to be
        // shown.
        await(() -> main.findViewById(R.id.ll_1) != null && main.findViewById(R.id.ll_1).isShown());
    }

    /** The store-opening screen, from the settings tab. */
    static GeneralpossActivity openingScreen(MainActivity main) {
        settingsTab(main);
        tap(main, R.id.ll_1);
        // Tapping the ll_1 row is expected to start GeneralpossActivity from the main screen; next
        // is given that class to check against.
        return next(main, GeneralpossActivity.class);
    }

    /** A new user's store as far as the given step, passed (as the earlier steps of the tests leave it). */
    static JsonObject storeAtStep(String phone, String step) {
        // Builds the store the way the earlier onboarding steps leave it: the flows below move
        // storeStep from one (phone) to two (real name) to three (deposit) to four (profile under
        // review) and then over after review.
        JsonObject u = AccountRoutes.newUser(server.store, phone, "abc123");
        JsonObject store = new JsonObject();
        store.addProperty("userId", str(u, "id"));
        // An empty storeName and msg, authType 0, margin 0.00 and isAgree yes match a store whose
        // last submitted step has passed, so the next step is the one open on the opening screen.
        store.addProperty("storeName", "");
        store.addProperty("authType", "0");
        store.addProperty("storeStat", "normal");
        store.addProperty("storeLevel", "0");
        store.addProperty("margin", "0.00");
        store.addProperty("phone", phone);
        store.addProperty("storeStep", step);
        store.addProperty("isAgree", "yes");
        store.addProperty("msg", "");
        // The id is read back from the same object right after insert, so this relies on insert
        // assigning it; reading it before the insert would give null.
        server.store.insert("store", store);
        // Links the user to the store only after insert has set the id; the app finds the store
        // through this field on login.
        u.addProperty("storeId", str(store, "id"));
        return store;
    }

    /** Like next(), for a screen the test then pauses and resumes. */
    static <A extends Activity> ActivityController<A> nextController(Activity from, Class<A> expected) {
        // A one-element array lets the lambda both assign and keep the started intent, which a
        // captured local variable cannot do.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume; returning the controller rather than the activity
        // lets the test pause and resume the screen later to fire onPause and onResume.
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** The system's permission dialog answers the screen's last request: the user allows or refuses. */
    static void answerPermissionRequest(Activity a, boolean allow) {
        Intent request = null;
        // Drains the queue of started intents and keeps the last permission request; other intents
        // queued before it are consumed and no longer seen by later getNextStartedActivity calls.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                request = i;
            }
        }
        assertNotNull("no permission asked", request);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every requested permission gets the same answer; for two names with allow true, results
        // is {GRANTED, GRANTED}.
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting on the application too keeps later checkSelfPermission calls consistent
            // with the answer; on refusal nothing is granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // The framework routes a result for the request-permissions action to the screen's
        // permission callback, with the names and answers in the matching extras.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Where the device is: the Baidu location stand-in reports it to the app. */
    static void deviceAt(double lat, double lng) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // A current timestamp keeps the fix recent; tests set it before login and then await
        // MyApplication.getLocation() before opening location-dependent screens.
        here.setTime(System.currentTimeMillis());
        // Sets the last known location of the network provider on the shadowed LocationManager,
        // which is where the app's location request reads it from.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The store profile form (FillziliaoActivity): its logo, from the album. */
    static void profileLogo(Activity form) throws IOException {
        tap(form, R.id.storepic);
        tapInDialog("从相册中选择");
        // Hands one 64 by 48 picture file to the selector started from the form.
        pickInSelector(form, 1, photo("logo.jpg", 64, 48).getPath());
    }

    /** The profile form's region, from the wheels: 浙江省 杭州市 西湖区. */
    static void profileRegion(Activity form) {
        tap(form, R.id.diqu);
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The region wheels open in a popup rather than a new screen, so the test fetches the
        // latest popup from the application shadow.
        assertTrue(regions.isShowing());
        ((WheelView) regions.getContentView().findViewById(R.id.wv_1)).setCurrentItem(2);
        ((WheelView) regions.getContentView().findViewById(R.id.wv_3)).setCurrentItem(1);
        // Index 2 on the province wheel is the province fillInTheStoreProfile expects, and index 1
        // on the district wheel is its district; the city wheel is not set here, and that test
        // shows the result landing on the city it expects.
        regions.getContentView().findViewById(R.id.tv_date_sure).performClick();
    }

    /** The profile form's category (of the store type chosen): 国画. */
    static void profileCategory(Activity form) {
        tap(form, R.id.txt_industry_category);
        // The form starts the category screen for a result; the test builds that screen itself
        // from the same intent.
        Intent pickCategory = shadowOf(form).getNextStartedActivity();
        UpshopHangyeActivity categories = Robolectric.buildActivity(UpshopHangyeActivity.class, pickCategory).setup().get();
        GridView grid = categories.findViewById(R.id.gridviewp);
        // The category grid fills from a request, so the test waits for its three entries before
        // looking for one by its label.
        await(() -> grid.getAdapter().getCount() == 3);
        idle(0);
        find(grid, "国画").performClick();
        tap(categories, R.id.action_right_right);
        // The category screen was built on its own, so its result code and intent are handed back
        // to the form by hand through the original request intent.
        shadowOf(form).receiveResult(pickCategory, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    /** A picture of the store: the app asks for the camera and storage (allowed), then offers the album. */
    static void profilePicture(Activity form) throws IOException {
        ((GridView) form.findViewById(R.id.picgridview)).getChildAt(0).findViewById(R.id.picimageview).performClick();
        // Tapping the add cell, the first grid cell, first asks for permissions; the album choice
        // only appears once they are allowed.
        answerPermissionRequest(form, true);
        tapInDialog("从相册中选择");
        // Hands one picture to the selector, which the form adds ahead of its add cell.
        pickInSelector(form, 9, photo("hall.jpg", 64, 48).getPath());
    }

    /** A new user at the profile step, logged in, on the profile form. */
    static FillziliaoActivity profileForm() {
        // Step three means the deposit is paid, so the opening screen's profile row is the one
        // enabled.
        storeAtStep(PHONE, "three");
        deviceAt(30.2741, 120.1551);
        MainActivity main = login(PHONE, "abc123");
        // Waits for both the device position and the region list, which the form needs for its map
        // and region wheels.
        await(() -> MyApplication.getLocation() != null && MyApplication.adresslist != null);
        GeneralpossActivity opening = openingScreen(main);
        tap(opening, R.id.fillziliao);
        return next(opening, FillziliaoActivity.class);
    }

    static JsonObject goodsOrder(String storeId, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("storeId", storeId);
        o.addProperty("orderStatus", status);
        // A minimal order with only the store and status, which is enough for the dashboard's
        // per-status counts.
        return server.store.insert("goodsOrder", o);
    }

    /**
     * Dashboard figures: balance 250.50 is set directly; the income line shows 300 + 50.5 = 350.50
     * with the 100 withdrawal not subtracted; order badges count this store's orders by status;
     * stars follow storeLevel; and the shortcuts start their screens.
     */
    @Test
    public void dashboardShowsBalanceMarginAndOrderBadges() {
        JsonObject u = seller(PHONE, "abc123");
        WalletTest.income(u, "300", "订单收入");
        WalletTest.income(u, "50.5", "订单收入");
        WalletTest.withdrawal(u, "100");
        // The balance field is set by hand to 300 + 50.5 − 100 = 250.5, so tv_balance checks the
        // stored balance rather than a sum.
        u.addProperty("balance", "250.5");
        String storeId = str(u, "storeId");
        JsonObject store = server.store.find("store", storeId);
        store.addProperty("margin", "1000");
        store.addProperty("storeLevel", "3");
        goodsOrder(storeId, "paying");
        goodsOrder(storeId, "paying");
        goodsOrder(storeId, "mr_delivery");
        goodsOrder(storeId, "mr_afterSale");
        // An order of another store must not count: this store has no mr_takeDelivery order, so
        // that badge stays hidden.
        goodsOrder("other-store", "mr_takeDelivery");
        MainActivity main = login(PHONE, "abc123");
        await(() -> text(main, R.id.tv_balance).equals("¥250.50"));
        assertEquals("保证金:¥1000.00", text(main, R.id.txt_user_margin));
        assertEquals("￥350.50", text(main, R.id.myyue)); // all the store took in
        assertEquals("测试艺术馆", text(main, R.id.storename));
        assertEquals("2", text(main, R.id.paynum));
        assertEquals("1", text(main, R.id.sendshopnum));
        assertFalse(shown(main, R.id.daishouhuonum));
        assertEquals("1", text(main, R.id.shouhounum));
        assertNotNull(((ImageView) main.findViewById(R.id.start03)).getDrawable());
        // storeLevel 3 fills the third star and leaves the fourth empty.
        assertNull(((ImageView) main.findViewById(R.id.start04)).getDrawable());
        // the shortcuts open their screens
        Object[][] shortcuts = {
                {R.id.orderall, ShopOrderActivity.class}, {R.id.orderdaifukuan_on, ShopOrderActivity.class},
                {R.id.orderdaifahuo_on, ShopOrderActivity.class}, {R.id.orderdaishouhuo_on, ShopOrderActivity.class},
                {R.id.ordertuikuan_on, ShopOrderActivity.class}, {R.id.myyue_on, YueCaiwuManagerActivity.class},
                {R.id.rl_1, YueCaiwuManagerActivity.class}, {R.id.rl_2, MyPostAty.class}, {R.id.rl_3, YouhuijuanActivity.class},
                {R.id.rl_4, MyPointsAty.class}, {R.id.rl_5, ArtworkManageAty.class}, {R.id.rl_6, MyOrderAty.class},
                {R.id.servicedaiqueren_on, ServiceOrderActivity.class}, {R.id.serviceyiwancheng_on, ServiceOrderActivity.class},
                {R.id.shopguanli_on, ShopMangerActivity.class},
                {R.id.storeyouhui, YouhuijuanActivity.class}, {R.id.myneed, MyneedActivity.class}};
        // getNextStartedActivity pops the intent, so each tap's intent is checked before the next
        // tap; a shortcut that starts nothing gives null and fails on getComponent.
        for (Object[] shortcut : shortcuts) {
            tap(main, (Integer) shortcut[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) shortcut[1]).getName(), started.getComponent().getClassName());
            // Resolving the intent proves the screen is declared in the manifest, not only named
            // in the intent.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));
            if (started.hasExtra("ordertype")) {
                // A shortcut that passes ordertype must pass its own index in the array: orderall
                // gives 0, orderdaifukuan_on 1, up to ordertuikuan_on 4.
                assertEquals(java.util.Arrays.asList(shortcuts).indexOf(shortcut), started.getIntExtra("ordertype", -1));
            }
        }
        // an open ordinary store offers no services until it has become a service merchant
        tap(main, R.id.serviceguanli_on);
        // The service screens are gated on the merchant type, and the refusal starts no screen.
        assertEquals("请先进行服务商家认证！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storeScreensWaitForAnOpenStore() {
        // a new user has no store: no figures are asked for, and the store's screens stay shut
        MainActivity main = newUserLoggedIn();
        // Lets time pass before checking that no balance was filled in; a request for the figures
        // would have set tv_balance.
        idle(100);
        assertEquals("", text(main, R.id.tv_balance));
        tap(main, R.id.orderall);
        // Both store shortcuts are refused with a toast, and no screen is queued.
        assertEquals("请先开设店铺！", toast());
        tap(main, R.id.shopguanli_on);
        assertEquals("请先开设店铺！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void s3_newUserVerifiesTheStorePhone() {
        MainActivity main = newUserLoggedIn();
        GeneralpossActivity opening = openingScreen(main);
        // A new user has only the phone step enabled; the later steps open in turn as storeStep
        // advances.
        assertTrue(opening.findViewById(R.id.phoneyz).isEnabled());
        assertFalse(opening.findViewById(R.id.namerenzheng).isEnabled());
        assertFalse(opening.findViewById(R.id.baozhangjin).isEnabled());
        assertFalse(opening.findViewById(R.id.fillziliao).isEnabled());
        tap(opening, R.id.phoneyz);
        PhonecheckActivity check = next(opening, PhonecheckActivity.class);
        tap(check, R.id.action_right_right);
        // The checks run in order: phone number first, then the code.
        assertEquals("请输入手机号码！", toast());
        type(check, R.id.phonenumbertxt_check, "13900000009");
        tap(check, R.id.action_right_right);
        assertEquals("请输入验证码！", toast());
        tap(check, R.id.getchecknumber);
        String code = smsTo("13900000009");
        // Picks whichever of two codes differs from the real one, so the first submission always
        // carries a wrong code.
        type(check, R.id.checknumber_check, code.equals("1111") ? "2222" : "1111");
        tap(check, R.id.action_right_right);
        await(() -> "验证码错误".equals(toast()));
        // A wrong code creates no store, so the user still has no storeId.
        assertNull(user(PHONE).get("storeId"));
        type(check, R.id.checknumber_check, code);
        tap(check, R.id.action_right_right);
        await(() -> "手机认证成功！".equals(toast()));
        JsonObject store = storeOf(PHONE);
        assertEquals("13900000009", str(store, "phone"));
        // A correct code creates the store with the entered number (not the login phone), at step
        // one and marked passed.
        assertEquals("one", str(store, "storeStep"));
        assertEquals("yes", str(store, "isAgree"));
        await(() -> "one".equals(MyApplication.getLoginUserBean().storeStep));
        // Lets the check screen's delayed close run; finishing is asserted right after.
        idle(1600);
        assertTrue(check.isFinishing());
        // back on the opening screen, the next step is open
        opening.finish();
        // The opening screen reads the steps when it is built, so a new instance shows the phone
        // step closed and the real-name step open.
        GeneralpossActivity again = openingScreen(main);
        assertFalse(again.findViewById(R.id.phoneyz).isEnabled());
        assertTrue(again.findViewById(R.id.namerenzheng).isEnabled());
    }

    /**
     * Deposit at step two: no payment type, then two failing payment paths leave the order unpaid,
     * then a successful pay response closes the pay screen and the step moves to three.
     */
    @Test
    public void payTheDepositNotPaidThenPaidThroughWeChat() {
        JsonObject store = storeAtStep(PHONE, "two");
        MainActivity main = login(PHONE, "abc123");
        settingsTab(main);
        tap(main, R.id.ll_1);
        ActivityController<GeneralpossActivity> openingScreen = nextController(main, GeneralpossActivity.class);
        GeneralpossActivity opening = openingScreen.get();
        tap(opening, R.id.baozhangjin);
        // Pausing the opening screen while the deposit screen is in front lets the later resume
        // refresh it.
        openingScreen.pause();
        BaozhangjinActivity deposit = next(opening, BaozhangjinActivity.class);
        await(() -> text(deposit, R.id.paymoney).equals("￥1000.00"));
        assertTrue(text(deposit, R.id.descript).startsWith("普通商家缴纳保证金1000元"));
        tap(deposit, R.id.qurepay);
        ActivityController<PayUiActivity> payScreen = nextController(deposit, PayUiActivity.class);
        PayUiActivity pay = payScreen.get();
        // Confirming the deposit creates a bailOrder for this store for the full 1000.00; it is
        // the table's first row as no other test data adds one.
        JsonObject order = server.store.table("bailOrder").get(0);
        assertEquals(str(store, "id"), str(order, "storeId"));
        assertEquals("1000.00", str(order, "money"));
        assertEquals("1000.00", text(pay, R.id.countmoney));
        tap(pay, R.id.postorder);
        assertEquals("亲，请选择支付类型！", toast());
        // Alipay: nothing is paid here
        tap(pay, R.id.zhifubaopay);
        tap(pay, R.id.postorder);
        await(() -> "支付失败".equals(toast()));
        // WeChat pay: no WeChat on this device, the app refuses
        tap(pay, R.id.wxpay);
        tap(pay, R.id.postorder);
        await(() -> "该微信版本不支持微信支付！".equals(toast()));
        // Neither failed attempt changes the order or the step.
        assertEquals("unpaid", str(order, "status"));
        assertEquals("two", str(store, "storeStep"));
        assertFalse(pay.isFinishing());
        // paid in WeChat (the test's own call): the back end is told, WeChat answers the app, the pay screen closes
        payScreen.pause();
        // Marks the order paid on the back end before the app hears of it, so the record already
        // reads paid and the step three when the response arrives.
        artserver.StoreRoutes.depositPaid(server.store, str(order, "id"));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful pay response delivered to the entry screen the pay SDK calls back into.
        wx.onResp(resp);
        assertEquals("支付成功！", toast());
        payScreen.resume();
        assertTrue(pay.isFinishing());
        assertEquals("paid", str(order, "status"));
        assertEquals("three", str(store, "storeStep"));
        // back on the opening screen, the deposit shows paid and the next step is open
        await(() -> "three".equals(MyApplication.getLoginUserBean().storeStep));
        deposit.finish();
        // Resuming the opening screen makes it show the deposit step closed and the profile step
        // open, once the login bean has the new step.
        openingScreen.resume();
        assertFalse(opening.findViewById(R.id.baozhangjin).isEnabled());
        assertTrue(opening.findViewById(R.id.fillziliao).isEnabled());
    }

    /**
     * Real-name submission: the form's checks run in a fixed order, then two ID photos from the
     * album are uploaded and the store moves to review.
     */
    @Test
    public void realNameVerificationWithIdPhotos() throws IOException {
        JsonObject store = storeAtStep(PHONE, "one");
        MainActivity main = login(PHONE, "abc123");
        GeneralpossActivity opening = openingScreen(main);
        tap(opening, R.id.namerenzheng);
        NamepossActivity form = next(opening, NamepossActivity.class);
        // the code's own checks, in order
        tap(form, R.id.action_right_right);
        assertEquals("请输入姓名！", toast());
        type(form, R.id.phonenumbertxt, "王小明");
        tap(form, R.id.action_right_right);
        assertEquals("请输入身份证号码！", toast());
        type(form, R.id.checknumber, "330106198804120015");
        tap(form, R.id.action_right_right);
        // This number differs from the accepted one only in its final character and is refused by
        // the form's format check.
        assertEquals("请输入正确的身份证号码！", toast());
        type(form, R.id.checknumber, "330106198804120013");
        tap(form, R.id.action_right_right);
        assertEquals("请添加手持身份证照片！", toast());
        // two ID photos from the album
        GridView photos = form.findViewById(R.id.gridviewp);
        photos.getChildAt(0).findViewById(R.id.bbspic).performClick();
        tapInDialog("从相册中选择");
        pickInSelector(form, 5, photo("id-front.jpg", 64, 48).getPath(), photo("id-back.jpg", 64, 48).getPath());
        // Two photos plus the add cell make three grid entries.
        assertEquals(3, photos.getAdapter().getCount());
        tap(form, R.id.action_right_right);
        await(() -> "实名认证提交成功！".equals(toast()));
        assertTrue(form.isFinishing());
        assertEquals("王小明", str(store, "realName"));
        assertEquals("330106198804120013", str(store, "identificationCards"));
        assertEquals(2, store.getAsJsonArray("idImgs").size());
        // Uploaded photos are stored as server paths under files/artwork, a numeric folder and a
        // hex-and-dash file name.
        assertTrue(store.getAsJsonArray("idImgs").get(0).getAsString().matches(".*/files/artwork/\\d+/[-0-9a-f]+\\.jpg"));
        assertEquals("two", str(store, "storeStep"));
        // Submission moves the store to step two but not passed: isAgree no with the under-review
        // message.
        assertEquals("no", str(store, "isAgree"));
        assertEquals("资料审核中", str(store, "msg"));
    }

    /**
     * Review of the real-name step: while under review, the step only shows a toast; after a
     * refusal, the reason is shown and the form can be sent again; after a pass, the deposit step
     * opens.
     */
    @Test
    public void progressFollowsTheReview() {
        JsonObject store = storeAtStep(PHONE, "two");
        store.addProperty("isAgree", "no");
        store.addProperty("msg", "资料审核中");
        MainActivity main = login(PHONE, "abc123");
        // under review: the real-name step stays open but only says so
        GeneralpossActivity opening = openingScreen(main);
        assertTrue(opening.findViewById(R.id.namerenzheng).isEnabled());
        assertFalse(opening.findViewById(R.id.baozhangjin).isEnabled());
        tap(opening, R.id.namerenzheng);
        assertEquals("资料审核中！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Neither the main screen nor the opening screen starts anything while under review.
        assertNull(shadowOf(opening).getNextStartedActivity());
        // the platform refuses: the screen, which reloads the user each time it shows, says so on the next
        // visit, and the step can be sent again, with the reason shown
        artserver.StoreRoutes.review(server.store, str(store, "id"), false, "身份证照片不清晰");
        opening.finish();
        // Opening and closing one instance makes the app reload the user, so the next instance
        // sees the refusal in the login bean.
        openingScreen(main).finish();
        await(() -> "refuse".equals(MyApplication.getLoginUserBean().isAgree));
        opening = openingScreen(main);
        assertEquals("实名认证未审核通过,请重新提交！", toast());
        tap(opening, R.id.namerenzheng);
        // A refused step shows the review's reason and then opens the form again.
        assertEquals("身份证照片不清晰", toast());
        next(opening, NamepossActivity.class);
        // the platform passes it: the deposit step opens
        artserver.StoreRoutes.review(server.store, str(store, "id"), true, "");
        opening.finish();
        openingScreen(main).finish();
        await(() -> "yes".equals(MyApplication.getLoginUserBean().isAgree));
        opening = openingScreen(main);
        // A passed real-name step closes and the deposit step opens.
        assertFalse(opening.findViewById(R.id.namerenzheng).isEnabled());
        assertTrue(opening.findViewById(R.id.baozhangjin).isEnabled());
    }

    /**
     * Profile form: the form checks fields in order (logo, name, region, address, type, category,
     * intro, pictures), then submits. The logo goes to imgUrl and the store pictures to imgs.
     * Review then opens the store.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
    public void fillInTheStoreProfile() throws IOException {
        JsonObject store = storeAtStep(PHONE, "three");
        // 宁波市 is listed with no districts
        server.store.find("area", "330000").getAsJsonArray("list").get(1).getAsJsonObject().add("list", new JsonArray());
        // the device's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The device position is also what the map picker searches around and what is saved as lat
        // and lng.
        deviceAt(30.2741, 120.1551);
        DeviceGeocoder.addressHere("浙江省杭州市西湖区文三路100号", "浙江省", "杭州市", "西湖区", "文三路");
        MainActivity main = login(PHONE, "abc123");
        // Waits for this exact latitude, so a position left from earlier cannot satisfy the wait.
        await(() -> MyApplication.getLocation() != null && MyApplication.getLocation().getLatitude() == 30.2741);
        await(() -> MyApplication.adresslist != null);
        GeneralpossActivity opening = openingScreen(main);
        tap(opening, R.id.fillziliao);
        FillziliaoActivity form = next(opening, FillziliaoActivity.class);
        answered(); // its lists (regions at home and overseas, industries) have come
        tap(form, R.id.action_right_right);
        assertEquals("请选择店铺logo！", toast());
        profileLogo(form);
        tap(form, R.id.action_right_right);
        assertEquals("请输入店铺名称！", toast());
        type(form, R.id.storename, "西湖画廊");
        tap(form, R.id.action_right_right);
        assertEquals("请选择省市区！", toast());
        // a city with no districts is taken without one
        tap(form, R.id.diqu);
        View regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) regions.findViewById(R.id.wv_1)).setCurrentItem(2);
        ((WheelView) regions.findViewById(R.id.wv_2)).setCurrentItem(1);
        regions.findViewById(R.id.tv_date_sure).performClick();
        // A city whose district list is empty is accepted with just the province and city.
        assertEquals("浙江省宁波市", text(form, R.id.diqu));
        ((WheelView) regions.findViewById(R.id.wv_1)).setCurrentItem(0);
        profileRegion(form);
        assertEquals("浙江省杭州市西湖区", text(form, R.id.diqu));
        tap(form, R.id.action_right_right);
        assertEquals("请输入详细地址！", toast());
        // the detailed address from the map picker, at the device's position
        tap(form, R.id.choiceaddress);
        // The map picker is started for a result and built by hand, like the category screen.
        Intent pickAddress = shadowOf(form).getNextStartedActivity();
        ChoiceAddressActivity map = Robolectric.buildActivity(ChoiceAddressActivity.class, pickAddress).setup().get();
        ListView places = map.findViewById(R.id.addlist);
        // Waits until the first listed place is the address the geocoder gives for the device
        // position.
        await(() -> places.getCount() > 0 && "浙江省杭州市西湖区文三路100号".equals(((ChoiceAddressBean) places.getAdapter().getItem(0)).address));
        idle(0);
        places.getChildAt(0).findViewById(R.id.countrea).performClick();
        tap(map, R.id.acbar_rightbtn_on);
        // The picker's result is handed back by hand to the form's original request.
        shadowOf(form).receiveResult(pickAddress, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("浙江省杭州市西湖区文三路100号", text(form, R.id.detailaddress));
        tap(form, R.id.action_right_right);
        assertEquals("请选择类型！", toast());
        // the store type, then its category
        tap(form, R.id.txt_fillziliao_type);
        tapInDialog("书画艺术");
        assertEquals("书画艺术", text(form, R.id.txt_fillziliao_type));
        tap(form, R.id.action_right_right);
        assertEquals("请选择行业类别！", toast());
        profileCategory(form);
        assertEquals("国画", text(form, R.id.txt_industry_category));
        tap(form, R.id.action_right_right);
        assertEquals("请输入店铺简介！", toast());
        type(form, R.id.storedescript, "专营当代水墨");
        tap(form, R.id.action_right_right);
        // Only the add cell is in the grid at this point, and it does not count as a picture.
        assertEquals("请上传照片", toast()); // the add cell alone is no picture
        profilePicture(form);
        // One picture plus the add cell.
        assertEquals(2, ((GridView) form.findViewById(R.id.picgridview)).getAdapter().getCount());
        tap(form, R.id.action_right_right);
        await(() -> "店铺资料认证成功！".equals(toast()));
        assertTrue(form.isFinishing());
        assertEquals("西湖画廊", str(store, "storeName"));
        assertEquals("浙江省", str(store, "province"));
        assertEquals("杭州市", str(store, "city"));
        assertEquals("西湖区", str(store, "district"));
        assertEquals("浙江省杭州市西湖区文三路100号", str(store, "address"));
        // Type and category are stored as the ids the back end gives them, not as their labels.
        assertEquals("1", str(store, "industryId"));
        assertEquals("11", str(store, "industryClassify"));
        assertEquals("专营当代水墨", str(store, "businessRemark"));
        assertEquals("30.2741", str(store, "lat"));
        assertEquals("120.1551", str(store, "lng"));
        assertTrue(str(store, "imgUrl").matches(".*/files/artwork/\\d+/[-0-9a-f]+\\.jpg"));
        // imgs holds only the store picture; the logo is stored apart in imgUrl.
        assertEquals(1, store.getAsJsonArray("imgs").size());
        assertEquals("four", str(store, "storeStep"));
        assertEquals("店铺资料审核中", str(store, "msg"));
        // under review; once the platform passes it, the store is open
        await(() -> "four".equals(MyApplication.getLoginUserBean().storeStep));
        opening.finish();
        opening = openingScreen(main);
        tap(opening, R.id.fillziliao);
        // At step four, the profile row only reports the review.
        assertEquals("店铺资料审核中！", toast());
        artserver.StoreRoutes.review(server.store, str(store, "id"), true, "");
        // A passed profile review finishes onboarding: storeStep over and the authType the app
        // treats as an open store.
        assertEquals("over", str(store, "storeStep"));
        assertEquals("2", str(store, "authType")); // open: it may now add services
    }

    /**
     * A service merchant's profile form, with the region table emptied, shows an error on the
     * region row and stays open.
     */
    @Test
    public void aServiceMerchantsProfileFormOpensWithNoRegionsAtHome() {
        // serve_four and authType 1 set up a service merchant at its profile step.
        storeAtStep(PHONE, "serve_four").addProperty("authType", "1"); // a service merchant, its deposit paid
        server.store.table("area").clear(); // the region list comes empty
        // The service merchant's onboarding screen is reached through NeedTest's helper rather
        // than openingScreen.
        ServicemerchantposActivity steps = NeedTest.onboarding(login(PHONE, "abc123"));
        tap(steps, R.id.fillziliao);
        FillziliaoActivity form = next(steps, FillziliaoActivity.class);
        tap(form, R.id.diqu);
        // An empty region list is reported when the wheels are asked for.
        assertEquals("地区数据异常！", toast());
        assertFalse(form.isFinishing());
    }

    /**
     * The store type row is tapped before the type list has arrived, which must not close the
     * form; once the list is in, the type dialog offers the type.
     */
    @Test
    public void theStoreTypeIsOfferedOnceItsListHasCome() {
        storeAtStep(PHONE, "three");
        MainActivity main = login(PHONE, "abc123");
        await(() -> MyApplication.adresslist != null);
        GeneralpossActivity opening = openingScreen(main);
        tap(opening, R.id.fillziliao);
        Intent intent = shadowOf(opening).getNextStartedActivity();
        FillziliaoActivity form;
        // Holding server.store's monitor keeps the back end from answering while the form is built
        // and tapped, per the inline comment.
        synchronized (server.store) { // the back end is slow: the list of store types is not in yet
            form = Robolectric.buildActivity(FillziliaoActivity.class, intent).setup().get();
            tap(form, R.id.txt_fillziliao_type);
            // Tapping the type row with no list yet must leave the form open.
            assertFalse(form.isFinishing());
        }
        // Once the lock is released the list arrives, and the same tap now opens the type dialog.
        answered();
        tap(form, R.id.txt_fillziliao_type);
        tapInDialog("书画艺术");
    }

    /**
     * A profile submitted while another is under review is refused. After that review is refused,
     * the form is sent again and its own picture goes in once, without the logo.
     */
    @Test
    public void aProfileRefusedOnItsWayIsSentAgainWithItsOwnPictures() throws IOException {
        FillziliaoActivity form = profileForm();
        profileLogo(form);
        type(form, R.id.storename, "西湖画廊");
        profileRegion(form);
        type(form, R.id.detailaddress, "文三路100号");
        tap(form, R.id.txt_fillziliao_type);
        tapInDialog("书画艺术");
        profileCategory(form);
        type(form, R.id.storedescript, "专营当代水墨");
        profilePicture(form);
        // meanwhile a profile went in from another phone and is under review: this one is refused
        JsonObject store = storeOf(PHONE);
        // Changing the record directly simulates a profile under review from another phone.
        store.addProperty("storeStep", "four");
        store.addProperty("isAgree", "no");
        tap(form, R.id.action_right_right);
        // showedToast checks every toast shown, not only the latest, so this passes even if
        // another toast follows.
        await(() -> org.robolectric.shadows.ShadowToast.showedToast("店铺资料审核中"));
        answered();
        assertFalse(form.isFinishing());
        // The refused submission leaves the grid as it was: one picture plus the add cell, with
        // the logo not added to it.
        assertEquals(2, ((GridView) form.findViewById(R.id.picgridview)).getAdapter().getCount()); // no logo among the pictures
        // the platform refuses the other one; sent again, this form's picture goes in once, without the logo
        artserver.StoreRoutes.review(server.store, str(store, "id"), false, "照片不清晰");
        tap(form, R.id.action_right_right);
        await(() -> "店铺资料认证成功！".equals(toast()));
        // The second submission stores one picture, so the first attempt did not leave a copy
        // behind.
        assertEquals(1, store.getAsJsonArray("imgs").size());
    }

    @Test
    public void aShotThatCannotBeUploadedIsSaidSo() {
        FillziliaoActivity form = profileForm();
        // Storage is mounted so the camera choice can prepare a file for the shot.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ((GridView) form.findViewById(R.id.picgridview)).getChildAt(0).findViewById(R.id.picimageview).performClick();
        answerPermissionRequest(form, true);
        tapInDialog("拍照");
        // the camera app answers OK but has saved no picture: its upload fails, and the form says so
        Intent shot = shadowOf(form).getNextStartedActivity();
        // The camera is asked for through the standard image-capture action.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera answers OK with an empty intent and no saved file, so the form uploads a
        // picture that is not there.
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, new Intent());
        await(() -> "图片上传异常，请稍后重试！".equals(toast()));
    }
}
