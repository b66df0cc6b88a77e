/*
 * Drives the account screens as a user would. Robolectric builds the activities, text is typed and
 * buttons are tapped, next() gets the screen that a step opened, and await waits until a condition
 * holds. Results are checked in toasts, in MyApplication's logged-in user, in the preferences, and
 * in the records that server.store keeps. Statics of MyApplication and ShareSDK carry over between
 * tests, so @Before clears the WeChat auth flag and the test users of WeChat and Facebook before
 * each one.
 */
package jobnew.jqdiy;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalteza.utils.SharePreHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import io.rong.imlib.RongIMClient;
import jobnew.jqdiy.activity.artwork.fragment.ForumFragmentNew;
import jobnew.jqdiy.activity.fragment.CollectionManageFragment;
import jobnew.jqdiy.activity.loging.BangdingActivity;
import jobnew.jqdiy.activity.loging.FindPasswordActivity;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.loging.PhoneLogingActivity;
import jobnew.jqdiy.activity.loging.RegistActivity;
import jobnew.jqdiy.activity.loging.ServiceAgreementAty;
import jobnew.jqdiy.activity.loging.WelcomeAty;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.activity.main.MyFragment;
import jobnew.jqdiy.activity.main.SettingFragmentNew;
import jobnew.jqdiy.activity.setting.PasswordSettingActivity;
import jobnew.jqdiy.activity.setting.ResetPasswordActivity;
import jobnew.jqdiy.bean.LoginUserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {
    /**
     * Phone number of the seller account that most tests seed.
     */
    static final String PHONE = "13800000001";

    @Before
    public void noSignedInPlatforms() {
        // statics of the app and of the ShareSDK stand-in that outlive one test
        MyApplication.setIsAuthWX(false);
        // A null user removes it, so a WeChat or Facebook sign-in only happens in a test that sets
        // a user itself.
        ShareSDK.setTestUser(Wechat.NAME, null);
        ShareSDK.setTestUser(Facebook.NAME, null);
    }

    /** The login screen as the launcher reaches it with no saved account. */
    static LogingActivity loginScreen() {
        // Starts from the splash screen as the launcher would; idle(2500) lets that time pass, and
        // with no saved account the splash moves on to the login screen.
        WelcomeAty splash = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        idle(2500);
        LogingActivity login = next(splash, LogingActivity.class);
        // The list on the login screen is filled from the server; waiting for it keeps later taps
        // from racing that load.
        await(() -> ((ListView) login.findViewById(R.id.listView)).getCount() > 0);
        return login;
    }

    static String stored(String table, String key, String value, String field) {
        JsonObject rec = server.store.findBy(table, key, value);
        // Gives null for a missing record or a missing field, so a test can check for absence
        // without its own null check.
        return rec == null || !rec.has(field) ? null : rec.get(field).getAsString();
    }

    /** Taps the area-code label and picks that code from the list the server sent. */
    static void pickAreaCode(Activity a, int label, int list, String code) {
        tap(a, label);
        ListView lv = a.findViewById(list);
        // The list must be showing after the label is tapped, or the test fails here.
        assertEquals(View.VISIBLE, lv.getVisibility());
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are built through the adapter, so every entry is checked, not only those laid
            // out on screen.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView item = row.findViewById(R.id.tv_fenleiitem);
            if (code.equals(item.getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Failing with the code in the message shows which area code the list lacked.
        throw new AssertionError("no area code " + code);
    }

    @Test
    public void resumeSavedSessionAtLaunch() {
        JsonObject u = seller(PHONE, "abc123");
        LogingActivity login = loginScreen();
        type(login, R.id.phonenum, PHONE);
        type(login, R.id.password, "abc123");
        // Ticking the remember box saves the account and password, which the later launches use.
        tap(login, R.id.jizhumima);
        tap(login, R.id.loging);
        next(login, MainActivity.class);
        // the app is started again from its launcher, and the account changed its name meanwhile
        MyApplication.loginUserBean = null;
        u.addProperty("name", "新名字");
        WelcomeAty splash = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        idle(2500);
        next(splash, MainActivity.class);
        assertEquals(u.get("id").getAsString(), MyApplication.getLoginUserBean().id);
        assertEquals("新名字", MyApplication.getLoginUserBean().name);
        // once the password was changed elsewhere, the saved one no longer logs in: back to the login screen
        u.addProperty("password", "changed1");
        WelcomeAty third = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        idle(2500);
        next(third, LogingActivity.class);
        assertTrue(ShadowToast.showedToast("账号或密码错误"));
    }

    @Test
    public void logInWithPasswordAndRememberIt() {
        JsonObject u = seller(PHONE, "abc123");
        LogingActivity login = loginScreen();
        // The login screen's list holds five rows from the server.
        assertEquals(5, ((ListView) login.findViewById(R.id.listView)).getCount());
        type(login, R.id.phonenum, PHONE);
        type(login, R.id.password, "abc123");
        tap(login, R.id.jizhumima);
        tap(login, R.id.loging);
        next(login, MainActivity.class);
        assertEquals(u.get("id").getAsString(), MyApplication.getLoginUserBean().id);
        // The remember box stores the phone and the password under these preference keys.
        assertEquals(PHONE, SharePreHelper.getIns().getShrepreValue("useracc", ""));
        assertEquals("abc123", SharePreHelper.getIns().getShrepreValue("userpassword", ""));
        // The address list arrives after login; its entry 2 is checked by name.
        await(() -> MyApplication.adresslist != null);
        assertEquals("浙江省", MyApplication.adresslist.get(2).areaName);
        // the next start of the login screen offers the remembered account
        LogingActivity again = Robolectric.buildActivity(LogingActivity.class).setup().get();
        // A new login screen fills both fields from the remembered values.
        assertEquals(PHONE, text(again, R.id.phonenum));
        assertEquals("abc123", text(again, R.id.password));
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() {
        seller(PHONE, "abc123");
        LogingActivity login = loginScreen();
        // The fields are checked in order: an empty phone first, then an empty password, each with
        // its own toast.
        tap(login, R.id.loging);
        assertEquals("请输入手机号码！", toast());
        type(login, R.id.phonenum, PHONE);
        tap(login, R.id.loging);
        assertEquals("请设置密码！", toast());
        // A password one character off is refused, and no user gets logged in.
        type(login, R.id.password, "abc124");
        tap(login, R.id.loging);
        await(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(MyApplication.loginUserBean);
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        JsonObject u = seller(PHONE, "abc123");
        LogingActivity login = loginScreen();
        tap(login, R.id.quciklylog);
        PhoneLogingActivity quick = next(login, PhoneLogingActivity.class);
        type(quick, R.id.phonenum, PHONE);
        tap(quick, R.id.getchecknumber);
        // smsTo gives the code that the server sent to that phone.
        String code = smsTo(PHONE);
        await(() -> ShadowToast.showedToast("验证码发送成功，请注意查收！"));
        // The wrong code always differs from the real one: "4321" if the real one is "1234", else
        // "1234".
        type(quick, R.id.checknumber, code.equals("1234") ? "4321" : "1234");
        tap(quick, R.id.loging);
        await(() -> ShadowToast.showedToast("验证码错误"));
        type(quick, R.id.checknumber, code);
        tap(quick, R.id.loging);
        next(quick, MainActivity.class);
        assertEquals(u.get("id").getAsString(), MyApplication.getLoginUserBean().id);
    }

    @Test
    public void weChatSignInOfANewAccountAsksToBindAPhone() {
        Map<String, Object> wx = new HashMap<>();
        // An openid that no account has yet, so the sign-in creates one.
        wx.put("openid", "wx-openid-1");
        wx.put("nickname", "微信用户");
        wx.put("icon", "https://x.example/head.png");
        wx.put("gender", "1");
        ShareSDK.setTestUser(Wechat.NAME, wx);
        LogingActivity login = loginScreen();
        tap(login, R.id.wxlogin);
        BangdingActivity bind = next(login, BangdingActivity.class);
        JsonObject u = server.store.findBy("appUser", "openId", "wx-openid-1");
        assertEquals("微信用户", u.get("name").getAsString());
        assertEquals("weixin", u.get("threeType").getAsString());
        assertEquals("女", u.get("sex").getAsString());
        // The new account is stored unbound, the bind screen gets the openid as its token, and a
        // toast asks for a phone to be bound.
        assertEquals("false", u.get("isBind").getAsString());
        assertEquals("wx-openid-1", bind.token);
        assertTrue(ShadowToast.showedToast("请先绑定手机！"));
    }

    @Test
    public void bindAPhoneAfterWeChatSignIn() {
        Map<String, Object> wx = new HashMap<>();
        wx.put("openid", "wx-openid-2");
        wx.put("nickname", "微信用户");
        wx.put("icon", "https://x.example/head.png");
        wx.put("gender", "0");
        ShareSDK.setTestUser(Wechat.NAME, wx);
        LogingActivity login = loginScreen();
        tap(login, R.id.wxlogin);
        BangdingActivity bind = next(login, BangdingActivity.class);
        // The area-code list must be loaded before a code can be picked from it.
        await(() -> ((ListView) bind.findViewById(R.id.listView_check)).getCount() > 0);
        pickAreaCode(bind, R.id.tv_quhao_bind, R.id.listView_check, "852");
        type(bind, R.id.phonenumbertxt_bind, "13900000002");
        tap(bind, R.id.getchecknumber_bind);
        String code = smsTo("13900000002");
        type(bind, R.id.checknumber_bind, code);
        tap(bind, R.id.bt_next);
        next(bind, MainActivity.class);
        JsonObject u = server.store.findBy("appUser", "openId", "wx-openid-2");
        // Binding stores the phone as the username, the picked area code and isBind true, and it
        // logs the account in.
        assertEquals("13900000002", u.get("username").getAsString());
        assertEquals("852", u.get("areaCode").getAsString());
        assertEquals("true", u.get("isBind").getAsString());
        assertEquals("13900000002", MyApplication.getLoginUserBean().phone);
        // the bound account now signs in straight to the main screen
        LogingActivity again = Robolectric.buildActivity(LogingActivity.class).setup().get();
        // Now that it is bound, the same WeChat user goes straight to the main screen.
        tap(again, R.id.wxlogin);
        next(again, MainActivity.class);
    }

    @Test
    public void registerWithAnSmsCode() {
        LogingActivity login = loginScreen();
        tap(login, R.id.action_right_title);
        RegistActivity reg = next(login, RegistActivity.class);
        await(() -> ((ListView) reg.findViewById(R.id.listView)).getCount() > 0);
        type(reg, R.id.phonenum, "13700000003");
        tap(reg, R.id.getchecknumber);
        String code = smsTo("13700000003");
        type(reg, R.id.checknumber, code);
        type(reg, R.id.password, "abc123");
        type(reg, R.id.passwordagain, "abc123");
        // On this screen the box accepts the service agreement; without it registration is
        // refused, as the next test shows.
        tap(reg, R.id.jizhumima);
        tap(reg, R.id.qure);
        // A successful registration closes the screen, and the user then logs in on their own.
        await(reg::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功！请登录！"));
        assertEquals("abc123", stored("appUser", "username", "13700000003", "password"));
        // With no area code picked, the account is stored with "86".
        assertEquals("86", stored("appUser", "username", "13700000003", "areaCode"));
    }

    @Test
    public void registrationChecksThePasswordRuleTheAgreementAndTheCode() {
        // The checks run in this order, each stopping the submit with its own toast: a password of
        // 6 to 20 characters mixing letters and digits (letters only and digits only both fail), a
        // matching repeat, the agreement, and then the SMS code at the server.
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.phonenum, "13700000004");
        type(reg, R.id.checknumber, "1111");
        type(reg, R.id.password, "abcdef");
        type(reg, R.id.passwordagain, "abcdef");
        tap(reg, R.id.qure);
        assertEquals("密码应为6-20位的字母加数字！", toast());
        type(reg, R.id.password, "123456");
        tap(reg, R.id.qure);
        assertEquals("密码应为6-20位的字母加数字！", toast());
        type(reg, R.id.password, "abc123");
        type(reg, R.id.passwordagain, "abc124");
        tap(reg, R.id.qure);
        assertEquals("两次输入密码不一致！", toast());
        type(reg, R.id.passwordagain, "abc123");
        tap(reg, R.id.qure);
        assertEquals("请同意注册服务协议！", toast());
        tap(reg, R.id.jizhumima);
        tap(reg, R.id.getchecknumber);
        String code = smsTo("13700000004");
        type(reg, R.id.checknumber, code.equals("1111") ? "2222" : "1111");
        tap(reg, R.id.qure);
        await(() -> ShadowToast.showedToast("验证码错误"));
        // A refused registration stores no account.
        assertNull(server.store.findBy("appUser", "username", "13700000004"));
    }

    @Test
    public void readTheServiceAgreement() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        tap(reg, R.id.fuwuxieyi);
        ServiceAgreementAty agreement = next(reg, ServiceAgreementAty.class);
        await(() -> text(agreement, R.id.tv_content).startsWith("服务协议："));
        assertEquals("服务协议", text(agreement, R.id.acbar_title_on));
    }

    @Test
    public void resetAForgottenPassword() {
        seller(PHONE, "abc123");
        LogingActivity login = loginScreen();
        tap(login, R.id.forgetpassword);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.phonenum, PHONE);
        tap(find, R.id.getchecknumber);
        String code = smsTo(PHONE);
        type(find, R.id.checknumber, code);
        type(find, R.id.password, "new456");
        type(find, R.id.passwordagain, "new455");
        tap(find, R.id.qure);
        // A mismatched repeat is refused on the screen, and the stored password stays the old one
        // until the second submit.
        assertEquals("两次输入密码不一致！", toast());
        type(find, R.id.passwordagain, "new456");
        tap(find, R.id.qure);
        await(find::isFinishing);
        assertTrue(ShadowToast.showedToast("找回密码成功！"));
        assertEquals("new456", stored("appUser", "username", PHONE, "password"));
        // The new password then logs in.
        login("13800000001", "new456");
    }

    @Test
    public void changeTheLoginPassword() {
        MainActivity main = loggedInSeller();
        tap(main, R.id.setting);
        // A short idle lets the setting tab show before its rows are tapped.
        idle(100);
        tap(main, R.id.ll_3);
        PasswordSettingActivity settings = next(main, PasswordSettingActivity.class);
        tap(settings, R.id.czlogpass);
        ResetPasswordActivity reset = next(settings, ResetPasswordActivity.class);
        // The phone field is filled from the logged-in account.
        assertEquals(PHONE, text(reset, R.id.phonenum));
        tap(reset, R.id.getchecknumber);
        String code = smsTo(PHONE);
        type(reset, R.id.checknumber, code);
        type(reset, R.id.password, "xyz789");
        type(reset, R.id.passwordagain, "xyz789");
        // The old user object is kept, so the reload shows up as a different object.
        LoginUserBean before = MyApplication.getLoginUserBean();
        tap(reset, R.id.qurechange);
        await(reset::isFinishing);
        assertEquals("xyz789", stored("appUser", "username", PHONE, "password"));
        // then the account is reloaded from the server (user/seller-load)
        await(() -> MyApplication.loginUserBean != before);
        assertEquals(PHONE, MyApplication.getLoginUserBean().username);
    }

    @Test
    public void logOut() {
        MainActivity main = loggedInSeller();
        tap(main, R.id.setting);
        idle(100);
        tap(main, R.id.tv_exitLogin);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming logs out: the main screen closes and the login screen opens, the user is
        // cleared, and the stored id is left empty.
        confirm.findViewById(R.id.view_commom_submit).performClick();
        next(main, LogingActivity.class);
        assertTrue(main.isFinishing());
        assertNull(MyApplication.getLoginUserBean());
        assertEquals("", SharePreHelper.getIns().getShrepreValue("id", ""));
    }

    @Test
    public void kickedOfflineLeadsBackToLogin() {
        MainActivity main = loggedInSeller();
        // Reports that another device took over the session, which must raise the kicked-offline
        // dialog.
        RongIMClient.simulateStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        idle(100);
        Dialog kicked = ShadowDialog.getLatestDialog();
        assertTrue(kicked.isShowing());
        assertEquals("您的账号在别的设备上登录，您被迫下线！", ((TextView) kicked.findViewById(R.id.view_commom_content)).getText().toString());
        TextView relogin = kicked.findViewById(R.id.view_commom_submit);
        assertEquals("重新登录", relogin.getText().toString());
        // The dialog's button leads back to the login screen and closes the dialog.
        relogin.performClick();
        next(main, LogingActivity.class);
        assertTrue(!kicked.isShowing());
    }

    @Test
    public void mainScreenTabsSwitchAndPlusOpensTheFunctionDialog() {
        MainActivity main = loggedInSeller();
        // Lets the main screen's startup finish before the tabs are tapped.
        idle(3000);
        int[] tabs = {R.id.need, R.id.bbs, R.id.setting, R.id.my};
        Class<?>[] shown = {CollectionManageFragment.class, ForumFragmentNew.class, SettingFragmentNew.class, MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            idle(200);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            List<Class<?>> visible = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && Arrays.asList(shown).contains(f.getClass())) { // the tabs' own fragments
                    visible.add(f.getClass());
                }
            }
            // Exactly one tab fragment is visible, and it belongs to the tab just tapped.
            assertEquals(Collections.singletonList(shown[i]), visible);
        }
        // The plus button opens the function dialog, and its cancel button closes it.
        tap(main, R.id.sendneed);
        Dialog functions = ShadowDialog.getLatestDialog();
        assertTrue(functions.isShowing());
        assertNotNull(functions.findViewById(R.id.rl_1));
        functions.findViewById(R.id.quxiao).performClick();
        assertTrue(!functions.isShowing());
    }
}
