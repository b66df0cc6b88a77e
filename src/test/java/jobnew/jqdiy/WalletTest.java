/*
 * Robolectric tests that drive the app's wallet, bank-card, pay-password and points screens the
 * way a user would. Each test first seeds JSON records into server.store and fields on the user
 * object, then logs in through MainActivity and moves between screens by clicking view ids. Lists
 * and server replies arrive asynchronously, so the tests wait with await before asserting on
 * screen text, toasts and the store. The private helpers at the bottom chain screens (wallet, then
 * withdrawalScreen, then pickCard) and keep the user's balance in step with the seeded finance
 * records, so the balance shown matches the rows listed.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import artserver.Req;
import jobnew.jqdiy.activity.artwork.JiFenGuiZeAty;
import jobnew.jqdiy.activity.artwork.MyPointsAty;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.my.SetpaypasswordActivity;
import jobnew.jqdiy.activity.my.TixianAcivity;
import jobnew.jqdiy.activity.my.TixianDetailActivity;
import jobnew.jqdiy.activity.my.TixianspeakActivity;
import jobnew.jqdiy.activity.my.YueCaiwuManagerActivity;
import jobnew.jqdiy.activity.setting.AddBankActivity;
import jobnew.jqdiy.activity.setting.MybankcardActivity;
import jobnew.jqdiy.activity.setting.PasswordSettingActivity;
import jobnew.jqdiy.activity.setting.ResetPasswordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, bank cards and points, from MainActivity's "my" and settings tabs. */
public class WalletTest extends AppTestBase {
    static final String PHONE = "13800000001";
    static final String PW = "abc123";
    /**
     * The add-card check accepts this number, while a number differing from it only in the last
     * digit is refused in cardNumberNameAndBankChecks.
     */
    static final String CARD = "6222020200112345679";

    // ---- the jobs ----

    @Test
    public void seeBalanceIncomeAndWithdrawals() {
        // The income and withdrawal helpers move the seller's balance by each amount, so the
        // expected figure is 120.00 + 80.00 − 50.00 = 150.00 over whatever balance seller starts
        // with.
        JsonObject u = seller(PHONE, PW);
        income(u, "120.00", "作品《秋山图》货款");
        income(u, "80.00", "商品《紫砂壶》货款");
        withdrawal(u, "50.00");
        MainActivity main = login(PHONE, PW);
        click(main, R.id.myyue_on);
        YueCaiwuManagerActivity yue = next(main, YueCaiwuManagerActivity.class);
        // The income tab loads asynchronously, and only the two sourceType "0" records belong in
        // it; the earlier withdrawal must not appear.
        await(() -> rows(yue) == 2);
        assertEquals("150.00", text(yue, R.id.yuenum));
        // Both income records carry the same date, and the test expects the later-inserted one at
        // row 0.
        assertEquals("商品《紫砂壶》货款", text(row(yue, 0), R.id.shopname));
        assertEquals("120.00", text(row(yue, 1), R.id.price));
        // Switching to the withdrawal tab reloads the list, so the wait holds until the single
        // sourceType "1" row with its amount is shown.
        click(yue, R.id.tixian);
        await(() -> rows(yue) == 1 && "50.00".equals(text(row(yue, 0), R.id.price)));
    }

    @Test
    public void withdrawToABankCard() {
        JsonObject u = sellerWithPayPassword();
        income(u, "100.00", "作品《秋山图》货款");
        card(u, "1", CARD);
        YueCaiwuManagerActivity yue = wallet(login(PHONE, PW));
        TixianAcivity tixian = withdrawalScreen(yue);
        // The withdrawal screen shows the balance with a currency prefix, unlike the bare figure
        // on the finance screen.
        assertEquals("¥100.00", text(tixian, R.id.yuenum));
        pickCard(tixian, 0);
        // A card seeded with bankNameId "1" is expected to display under this bank name.
        assertEquals("中国工商银行", text(tixian, R.id.bankname));
        // "30.5" is typed without a second decimal; the server record and the new balance both
        // come back at two decimals, 100.00 − 30.50 = 69.50.
        type(tixian, R.id.inputmoney, "30.5");
        click(tixian, R.id.quretixian);
        // The popup takes the pay password seeded by sellerWithPayPassword, which the server
        // accepts.
        popupInput("654321");
        await(() -> tixian.isFinishing());
        assertEquals("申请成功！", toast());
        // The server-side user object changes at once, but the app's cached login user is
        // refreshed later, hence the await on the next line.
        assertEquals("69.50", Req.str(u, "balance"));
        await(() -> "69.50".equals(MyApplication.getLoginUserBean().balance));
        List<JsonObject> out = server.store.where("finance", "sourceType", "1");
        assertEquals(1, out.size());
        assertEquals("30.50", Req.str(out.get(0), "money"));
        // back on the finance screen: the new balance and the withdrawal in its tab
        shadowOf(yue).receiveResult(tixian.getIntent(), Activity.RESULT_CANCELED, null);
        await(() -> "69.50".equals(text(yue, R.id.yuenum)));
        click(yue, R.id.tixian);
        await(() -> rows(yue) == 1 && "30.50".equals(text(row(yue, 0), R.id.price)));
    }

    @Test
    public void viewAWithdrawalRecord() {
        JsonObject u = seller(PHONE, PW);
        JsonObject w = withdrawal(u, "50.00");
        YueCaiwuManagerActivity yue = wallet(login(PHONE, PW));
        click(yue, R.id.tixian);
        await(() -> rows(yue) == 1);
        ListView list = list(yue, R.id.pulllistview);
        // Adapter positions include header rows, so the first data row is clicked at the header
        // count rather than at 0.
        list.performItemClick(row(yue, 0), list.getHeaderViewsCount(), 0);
        TixianDetailActivity detail = next(yue, TixianDetailActivity.class);
        await(() -> "¥50.00".equals(text(detail, R.id.money)));
        assertEquals("审核中", text(detail, R.id.type));
        // The detail screen echoes the seeded record's sn and date unchanged.
        assertEquals(Req.str(w, "sn"), text(detail, R.id.number));
        assertEquals(Req.str(w, "date"), text(detail, R.id.textView2));
    }

    @Test
    public void readTheWithdrawalInstructions() {
        seller(PHONE, PW);
        TixianAcivity tixian = withdrawalScreen(wallet(login(PHONE, PW)));
        click(tixian, R.id.action_right_title);
        TixianspeakActivity speak = next(tixian, TixianspeakActivity.class);
        // The instructions load asynchronously; the second check confirms the numbered items are
        // each on their own line.
        await(() -> text(speak, R.id.content).contains("提现金额不能大于当前余额"));
        assertTrue(text(speak, R.id.content).contains("\n2. 提现申请提交后"));
    }

    @Test
    public void setThePayPasswordWhenWithdrawingFirstTime() {
        JsonObject u = seller(PHONE, PW);
        income(u, "100.00", "作品《秋山图》货款");
        card(u, "1", CARD);
        TixianAcivity tixian = withdrawalScreen(wallet(login(PHONE, PW)));
        pickCard(tixian, 0);
        type(tixian, R.id.inputmoney, "10");
        click(tixian, R.id.quretixian);
        // The plain seller has no pay password flag, so the client stops before any popup and
        // opens SetpaypasswordActivity instead.
        assertEquals("请先设置提现密码！", toast());
        SetpaypasswordActivity set = next(tixian, SetpaypasswordActivity.class);
        assertEquals(PHONE, text(set, R.id.phonenum));
        click(set, R.id.getchecknumber);
        // smsTo reads the code that was sent to this phone after getchecknumber was clicked.
        type(set, R.id.checknumber, smsTo(PHONE));
        type(set, R.id.password, "246810");
        type(set, R.id.passwordagain, "246810");
        click(set, R.id.qurechange);
        await(set::isFinishing);
        assertEquals("设置提现密码成功！", toast());
        assertEquals("246810", Req.str(u, "payPassword"));
        // The cached login user's isPayPwd flips to "1" only after a later profile refresh, so it
        // is awaited.
        await(() -> "1".equals(MyApplication.getLoginUserBean().isPayPwd));
    }

    @Test
    public void changeThePayPasswordWithAnSmsCode() {
        JsonObject u = sellerWithPayPassword();
        ResetPasswordActivity reset = resetPayPassword(login(PHONE, PW));
        type(reset, R.id.checknumber, smsCode(reset));
        type(reset, R.id.password, "112233");
        type(reset, R.id.passwordagain, "112233");
        click(reset, R.id.qurechange);
        await(reset::isFinishing);
        // showedToast checks the whole toast history, because a later profile-update toast
        // replaces the latest one awaited below.
        assertTrue(ShadowToast.showedToast("重置支付密码成功！"));
        assertEquals("112233", Req.str(u, "payPassword"));
        await(() -> "更新个人信息成功！".equals(toast()));
    }

    @Test
    public void listAndDeleteBankCards() {
        JsonObject u = seller(PHONE, PW);
        card(u, "1", CARD);
        card(u, "4", "6217001234567890122");
        MybankcardActivity cards = bankCards(login(PHONE, PW));
        await(() -> rows(cards) == 2);
        assertEquals("中国建设银行", text(row(cards, 1), R.id.bankname));
        assertEquals("6217001234567890122", text(row(cards, 1), R.id.banknumber));
        // opened from settings, a tap picks nothing
        row(cards, 0).findViewById(R.id.countline).performClick();
        assertFalse(cards.isFinishing());
        row(cards, 0).findViewById(R.id.countline).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirming button of the delete dialog sits in the negative slot, so that is the one
        // pressed.
        assertEquals("是", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> rows(cards) == 1);
        assertEquals("删除成功！", toast());
        // The row vanishes on screen and the store's bankcard table shrinks from two records to
        // one.
        assertEquals(1, server.store.table("bankcard").size());
        assertEquals("6217001234567890122", text(row(cards, 0), R.id.banknumber));
    }

    @Test
    public void addABankCard() {
        JsonObject u = seller(PHONE, PW);
        MybankcardActivity cards = bankCards(login(PHONE, PW));
        click(cards, R.id.action_right_right);
        AddBankActivity add = next(cards, AddBankActivity.class);
        type(add, R.id.username, "张三");
        type(add, R.id.banknumber, CARD);
        type(add, R.id.kaihuhang, "杭州西湖支行");
        chooseBank(add, "招商银行");
        click(add, R.id.qureadd);
        await(add::isFinishing);
        assertEquals("添加银行卡成功！", toast());
        JsonObject card = server.store.findBy("bankcard", "cardNumber", CARD);
        assertEquals(Req.str(u, "id"), Req.str(card, "userId"));
        assertEquals("张三", Req.str(card, "name"));
        assertEquals("杭州西湖支行", Req.str(card, "branch"));
        // back on the list, it shows the new card
        new Instrumentation().callActivityOnResume(cards);
        await(() -> rows(cards) == 1);
        assertEquals("招商银行", text(row(cards, 0), R.id.bankname));
    }

    @Test
    public void seeMyPointsAndTheRules() {
        JsonObject u = seller(PHONE, PW);
        // The points total shown comes from the user's gold field, not from summing the integral
        // records (100 − 15 would give 85 only by coincidence of seeding).
        u.addProperty("gold", "85");
        points(u, "100", "revenue");
        points(u, "15", "spending");
        MainActivity main = login(PHONE, PW);
        click(main, R.id.rl_4);
        MyPointsAty points = next(main, MyPointsAty.class);
        await(() -> "85".equals(text(points, R.id.tv_jifenNum)));
        ListView list = (ListView) points.findViewById(R.id.xlist_view);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Waiting lets the list lay out its children so getChildAt can find the first data row.
        idle(100);
        // The later-inserted spending record is expected first.
        assertEquals("15", text(list.getChildAt(list.getHeaderViewsCount()), R.id.tv_num));
        click(points, R.id.action_right_title);
        JiFenGuiZeAty rules = next(points, JiFenGuiZeAty.class);
        await(() -> text(rules, R.id.tv_content).contains("积分规则"));
    }

    // ---- the checks the jobs rest on ----

    @Test
    public void amountCardAndPayPasswordChecks() {
        JsonObject u = sellerWithPayPassword();
        income(u, "100.00", "作品《秋山图》货款");
        card(u, "1", CARD);
        TixianAcivity tixian = withdrawalScreen(wallet(login(PHONE, PW)));
        // no card chosen yet
        type(tixian, R.id.inputmoney, "10");
        click(tixian, R.id.quretixian);
        assertEquals("请选择银行！", toast());
        pickCard(tixian, 0);
        // letters are not taken by the amount field; a zero is no amount
        EditText money = (EditText) tixian.findViewById(R.id.inputmoney);
        // setText bypasses the key listener, so the field is cleared this way and the letters are
        // then sent as key events.
        money.setText("");
        keys(money, "abc");
        assertEquals("", money.getText().toString());
        click(tixian, R.id.quretixian);
        assertEquals("请输入提现金额！", toast());
        // Resetting the toast history makes sure the identical message after the next click is a
        // new toast, not the one left over.
        ShadowToast.reset();
        type(tixian, R.id.inputmoney, "0.00");
        click(tixian, R.id.quretixian);
        assertEquals("请输入提现金额！", toast());
        // at most two decimals
        money.setText("");
        // The field's key handling drops input beyond two decimals, so "12.345" ends as "12.34".
        keys(money, "12.345");
        assertEquals("12.34", money.getText().toString());
        // more than the balance
        type(tixian, R.id.inputmoney, "100.01");
        click(tixian, R.id.quretixian);
        assertEquals("提现金额不能大于当前余额！", toast());
        // a wrong pay password is refused by the server, and nothing is withdrawn
        type(tixian, R.id.inputmoney, "100");
        click(tixian, R.id.quretixian);
        popupInput("111111");
        await(() -> "提现密码错误".equals(toast()));
        assertFalse(tixian.isFinishing());
        // Neither the balance nor the finance table changes after the refusal.
        assertEquals("100.00", Req.str(u, "balance"));
        assertTrue(server.store.where("finance", "sourceType", "1").isEmpty());
    }

    @Test
    public void b6_smsCodeAndRepeatedPasswordChecks() {
        JsonObject u = sellerWithPayPassword();
        ResetPasswordActivity reset = resetPayPassword(login(PHONE, PW));
        String code = smsCode(reset);
        type(reset, R.id.checknumber, code);
        type(reset, R.id.password, "112233");
        // The mismatch is caught in the client before any request is sent.
        type(reset, R.id.passwordagain, "112234");
        click(reset, R.id.qurechange);
        assertEquals("两次输入密码不一致！", toast());
        type(reset, R.id.passwordagain, "112233");
        // Whatever code was sent, this picks a different four-digit one so the server must reject
        // it.
        type(reset, R.id.checknumber, code.equals("1111") ? "2222" : "1111");
        click(reset, R.id.qurechange);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(reset.isFinishing());
        // The seeded pay password stays in place after both failures.
        assertEquals("654321", Req.str(u, "payPassword"));
    }

    @Test
    public void cardNumberNameAndBankChecks() {
        seller(PHONE, PW);
        MybankcardActivity cards = bankCards(login(PHONE, PW));
        click(cards, R.id.action_right_right);
        AddBankActivity add = next(cards, AddBankActivity.class);
        type(add, R.id.banknumber, CARD);
        type(add, R.id.kaihuhang, "杭州西湖支行");
        // The name field is checked first, then the card number, then the bank choice, each with
        // its own toast.
        click(add, R.id.qureadd);
        assertEquals("请输入姓名！", toast());
        type(add, R.id.username, "张三");
        type(add, R.id.banknumber, "6222020200112345678");
        click(add, R.id.qureadd);
        assertEquals("请输入正确的卡号！", toast());
        type(add, R.id.banknumber, CARD);
        click(add, R.id.qureadd);
        assertEquals("请选择银行！", toast());
        // None of the refused attempts creates a card record.
        assertTrue(server.store.table("bankcard").isEmpty());
    }

    // ---- paths and records ----

    /** A seller whose pay password "654321" is set. */
    private static JsonObject sellerWithPayPassword() {
        // Starts from a plain seller and sets both the stored password and the isPayPwd flag the
        // app checks before withdrawing.
        JsonObject u = seller(PHONE, PW);
        u.addProperty("payPassword", "654321");
        u.addProperty("isPayPwd", "1");
        return u;
    }

    /** MainActivity's "my" tab → rl_1 → the finance screen. */
    private static YueCaiwuManagerActivity wallet(MainActivity main) {
        click(main, R.id.rl_1);
        YueCaiwuManagerActivity yue = next(main, YueCaiwuManagerActivity.class);
        // A non-empty balance text is the sign that the finance screen's data has loaded.
        await(() -> !text(yue, R.id.yuenum).isEmpty());
        return yue;
    }

    private static TixianAcivity withdrawalScreen(YueCaiwuManagerActivity yue) {
        click(yue, R.id.yuetixian);
        return next(yue, TixianAcivity.class);
    }

    /** choicebank → MybankcardActivity (pick mode) → the card's row → back with the card. */
    private static void pickCard(TixianAcivity tixian, int index) {
        click(tixian, R.id.choicebank);
        // Opened from the withdrawal screen, the card list is in pick mode, unlike when reached
        // from settings.
        MybankcardActivity cards = next(tixian, MybankcardActivity.class);
        await(() -> rows(cards) > index);
        // A tap on the row's countline view finishes the list with the chosen card, which result
        // then hands back to the withdrawal screen.
        row(cards, index).findViewById(R.id.countline).performClick();
        result(tixian, cards);
    }

    /** The settings tab → ll_5 → my bank cards. */
    private static MybankcardActivity bankCards(MainActivity main) {
        click(main, R.id.setting);
        // The pause lets the tab switch settle so ll_5 is laid out before it is clicked.
        idle(100);
        click(main, R.id.ll_5);
        return next(main, MybankcardActivity.class);
    }

    /** The settings tab → ll_3 → password settings → czpaypass → reset the pay password. */
    private static ResetPasswordActivity resetPayPassword(MainActivity main) {
        click(main, R.id.setting);
        // The same pause as in bankCards, before clicking ll_3 on the settings tab.
        idle(100);
        click(main, R.id.ll_3);
        PasswordSettingActivity settings = next(main, PasswordSettingActivity.class);
        click(settings, R.id.czpaypass);
        ResetPasswordActivity reset = next(settings, ResetPasswordActivity.class);
        assertEquals("重置支付密码", text(reset, R.id.acbar_title_on));
        assertEquals(PHONE, text(reset, R.id.phonenum));
        return reset;
    }

    /** getchecknumber sends the code through the SMS service (SMSSDK), which texts it from the server. */
    private static String smsCode(ResetPasswordActivity reset) {
        click(reset, R.id.getchecknumber);
        // The code is read after getchecknumber, so the request must have been made first.
        return smsTo(PHONE);
    }

    /** Picks the bank in AddBankActivity's popup list. */
    private static void chooseBank(AddBankActivity add, String bank) {
        // the bank list has come once the loading dialog is gone
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(add, R.id.choicebank);
        // The bank chooser is the application's most recent popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh, detached row for each position, enough to read its title and
            // fire the click listener the adapter attached.
            View v = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) v.findViewById(R.id.title);
            if (bank.equals(title.getText().toString())) {
                // Clicking the title selects the bank, and the choicebank view is expected to show
                // its name.
                title.performClick();
                assertEquals(bank, text(add, R.id.choicebank));
                return;
            }
        }
        // Reached only when no row's title matches the requested bank.
        throw new AssertionError("no bank " + bank);
    }

    /** A buyer's payment: an income record of the seller's store, and the balance it adds to. */
    static void income(JsonObject u, String money, String name) {
        JsonObject f = new JsonObject();
        f.addProperty("storeId", Req.str(u, "storeId"));
        // sourceType "0" marks income; the finance screen's income tab lists these.
        f.addProperty("sourceType", "0");
        f.addProperty("money", money);
        f.addProperty("name", name);
        f.addProperty("date", "2024-05-01 10:00:00");
        f.addProperty("statName", "已到账");
        server.store.insert("finance", f);
        // BigDecimal keeps the cents exact; for example a balance of "100.00" plus "30.5" gives
        // "130.50" with toPlainString, avoiding exponent notation.
        u.addProperty("balance", new java.math.BigDecimal(Req.str(u, "balance")).add(new java.math.BigDecimal(money)).toPlainString());
    }

    /** A withdrawal made earlier (the balance already lowered). */
    static JsonObject withdrawal(JsonObject u, String money) {
        JsonObject f = new JsonObject();
        f.addProperty("storeId", Req.str(u, "storeId"));
        // sourceType "1" marks a withdrawal, the type the withdrawal tab and the withdrawal checks
        // count.
        f.addProperty("sourceType", "1");
        f.addProperty("money", money);
        f.addProperty("name", "提现");
        f.addProperty("date", "2024-05-02 09:30:00");
        f.addProperty("sn", "TX202405020001");
        f.addProperty("statName", "审核中");
        server.store.insert("finance", f);
        // Subtracting here keeps the balance consistent with a withdrawal already deducted, as
        // income does when adding.
        u.addProperty("balance", new java.math.BigDecimal(Req.str(u, "balance")).subtract(new java.math.BigDecimal(money)).toPlainString());
        return f;
    }

    /**
     * bankNameId selects the bank name the list displays; the tests expect "1" and "4" to show two
     * different banks.
     */
    private static void card(JsonObject u, String bankNameId, String number) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", Req.str(u, "id"));
        c.addProperty("name", "张三");
        c.addProperty("cardNumber", number);
        c.addProperty("bankNameId", bankNameId);
        c.addProperty("branch", "杭州分行");
        server.store.insert("bankcard", c);
    }

    private static void points(JsonObject u, String num, String walletType) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", Req.str(u, "id"));
        p.addProperty("num", num);
        // walletType separates earned points ("revenue") from spent ones ("spending").
        p.addProperty("walletType", walletType);
        p.addProperty("sourceType", "post");
        p.addProperty("time", "2024-05-01 10:00:00");
        server.store.insert("integral", p);
    }

    /** Data rows the list (pulllistview) holds. */
    private static int rows(Activity a) {
        // Counts data rows of the pulllistview only, by delegating to the list overload.
        return rows(list(a, R.id.pulllistview));
    }

    /** The view of the list's data row, as laid out on the screen. */
    private static View row(Activity a, int index) {
        ListView l = list(a, R.id.pulllistview);
        // Waiting lets the list lay out its children before one is fetched.
        idle(50);
        // getChildAt indexes only laid-out children, so the data index is shifted by the headers
        // and the first visible position; with one header and nothing scrolled, index 1 is child
        // 2.
        return l.getChildAt(l.getHeaderViewsCount() + index - l.getFirstVisiblePosition());
    }

    /** Types on the keyboard: each key goes through the field's key listener. */
    private static void keys(EditText field, String chars) {
        // Focus first, so the field handles the dispatched events as keyboard input.
        field.requestFocus();
        // The virtual keyboard map turns each character into key events, so they pass through the
        // field's key listener as real typing would, unlike setText.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(chars.toCharArray())) {
            field.dispatchKeyEvent(e);
        }
    }
}
