/*
 * Exercises the seller app's needs marketplace and service-merchant flows: listing and bidding on
 * buyers' needs, filtering the list by type, district and budget, and posting needs of several
 * kinds. It also covers sub-accounts and taking a store through the onboarding steps until its
 * services open. Tests write records straight into server.store and call StoreRoutes to play the
 * platform's part (review decisions, deposit payment). They then reload the logged-in user through
 * Apiconfig.upInfologing and wait for the expected field to change. The five onboarding buttons
 * are read as a list of enabled flags to show which step is open. @Before clears the car choices
 * held in MyApplication statics so they do not carry from one test into the next.
 */
package jobnew.jqdiy;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import artserver.AccountRoutes;
import artserver.StoreRoutes;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.main.NeedlistFragment;
import jobnew.jqdiy.activity.main.SendneedFragment;
import jobnew.jqdiy.activity.main.SettingFragment;
import jobnew.jqdiy.activity.my.ServiceMangerActivity;
import jobnew.jqdiy.activity.needlist.NeedlistActivity;
import jobnew.jqdiy.activity.needlist.NeedlistDetailActivity;
import jobnew.jqdiy.activity.sendneed.ChoiceTypeActivity;
import jobnew.jqdiy.activity.sendneed.ChoiceyusuanActivity;
import jobnew.jqdiy.activity.sendneed.SendhuncheActivity;
import jobnew.jqdiy.activity.sendneed.SendsiyiActivity;
import jobnew.jqdiy.activity.sendneed.SendtongchouActivity;
import jobnew.jqdiy.activity.setting.AddCountActivity;
import jobnew.jqdiy.activity.setting.BaozhangjinActivity;
import jobnew.jqdiy.activity.setting.CheckHuncheActivity;
import jobnew.jqdiy.activity.setting.ChildcountActivity;
import jobnew.jqdiy.activity.setting.ChoicecarActivity;
import jobnew.jqdiy.activity.setting.FillziliaoActivity;
import jobnew.jqdiy.activity.setting.NamepossActivity;
import jobnew.jqdiy.activity.setting.PayUiActivity;
import jobnew.jqdiy.activity.setting.PhonecheckActivity;
import jobnew.jqdiy.activity.setting.ServicemerchantposActivity;
import jobnew.jqdiy.activity.setting.ServicetypeActivity;
import jobnew.jqdiy.activity.setting.SethuncarjinengActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.Apiconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NeedTest extends AppTestBase {
    /**
     * The phone used as the login name for both seller(PHONE, …) and the user created in the
     * onboarding test.
     */
    static final String PHONE = "13800000001";

    @Before
    public void noCarChoiceCarriedOver() {
        // what the car pickers hand back to the skills screen through the application's statics
        MyApplication.setStringIds(null);
        // Like the line above, a leftover value here would prefill the skills screen's car state
        // in a later test.
        MyApplication.setCartPrice(null);
        MyApplication.setChange(null);
    }

    // ---- bid on a buyer's need ----

    @Test
    public void bidOnABuyersNeed() {
        // The need starts ten days from today with type w2. Its row is expected to show zero bids
        // and ten days left, both derived from that seed.
        loggedInSeller();
        String needId = need(buyer(), "w2", "周末婚礼找司仪", "8000", 10, "110105");
        // The fragment is attached on its own, not reached through MainActivity's tabs.
        NeedlistFragment fragment = attach(new NeedlistFragment());
        ListView list = list(fragment.getView(), R.id.pulllistview);
        await(() -> rows(list) == 1);
        View row = row(list, "周末婚礼找司仪");
        assertTrue(texts(row).contains("0个投标"));
        assertTrue(texts(row).contains("10天到期"));

        // countlin is the row's tappable area that opens the need's detail.
        row.findViewById(R.id.countlin).performClick();
        NeedlistDetailActivity detail = next(fragment.getActivity(), NeedlistDetailActivity.class);
        // The detail loads asynchronously; the budget is shown with a ￥ prefix.
        await(() -> "￥8000".equals(text(detail, R.id.money)));
        assertEquals("周末婚礼找司仪", text(detail, R.id.title));
        // Taken from the seeded releaseAdd sex.
        assertEquals("性别:女", text(detail, R.id.siyisex));

        click(detail, R.id.toubiao);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) pop.getContentView().findViewById(R.id.inputeditext)).setText("十年婚礼主持经验，报价7500元");
        pop.getContentView().findViewById(R.id.queren).performClick();
        await(() -> "发起投标成功！".equals(toast()));
        // The server appends each bid to the need's bids array, with the bid text and the bidding
        // seller's storeId.
        JsonObject bid = server.store.find("need", needId).getAsJsonArray("bids").get(0).getAsJsonObject();
        assertEquals("十年婚礼主持经验，报价7500元", bid.get("content").getAsString());
        assertEquals(MyApplication.getLoginUserBean().storeId, bid.get("storeId").getAsString());
        ListView bids = detail.findViewById(R.id.noscrolllist);
        await(() -> bids.getCount() == 1);
        // The detail's bid list now has one row, found by the seller's store name.
        assertTrue(texts(row(bids, "测试艺术馆")).contains("测试艺术馆"));
    }

    @Test
    public void onlyOpenNeedsAreListed_theFilterNarrowsThem_andABidIsMadeOnce() {
        // Six needs are seeded, but only three are listed. The ones left out are the one starting
        // yesterday (days −1), the one set to stat "paying", and the one posted by the logged-in
        // seller.
        loggedInSeller();
        // The region list feeds the filter's province, city and district wheels, so it must be
        // loaded first.
        await(() -> MyApplication.adresslist != null);
        String buyer = buyer();
        String chaoyang = need(buyer, "w2", "朝阳区的婚礼", "8000", 5, "110105");
        need(buyer, "w3", "东城区的婚礼", "8000", 5, "110101");
        need(buyer, "w5", "预算二十万的婚礼", "200000", 5, "110105");
        need(buyer, "w6", "已开始的婚礼", "8000", -1, "110105");
        // After insertion this need's stat is set to "paying", which keeps it out of the list.
        server.store.find("need", need(buyer, "w7", "已截标的婚礼", "8000", 5, "110105")).addProperty("stat", "paying");
        need(MyApplication.getLoginUserBean().id, "w8", "自己发布的需求", "8000", 5, "110105");
        NeedlistFragment fragment = attach(new NeedlistFragment());
        ListView list = list(fragment.getView(), R.id.pulllistview);
        await(() -> rows(list) == 3);
        assertNull(row(list, "已开始的婚礼"));
        assertNull(row(list, "已截标的婚礼"));
        assertNull(row(list, "自己发布的需求"));

        // the list's filter icon shows and opens the filter as the list's own screen
        View filterIcon = fragment.getView().findViewById(R.id.action_right_right);
        assertEquals(View.VISIBLE, filterIcon.getVisibility());
        filterIcon.performClick();
        FragmentActivity host = fragment.getActivity();
        NeedlistActivity byType = next(host, NeedlistActivity.class);
        GridView types = byType.findViewById(R.id.gridviewp);
        // Seven entries, against the eight need types on the post-a-need grid. The difference is
        // 婚礼策划, as the inline note says.
        await(() -> types.getCount() == 7); // the need types but 婚礼策划
        // Picking these two types leaves the w2 and w5 needs, as the wait below shows. The w3 need
        // drops out.
        find(row(types, "婚礼司仪"), "婚礼司仪").performClick();
        find(row(types, "婚礼摄影"), "婚礼摄影").performClick();
        click(byType, R.id.qure);
        // Hands the filter screen's result back to the hosting activity, where the fragment
        // reloads its list.
        result(host, byType);
        await(() -> rows(list) == 2 && row(list, "朝阳区的婚礼") != null && row(list, "预算二十万的婚礼") != null);

        // The filter is opened a second time to narrow by district and budget.
        fragment.getView().findViewById(R.id.action_right_right).performClick();
        NeedlistActivity filter = next(host, NeedlistActivity.class);
        click(filter, R.id.choicecity);
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((jobnew.jqdiy.view.wheelviewadd.WheelView) wheels.getContentView().findViewById(R.id.wv_3)).setCurrentItem(1);
        wheels.getContentView().findViewById(R.id.tv_date_sure).performClick();
        assertEquals("北京市北京市朝阳区", text(filter, R.id.diqu));
        // turning the wheels to another province and cancelling keeps the confirmed 朝阳区
        click(filter, R.id.choicecity);
        ((jobnew.jqdiy.view.wheelviewadd.WheelView) wheels.getContentView().findViewById(R.id.wv_1)).setCurrentItem(2);
        wheels.getContentView().findViewById(R.id.tv_date_cancle).performClick();
        assertEquals("北京市北京市朝阳区", text(filter, R.id.diqu));
        // The range bar's first child is the double-thumb slider. Dragging its upper thumb to
        // 10.5% of the track sets the maximum label to 10万.
        dragMaxTo(((ViewGroup) filter.findViewById(R.id.shuangxiangsekbar)).getChildAt(0), 0.105);
        assertEquals("10万", text(filter, R.id.maxvalue));
        click(filter, R.id.qure);
        result(host, filter);
        // The 200000 budget is above the 10万 maximum and the w3 need is in another district, so
        // only the 朝阳区 need remains.
        await(() -> rows(list) == 1 && row(list, "朝阳区的婚礼") != null);

        row(list, "朝阳区的婚礼").findViewById(R.id.countlin).performClick();
        NeedlistDetailActivity detail = next(host, NeedlistDetailActivity.class);
        await(() -> "朝阳区的婚礼".equals(text(detail, R.id.title)));
        click(detail, R.id.toubiao);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.queren).performClick();
        // Confirming with empty text does not close the popup, so no bid is sent.
        assertTrue("an empty bid stays in the popup", pop.isShowing());
        ((TextView) pop.getContentView().findViewById(R.id.inputeditext)).setText("可以接");
        pop.getContentView().findViewById(R.id.queren).performClick();
        await(() -> "发起投标成功！".equals(toast()));
        click(detail, R.id.toubiao);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) pop.getContentView().findViewById(R.id.inputeditext)).setText("再投一次");
        pop.getContentView().findViewById(R.id.queren).performClick();
        // The server refuses a second bid from the same store, so the need still holds exactly one
        // bid.
        await(() -> "您已投标该需求".equals(toast()));
        assertEquals(1, server.store.find("need", chaoyang).getAsJsonArray("bids").size());
    }

    // ---- post a need ----

    @Test
    public void postANeed() {
        // Posts a 婚礼统筹 need end to end. Budget and sub-type are chosen on picker screens whose
        // results return to the form, and the stored record is checked field by field.
        loggedInSeller();
        SendneedFragment fragment = attach(new SendneedFragment());
        GridView grid = fragment.getView().findViewById(R.id.mgridview1);
        await(() -> row(grid, "婚礼统筹") != null);
        // The grid shows eight need types.
        assertEquals(8, grid.getCount()); // the need types, not the shop's service types
        pick(grid, "婚礼统筹");
        SendtongchouActivity form = next(fragment.getActivity(), SendtongchouActivity.class);
        assertEquals("婚礼统筹", text(form, R.id.acbar_title_on));

        type(form, R.id.sendneed_title, "国庆婚礼现场统筹");
        click(form, R.id.sendneed_budget);
        ChoiceyusuanActivity budgets = next(form, ChoiceyusuanActivity.class);
        assertEquals("预算", text(budgets, R.id.acbar_title_on));
        ListView budgetList = budgets.findViewById(R.id.listiew);
        await(() -> budgetList.getCount() == 5);
        pick(budgetList, "10000");
        result(form, budgets);
        assertEquals("10000", text(form, R.id.sendneed_budget));
        // The month argument is written as displayed, so 10 appears as "-10-" in the time text.
        pickTime(form, R.id.sendneed_starttime, 2030, 10, 1, 9, 0);
        pickTime(form, R.id.sendneed_endtime, 2030, 10, 1, 21, 30);
        // Times are shown as year-month-day hour:minute, and the same text is what reaches the
        // server.
        assertEquals("2030-10-01 21:30", text(form, R.id.sendneed_endtime));
        type(form, R.id.sendneed_site, "北京市朝阳区某酒店");
        type(form, R.id.sendneed_number, "13800000001");
        click(form, R.id.sendneed_type);
        ChoiceTypeActivity types = next(form, ChoiceTypeActivity.class);
        ListView typeList = types.findViewById(R.id.listiew);
        await(() -> typeList.getCount() == 3);
        pick(typeList, "仪式统筹");
        result(form, types);
        assertEquals("仪式统筹", text(form, R.id.sendneed_type));
        // The title bar's right text is the submit action.
        click(form, R.id.action_right_title);

        await(() -> "发布成功！".equals(toast()));
        assertTrue(form.isFinishing());
        JsonObject n = server.store.findBy("need", "title", "国庆婚礼现场统筹");
        assertEquals(MyApplication.getLoginUserBean().id, n.get("userId").getAsString());
        // w8 is the type picked on the grid and o2 is the sub-type from the type picker, both as
        // stored.
        assertEquals("w8", n.get("serveTypeId").getAsString());
        assertEquals("10000", n.get("budget").getAsString());
        assertEquals("2030-10-01 09:00", n.get("startTime").getAsString());
        assertEquals("o2", n.get("orchestraTypeId").getAsString());
        // A new need is saved with stat sr_confirm, the same stat as the seeded needs that get
        // listed.
        assertEquals("sr_confirm", n.get("stat").getAsString());
    }

    @Test
    public void onlyAnOpenStorePosts_andTheFormAsksForEachKindsFields() {
        // The store is set to "stop" before login, so the logged-in user's cached store state is
        // already "stop".
        JsonObject u = seller(PHONE, "abc123");
        JsonObject store = server.store.find("store", u.get("storeId").getAsString());
        store.addProperty("storeStat", "stop");
        login(PHONE, "abc123");
        SendneedFragment fragment = attach(new SendneedFragment());
        GridView grid = fragment.getView().findViewById(R.id.mgridview1);
        await(() -> row(grid, "婚礼司仪") != null);
        pick(grid, "婚礼司仪");
        assertEquals("店铺还在审核中！", toast());
        // A closed store gets a toast and no form is started.
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());

        // Changing the record is not enough. The user has to be reloaded until the app's storeStat
        // reads "normal" before a pick opens the form.
        store.addProperty("storeStat", "normal");
        refreshUser("normal", b -> b.storeStat);
        pick(grid, "婚礼司仪");
        SendsiyiActivity form = next(fragment.getActivity(), SendsiyiActivity.class);
        // An empty form fails first on the title check.
        click(form, R.id.action_right_title);
        assertEquals("请输入需求标题！", toast());
        type(form, R.id.sendneed_title, "找一位女司仪");
        pickDict(form, R.id.sendneed_budget, "5000");
        pickTime(form, R.id.sendneed_starttime, 2030, 5, 2, 18, 0);
        // An end earlier than the start on the same day triggers the time-order check.
        pickTime(form, R.id.sendneed_endtime, 2030, 5, 2, 10, 0);
        type(form, R.id.sendneed_site, "上海市某酒店");
        type(form, R.id.sendneed_number, "13800000001");
        click(form, R.id.action_right_title);
        assertEquals("结束时间不能早于开始时间！", toast());
        pickTime(form, R.id.sendneed_endtime, 2030, 5, 2, 22, 0);
        click(form, R.id.action_right_title);
        // After the shared fields pass, the emcee-specific fields are checked, starting with sex.
        assertEquals("请选择性别！", toast());
        pickDict(form, R.id.sendneed_sex, "女");
        pickDict(form, R.id.sendneed_age, "25-30岁");
        pickDict(form, R.id.sendneed_height, "160-170cm");
        click(form, R.id.action_right_title);
        await(() -> "发布成功！".equals(toast()));
        JsonObject add = server.store.findBy("need", "title", "找一位女司仪").getAsJsonObject("releaseAdd");
        // The form stores sex as the value "woman" rather than the label picked, while age is
        // stored as its label.
        assertEquals("woman", add.get("sex").getAsString());
        assertEquals("25-30岁", add.get("age").getAsString());

        pick(grid, "婚礼婚车");
        SendhuncheActivity cars = next(fragment.getActivity(), SendhuncheActivity.class);
        answered(); // the car list has come
        click(cars, R.id.sendneed_carserie);
        // The car series picker refuses until a brand is chosen. Brand, series and model must be
        // chosen in that order.
        assertEquals("请先选择汽车品牌！", toast());
        choose(cars, R.id.sendneed_carbrand, "奔驰");
        choose(cars, R.id.sendneed_carserie, "S级");
        choose(cars, R.id.sendneed_carname, "S400L");
        assertEquals("S400L", text(cars, R.id.sendneed_carname));
        type(cars, R.id.sendneed_title, "婚车六辆");
        pickDict(cars, R.id.sendneed_budget, "20000");
        pickTime(cars, R.id.sendneed_starttime, 2030, 6, 6, 8, 0);
        pickTime(cars, R.id.sendneed_endtime, 2030, 6, 6, 14, 0);
        type(cars, R.id.sendneed_site, "北京市");
        type(cars, R.id.sendneed_number, "13800000001");
        type(cars, R.id.sendneed_carnum, "6");
        type(cars, R.id.sendneed_greetsite, "北京市海淀区某小区");
        click(cars, R.id.action_right_title);
        await(() -> "发布成功！".equals(toast()));
        JsonObject car = server.store.findBy("need", "title", "婚车六辆").getAsJsonObject("releaseAdd");
        // The car form's extra fields (brand, series, count) go into releaseAdd, as the emcee
        // fields did above.
        assertEquals("奔驰", car.get("carBrand").getAsString());
        assertEquals("S级", car.get("carSerie").getAsString());
        assertEquals("6", car.get("num").getAsString());
    }

    // ---- sub-accounts ----

    @Test
    public void addAndDeleteASubAccount() {
        loggedInSeller();
        String parent = MyApplication.getLoginUserBean().id;
        // The sub-account list is built directly rather than reached through the app's menus.
        ChildcountActivity accounts = Robolectric.buildActivity(ChildcountActivity.class).setup().get();
        ListView list = list(accounts.getWindow().getDecorView(), R.id.pulllistview);
        click(accounts, R.id.action_right_right);
        AddCountActivity add = next(accounts, AddCountActivity.class);
        type(add, R.id.account, "shop01");
        type(add, R.id.password, "pw0001");
        type(add, R.id.qurepassword, "pw0001");
        click(add, R.id.qure);
        await(() -> "添加子账号成功！".equals(toast()));
        assertTrue(add.isFinishing());
        JsonObject son = server.store.findBy("appUser", "username", "shop01");
        assertEquals(parent, son.get("parentId").getAsString());
        // The password is stored as typed.
        assertEquals("pw0001", son.get("password").getAsString());

        backTo(accounts);
        await(() -> rows(list) == 1);
        View row = row(list, "账号：shop01");
        // Rows are numbered from 1.
        assertTrue(texts(row).contains("编号：1"));
        row.findViewById(R.id.countlin).performLongClick();
        // On this dialog the negative button is the one that deletes, as the following toast and
        // empty list show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> "删除子账号成功！".equals(toast()));
        await(() -> rows(list) == 0);
        // The delete also removes the appUser record.
        assertNull(server.store.findBy("appUser", "username", "shop01"));
    }

    @Test
    public void aSubAccountNeedsMatchingPasswordsAndANewName_andLogsInToTheStore() {
        loggedInSeller();
        LoginUserBean owner = MyApplication.getLoginUserBean();
        AddCountActivity add = Robolectric.buildActivity(AddCountActivity.class).setup().get();
        // Reuses the owner's own phone as the new username, so the server's duplicate check runs
        // once the passwords agree.
        type(add, R.id.account, "13800000001");
        click(add, R.id.qure);
        // Checks run in this order: password missing, then the two passwords differing, then the
        // server's name check.
        assertEquals("请输入子账号登录密码！", toast());
        type(add, R.id.password, "pw0001");
        type(add, R.id.qurepassword, "pw0002");
        click(add, R.id.qure);
        assertEquals("两次密码输入不一致！", toast());
        type(add, R.id.qurepassword, "pw0001");
        click(add, R.id.qure);
        await(() -> "该账号已存在".equals(toast()));
        // A server refusal leaves the form open so the name can be changed.
        assertFalse(add.isFinishing());
        type(add, R.id.account, "shop02");
        click(add, R.id.qure);
        await(() -> "添加子账号成功！".equals(toast()));

        MainActivity main = login("shop02", "pw0001");
        LoginUserBean son = MyApplication.getLoginUserBean();
        // A sub-account logs in as a son of the store: isSon "1" and the owner's storeId and store
        // name.
        assertEquals("1", son.isSon);
        assertEquals(owner.storeId, son.storeId);
        assertEquals("测试艺术馆", son.storeName);
        // a sub-account connects to chat with its own token
        assertEquals(son.sonRongYunId, son.rongyunToken);
        assertNotNull(main);
    }

    // ---- service-merchant onboarding and skills ----

    /** An open store (authType "2") adds services: its skills, a wedding car among them, then their deposit. */
    @Test
    public void anOpenStoreAddsServiceSkills() {
        MainActivity main = loggedInSeller();
        String storeId = MyApplication.getLoginUserBean().storeId;
        ServicemerchantposActivity steps = onboarding(main);
        assertEquals(List.of(false, false, true, false, false), enabled(steps));
        click(steps, R.id.fuwuleixing);
        ServicetypeActivity skills = next(steps, ServicetypeActivity.class);
        // The skills screen is opened in "serve" mode through the rztype extra.
        assertEquals("serve", skills.getIntent().getStringExtra("rztype"));
        ListView list = list(skills.getWindow().getDecorView(), R.id.pulllistview);
        await(() -> row(list, "婚礼婚车") != null);
        assertEquals(8, rows(list)); // the need types, not the shop's service types
        // ischoice ticks a skill without opening its settings. countlinelay, used next, opens the
        // car brand list.
        row(list, "婚礼摄影").findViewById(R.id.ischoice).performClick();

        row(list, "婚礼婚车").findViewById(R.id.countlinelay).performClick();
        SethuncarjinengActivity brands = next(skills, SethuncarjinengActivity.class);
        ListView brandList = brands.findViewById(R.id.listpinpai);
        // Audi is the first row of the brand list.
        assertTrue(texts(row(brandList, 0)).contains("奥迪"));
        pick(brandList, "奔驰");
        ChoicecarActivity models = next(brands, ChoicecarActivity.class);
        assertEquals("奔驰", text(models, R.id.carnamecount));
        ExpandableListView tree = ((PullToRefreshExpandableListView) models.findViewById(R.id.pulllistview)).getRefreshableView();
        row(tree, "E300L").findViewById(R.id.ischoice).performClick();
        click(models, R.id.action_right_title);
        // Saving on the models screen closes both the models and brand screens together.
        assertTrue(models.isFinishing());
        assertTrue(brands.isFinishing());
        backTo(skills);
        View car = row(list, "婚礼婚车");
        // ischocietxt shows once cars are chosen for this skill, and tapping it opens the chosen
        // cars.
        assertEquals(View.VISIBLE, car.findViewById(R.id.ischocietxt).getVisibility());

        car.findViewById(R.id.ischocietxt).performClick();
        CheckHuncheActivity chosen = next(skills, CheckHuncheActivity.class);
        ExpandableListView chosenTree = ((PullToRefreshExpandableListView) chosen.findViewById(R.id.pulllistview)).getRefreshableView();
        // Two flat rows in the chosen-cars tree, one of them E300L.
        assertEquals(2, chosenTree.getCount());
        assertNotNull(row(chosenTree, "E300L"));
        click(chosen, R.id.action_right_title);
        assertTrue(chosen.isFinishing());
        backTo(skills);

        click(skills, R.id.action_right_right);
        await(() -> "设置技能成功！".equals(toast()));
        assertTrue(skills.isFinishing());
        JsonObject store = server.store.find("store", storeId);
        // The photo skill, ticked first, is stored before the car skill.
        assertEquals(List.of("w5", "w4"), strings(store.getAsJsonArray("serveTypeIds")));
        assertEquals(List.of("c111"), strings(store.getAsJsonArray("carPropertyIds")));
        // The deposit stored for these skills is 2500, shown later as "2500.00" on the deposit
        // screen.
        assertEquals("2500", store.get("serveBail").getAsString());
        assertEquals("up_one", store.get("storeStep").getAsString());
        // passed: the deposit the skills call for; paid, then passed: the store's services open
        reviewed(steps);
        assertEquals(List.of(false, false, false, true, false), enabled(steps));
        depositPaid(steps, "2500.00");
        assertEquals("up_four", store.get("storeStep").getAsString());
        reviewed(steps);
        assertEquals("up_over", store.get("storeStep").getAsString());
        servicesOpen(main);
    }

    /** A user with no store becomes a service merchant from the old settings: phone, real name, skills, deposit, profile. */
    @Test
    public void becomeAServiceMerchant_eachStepOpensInTurn() throws IOException {
        // Sets the device location used later by the profile step.
        StoreTest.deviceAt(30.2741, 120.1551);
        // A plain user with no store, so onboarding starts from the phone step.
        AccountRoutes.newUser(server.store, PHONE, "abc123");
        MainActivity main = login(PHONE, "abc123");
        ServicemerchantposActivity steps = onboarding(main);
        assertEquals(List.of(true, false, false, false, false), enabled(steps));
        click(steps, R.id.phoneyz);
        PhonecheckActivity phone = next(steps, PhonecheckActivity.class);
        type(phone, R.id.phonenumbertxt_check, "13900000009");
        tap(phone, R.id.getchecknumber);
        // The verification code the server sent to that number is typed back in.
        type(phone, R.id.checknumber_check, smsTo("13900000009"));
        tap(phone, R.id.action_right_right);
        // Waits for both the toast and the reloaded user, whose storeStep must read serve_one
        // before the steps are opened again.
        await(() -> "手机认证成功！".equals(toast()) && "serve_one".equals(MyApplication.getLoginUserBean().storeStep));
        JsonObject store = server.store.find("store", MyApplication.getLoginUserBean().storeId);
        assertEquals("1", store.get("authType").getAsString());
        // 服务商家认证 again: the steps go on
        steps.finish();
        steps = onboarding(main);
        assertEquals(List.of(false, true, false, false, false), enabled(steps));

        click(steps, R.id.namerenzheng);
        NamepossActivity name = next(steps, NamepossActivity.class);
        type(name, R.id.phonenumbertxt, "王小明");
        type(name, R.id.checknumber, "330106198804120013");
        ((GridView) name.findViewById(R.id.gridviewp)).getChildAt(0).findViewById(R.id.bbspic).performClick();
        tapInDialog("从相册中选择");
        pickInSelector(name, 5, photo("id.jpg", 64, 48).getPath());
        tap(name, R.id.action_right_right);
        await(() -> "实名认证提交成功！".equals(toast()));
        assertEquals("serve_two", store.get("storeStep").getAsString());
        reviewed(steps);
        assertEquals(List.of(false, false, true, false, false), enabled(steps));

        // the emcee skill asks for all three conditions
        click(steps, R.id.fuwuleixing);
        ServicetypeActivity skills = next(steps, ServicetypeActivity.class);
        ListView list = list(skills.getWindow().getDecorView(), R.id.pulllistview);
        await(() -> row(list, "婚礼司仪") != null);
        click(skills, R.id.action_right_right);
        // Saving with no skill set is refused.
        assertEquals("请先设置技能！", toast());
        row(list, "婚礼司仪").findViewById(R.id.countlinelay).performClick();
        View pop = popup().getContentView();
        check(pop, R.id.sex, "女");
        pop.findViewById(R.id.savebtn).performClick();
        // The emcee popup checks sex, then height, then age. With only sex ticked, height is the
        // first one missing.
        assertEquals("请选择身高！", toast());
        check(pop, R.id.shengao, "160-170cm");
        check(pop, R.id.age, "25-30岁");
        pop.findViewById(R.id.savebtn).performClick();
        click(skills, R.id.action_right_right);
        await(() -> "设置技能成功！".equals(toast()));
        assertEquals(List.of("w2"), strings(store.getAsJsonArray("serveTypeIds")));
        // The dictionary ids are stored in the order the conditions were ticked: sex, height, age.
        assertEquals(List.of("d12", "d32", "d22"), strings(store.getAsJsonArray("emceeDictIds")));
        assertEquals("serve_three", store.get("storeStep").getAsString());
        reviewed(steps);
        assertEquals(List.of(false, false, false, true, false), enabled(steps));
        // This skill set calls for a 500 deposit, against 2500 for the open store's photo and car
        // skills.
        depositPaid(steps, "500.00");
        assertEquals(List.of(false, false, false, false, true), enabled(steps));

        // The profile form needs the device location and the region list before it can be filled.
        await(() -> MyApplication.getLocation() != null && MyApplication.adresslist != null);
        click(steps, R.id.fillziliao);
        FillziliaoActivity form = next(steps, FillziliaoActivity.class);
        StoreTest.profileLogo(form);
        type(form, R.id.storename, "花好月圆婚礼");
        StoreTest.profileRegion(form);
        type(form, R.id.detailaddress, "文三路100号");
        tap(form, R.id.txt_fillziliao_type);
        tapInDialog("书画艺术");
        StoreTest.profileCategory(form);
        type(form, R.id.storedescript, "婚礼司仪");
        StoreTest.profilePicture(form);
        tap(form, R.id.action_right_right);
        await(() -> "店铺资料认证成功！".equals(toast()));
        assertEquals("serve_five", store.get("storeStep").getAsString());
        reviewed(steps);
        // Passing the profile step finishes onboarding with serve_over.
        assertEquals("serve_over", store.get("storeStep").getAsString());
        servicesOpen(main);
    }

    // ---- helpers ----

    /** A buyer (registered through the buyer app): a user record of the stand-in. */
    private static String buyer() {
        JsonObject b = AccountRoutes.newUser(server.store, "13900000002", "buyer1");
        b.addProperty("name", "新人小李");
        b.addProperty("isSeller", "false");
        return b.get("id").getAsString();
    }

    /** A need a buyer posted in Beijing through the buyer app, with the service starting in so many days. */
    private static String need(String userId, String typeId, String title, String budget, int days, String district) {
        JsonObject type = server.store.find("needType", typeId);
        JsonObject n = new JsonObject();
        n.addProperty("userId", userId);
        n.addProperty("name", "新人小李");
        n.addProperty("img", "");
        n.addProperty("serveTypeId", typeId);
        n.addProperty("serveType", type.get("logoType").getAsString());
        n.addProperty("typeName", type.get("name").getAsString());
        n.addProperty("title", title);
        n.addProperty("budget", budget);
        n.addProperty("startTime", LocalDate.now().plusDays(days) + " 10:00");
        n.addProperty("endTime", LocalDate.now().plusDays(days) + " 18:00");
        n.addProperty("site", "北京市某酒店");
        n.addProperty("number", "13900000002");
        n.addProperty("specification", "约200位宾客");
        n.addProperty("province", "110000");
        n.addProperty("city", "110100");
        n.addProperty("district", district);
        n.addProperty("time", LocalDate.now() + " 09:00");
        // sr_confirm marks an open need; the tests change it to hide one.
        n.addProperty("stat", "sr_confirm");
        JsonObject add = new JsonObject();
        add.addProperty("sex", "女");
        add.addProperty("age", "25-30岁");
        add.addProperty("height", "160-170cm");
        n.add("releaseAdd", add);
        return server.store.insert("need", n).get("id").getAsString();
    }

    /** The old settings screen (SettingFragment, storage allowed) → 服务商家认证 → the onboarding steps. */
    static ServicemerchantposActivity onboarding(MainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach(main, new SettingFragment()).getView().findViewById(R.id.fwsjrz).performClick();
        return next(main, ServicemerchantposActivity.class);
    }

    /** The platform passes the step the store submitted; the app reloads the user, as its screens do; back on the steps. */
    private static void reviewed(ServicemerchantposActivity steps) {
        answered(); // the screens' own reloads of the user are in before the platform decides
        JsonObject store = server.store.find("store", MyApplication.getLoginUserBean().storeId);
        StoreRoutes.review(server.store, store.get("id").getAsString(), true, "");
        refreshUser(store.get("storeStep").getAsString() + "yes", b -> b.storeStep + b.isAgree);
        backTo(steps);
    }

    /** The deposit step: the amount due, 确认支付 (an order to pay), paid (the payment service's notice, played here). */
    private static void depositPaid(ServicemerchantposActivity steps, String amount) {
        click(steps, R.id.baozhangjin);
        BaozhangjinActivity deposit = next(steps, BaozhangjinActivity.class);
        await(() -> ("￥" + amount).equals(text(deposit, R.id.paymoney)));
        tap(deposit, R.id.qurepay);
        PayUiActivity pay = next(deposit, PayUiActivity.class);
        JsonObject order = server.store.table("bailOrder").get(0);
        assertEquals(amount, order.get("money").getAsString());
        StoreRoutes.depositPaid(server.store, order.get("id").getAsString());
        JsonObject store = server.store.find("store", MyApplication.getLoginUserBean().storeId);
        refreshUser(store.get("storeStep").getAsString() + "yes", b -> b.storeStep + b.isAgree);
        // The payment and deposit screens are closed before returning, so the steps screen is in
        // front again.
        pay.finish();
        deposit.finish();
        backTo(steps);
    }

    /** MyFragment's 服务管理 opens the store's services. */
    private static void servicesOpen(MainActivity main) {
        click(main, R.id.my);
        click(main, R.id.serviceguanli_on);
        next(main, ServiceMangerActivity.class);
    }

    /**
     * Asks the server for the user again, then polls until the chosen field of the reloaded
     * LoginUserBean equals expected. A null field just keeps the wait going.
     */
    private static void refreshUser(String expected, java.util.function.Function<LoginUserBean, String> field) {
        Apiconfig.upInfologing(RuntimeEnvironment.getApplication(), MyApplication.getLoginUserBean().id);
        await(() -> expected.equals(field.apply(MyApplication.getLoginUserBean())));
    }

    /** Which of the five steps (phone, real name, service type, deposit, profile) can be tapped. */
    private static List<Boolean> enabled(Activity a) {
        List<Boolean> out = new ArrayList<>();
        // The order matches the five onboarding steps, so each list index is one step.
        for (int id : new int[]{R.id.phoneyz, R.id.namerenzheng, R.id.fuwuleixing, R.id.baozhangjin, R.id.fillziliao}) {
            out.add(a.findViewById(id).isEnabled());
        }
        return out;
    }

    /** Ticks the check box with that label in one of the emcee condition lists. */
    private static void check(View pop, int listId, String label) {
        ListView list = pop.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            TextView box = list.getAdapter().getView(i, null, list).findViewById(R.id.checkcontent);
            if (label.equals(box.getText().toString())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Taps a field that offers a list dialog, and chooses that item. */
    private static void choose(Activity a, int field, String item) {
        click(a, field);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Lets the dialog's list lay out before picking. The idle after the pick lets the
        // selection's callbacks finish.
        idle(0);
        pick(items, item);
        idle(0);
    }

    /** Drags the upper thumb of the range bar to that fraction of its length. */
    private static void dragMaxTo(View bar, double fraction) {
        // Assumes the thumbs sit 12 dp in from each end. The upper thumb starts at the right inset
        // and the drag moves it to pad + fraction × (width − 2·pad). For example, at density 1 and
        // width 1000 px: 12 + 0.105 × 976 ≈ 114.5 px.
        float pad = 12 * bar.getResources().getDisplayMetrics().density;
        float y = bar.getHeight() / 2f;
        float from = bar.getWidth() - pad;
        float to = (float) (pad + fraction * (bar.getWidth() - 2 * pad));
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The n-th row on screen after the list's header views. */
    private static View row(ListView list, int n) {
        idle(0);
        // Converts list position to child index: with one header view, n = 0 and first visible
        // position 0, the child index is 1.
        return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
    }

    /**
     * Reads a JSON array of strings into a list, so it can be compared with List.of.
     */
    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
