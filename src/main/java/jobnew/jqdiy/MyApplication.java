/*
 * An Application subclass that starts the map, preferences, image loading, WeChat, RongIM, JPush,
 * xUtils and Mob SDKs in onCreate, and keeps session-wide state in static fields. The logged-in
 * user is cached in loginUserBean and mirrored key by key in SharePreHelper preferences.
 * getLoginUserBean rebuilds it from preferences when the cache is null, and setLoginUserBean
 * writes or clears both copies. getAdresslist falls back from the static list to a JSON preference
 * and then to a network request. When RongIM reports the account kicked offline, a message goes to
 * myHander, which shows a system-level dialog that leads to the login screen.
 */
package jobnew.jqdiy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.dalteza.utils.DensityUtil;
import com.dalteza.utils.ImageLoaderUtils;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.SpacetwoBean;
import jobnew.jqdiy.chat.DemoContext;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.view.CommomDialog;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wxapi.WxinfoBean;

import org.xutils.x;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned only in onCreate. getInst and getAppContext return it, so both give null before
     * onCreate runs.
     */
    private static MyApplication mInstance;
    public static Context mContext;
    public static DensityUtil mDensityUtil;
    /**
     * Created and registered with ConsFinal.WXAPPID in onCreate, and null before that.
     */
    public static IWXAPI api;
    public static WxinfoBean mWxinfoBean;
    public static String access_token;
    public static String weixOpenid;
    public static SpacetwoBean spacetwoBean;

    /**
     * These statics live only as long as the process. Apart from the address list, none of the
     * fields from here down is read back from preferences by this class, so they start out null
     * after a restart.
     */
    public static ArrayList<PhotoUpImageItem> selectImages;
    public static BDLocation location;

    public static ArrayList<AddressBean> adresslist;
    /**
     * Private and false at startup. Access goes only through setIsAuthWX and getIsAuthWX.
     */
    private static boolean isAuthWX = false;
    public static String QITOKEN;
    public static BigDecimal cartPrice;//购物车选中商品价格和
    public static String change;
    public static String stringIds;// 购物车选中商品的id

    public static void setIsAuthWX(boolean isAuthWX) {
        MyApplication.isAuthWX = isAuthWX;
    }

    public static boolean getIsAuthWX() {
        return isAuthWX;
    }

    public static String getChange() {
        return change;
    }

    public static void setChange(String change) {
        MyApplication.change = change;
    }

    public static BigDecimal getCartPrice() {
        return cartPrice;
    }

    public static void setCartPrice(BigDecimal cartPrice) {
        MyApplication.cartPrice = cartPrice;
    }

    public static String getStringIds() {
        return stringIds;
    }

    public static void setStringIds(String stringIds) {
        MyApplication.stringIds = stringIds;
    }

    public static SpacetwoBean getSpacetwoBean() {
        return spacetwoBean;
    }

    public static void setSpacetwoBean(SpacetwoBean spacetwoBean) {
        MyApplication.spacetwoBean = spacetwoBean;
    }

    public static ArrayList<PhotoUpImageItem> getSelectImages() {
        return selectImages;
    }

    public static void setSelectImages(ArrayList<PhotoUpImageItem> selectImages) {
        MyApplication.selectImages = selectImages;
    }

    /**
     * Tries three sources in order. First, the in-memory list if TextUtil.isValidate accepts it.
     * Next, the "address" preference parsed from JSON. Otherwise it calls Apiconfig.getAddress()
     * and returns null, so callers must handle null. A parsed list is not stored back into the
     * static field, so each call re-parses the preference until setAdresslist is called.
     */
    public static ArrayList<AddressBean> getAdresslist() {
        ArrayList<AddressBean> addressBeens = null;
        if (TextUtil.isValidate(adresslist)) {
            addressBeens = adresslist;
        } else {
            String ms = SharePreHelper.getIns().getShrepreValue("address", null);
            if (TextUtil.isValidate(ms)) {
                // This local variable shadows the static adresslist field; the static field is not
                // changed here.
                List<AddressBean> adresslist = JSON.parseArray(ms, AddressBean.class);
                addressBeens = (ArrayList<AddressBean>) adresslist;
            } else {
                Apiconfig.getAddress();
            }
        }
        return addressBeens;
    }

    public static void setAdresslist(ArrayList<AddressBean> adresslist) {
        MyApplication.adresslist = adresslist;
    }

    public static BDLocation getLocation() {
        return location;
    }

    public static void setLocation(BDLocation location) {
        MyApplication.location = location;
    }

    public static String getQITOKEN() {
        return QITOKEN;
    }

    public static void setQITOKEN(String qITOKEN) {
        QITOKEN = qITOKEN;
    }

    public static WxinfoBean getmWxinfoBean() {
        return mWxinfoBean;
    }

    public static void setmWxinfoBean(WxinfoBean mWxinfoBean) {
        MyApplication.mWxinfoBean = mWxinfoBean;
    }

    public static String getAccess_token() {
        return access_token;
    }

    public static void setAccess_token(String access_token) {
        MyApplication.access_token = access_token;
    }

    public static String getWeixOpenid() {
        return weixOpenid;
    }

    public static void setWeixOpenid(String weixOpenid) {
        MyApplication.weixOpenid = weixOpenid;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String pkgName = getApplicationContext().getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // mInstance must be set before the calls below, because SharePreHelper, ImageLoaderUtils
        // and DensityUtil are all given mInstance.
        mContext = getApplicationContext();
        mInstance = this;
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // 初始化工具类（保存相关数据）
        SharePreHelper.getIns().initialize(mInstance, null);
        // 图片加载工具初始化(设置图片缓存参数)
        ImageLoaderUtils.initImageLoader(mInstance);
        // 屏幕密度获取工具类初始化
        mDensityUtil = new DensityUtil(mInstance);

        // The third argument of createWXAPI is the WeChat SDK's signature-check flag. The app must
        // be registered with the same app id before the api is used.
        api = WXAPIFactory.createWXAPI(mContext, ConsFinal.WXAPPID, true);
        api.registerApp(ConsFinal.WXAPPID);
        // RongIM is initialized before its client and connection listener are touched. The
        // listener is an inner-class instance, so it keeps a reference to this application for
        // myHander.
        RongIM.init(this);
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());

        // 上下文初始化
        DemoContext.init(mContext);

        JPushInterface.setDebugMode(false); // 关闭调试模式
        JPushInterface.init(mContext);
        x.Ext.init(this);
        MobSDK.init(this);//初始化mob

    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Reads the first line of /proc/<pid>/cmdline. Arguments in that file are separated by
            // NUL bytes, and trim() strips the trailing NULs as well as whitespace, because it
            // removes every character at or below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 加载用户数据
     */
    public static LoginUserBean loginUserBean;

    /**
     * Returns the cache if set. Otherwise it builds a bean from preferences, using "" for any
     * missing key, and keeps it only if id passes TextUtil.isValidate. For a sub-account (isSon
     * valid), rongyunToken is replaced in memory by sonRongYunId. Example: stored rongyunToken
     * "t1", sonRongYunId "t2" and isSon set give a bean with rongyunToken "t2", while the
     * preference still holds "t1".
     */
    public static LoginUserBean getLoginUserBean() {
        if (loginUserBean != null) {
            return loginUserBean;
        } else {
            loginUserBean = new LoginUserBean();
            // Each key read here has to match a key written in setLoginUserBean. Adding a user
            // field means updating the read, the save branch and the clear branch.
            loginUserBean.id = SharePreHelper.getIns().getShrepreValue("id", "");
            loginUserBean.name = SharePreHelper.getIns().getShrepreValue("name", "");
            loginUserBean.headPortrait = SharePreHelper.getIns().getShrepreValue("headPortrait", "");
            loginUserBean.phone = SharePreHelper.getIns().getShrepreValue("phone", "");
            loginUserBean.rongyunToken = SharePreHelper.getIns().getShrepreValue("rongyunToken", "");
            loginUserBean.rongyunId = SharePreHelper.getIns().getShrepreValue("rongyunId", "");
            loginUserBean.sex = SharePreHelper.getIns().getShrepreValue("sex", "");
            loginUserBean.realName = SharePreHelper.getIns().getShrepreValue("realName", "");
            loginUserBean.identificationCards = SharePreHelper.getIns().getShrepreValue("identificationCards", "");
            loginUserBean.isAuth = SharePreHelper.getIns().getShrepreValue("isAuth", "");
            loginUserBean.balance = SharePreHelper.getIns().getShrepreValue("balance", "");
            loginUserBean.gold = SharePreHelper.getIns().getShrepreValue("gold", "");
            loginUserBean.isMark = SharePreHelper.getIns().getShrepreValue("isMark", "");
            loginUserBean.storeName = SharePreHelper.getIns().getShrepreValue("storeName", "");
            loginUserBean.imgUrl = SharePreHelper.getIns().getShrepreValue("imgUrl", "");
            loginUserBean.serveLevel = SharePreHelper.getIns().getShrepreValue("serveLevel", "");
            loginUserBean.storeLevel = SharePreHelper.getIns().getShrepreValue("storeLevel", "");
            loginUserBean.overallMoney = SharePreHelper.getIns().getShrepreValue("overallMoney", "");
            loginUserBean.storeType = SharePreHelper.getIns().getShrepreValue("storeType", "");
            loginUserBean.authType = SharePreHelper.getIns().getShrepreValue("authType", "");
            loginUserBean.storeStat = SharePreHelper.getIns().getShrepreValue("storeStat", "");
            loginUserBean.isAgree = SharePreHelper.getIns().getShrepreValue("isAgree", "");
            loginUserBean.storeId = SharePreHelper.getIns().getShrepreValue("storeId", "");
            loginUserBean.storeStep = SharePreHelper.getIns().getShrepreValue("storeStep", "");
            loginUserBean.isBind = SharePreHelper.getIns().getShrepreValue("isBind", "");
            loginUserBean.username = SharePreHelper.getIns().getShrepreValue("username", "");
            loginUserBean.isSeller = SharePreHelper.getIns().getShrepreValue("isSeller", "");
            loginUserBean.msg = SharePreHelper.getIns().getShrepreValue("msg", "");
            loginUserBean.sonRongYunId = SharePreHelper.getIns().getShrepreValue("sonRongYunId", "");
            loginUserBean.isPayPwd = SharePreHelper.getIns().getShrepreValue("isPayPwd", "");
            loginUserBean.isSon = SharePreHelper.getIns().getShrepreValue("isSon", "");
            // Only id decides whether a user counts as logged in; every other field may be empty.
            if (TextUtil.isValidate(loginUserBean.id)) {

                if (TextUtil.isValidate(loginUserBean.isSon)) {
                    loginUserBean.rongyunToken = loginUserBean.sonRongYunId;
                }

                return loginUserBean;
            } else {
                // Leaving the cache null makes the next call read preferences again instead of
                // returning a stale empty bean.
                loginUserBean = null;
            }
            return loginUserBean;

        }
    }

    /**
     * With a non-null bean whose id is valid, it saves every field and caches that same object.
     * The caller's reference is shared, so the caller's later changes show up in the cache. Any
     * other input writes "" to every key and drops the cache, so later reads find an empty id.
     */
    public static void setLoginUserBean(LoginUserBean mloginUserBean) {
        if (mloginUserBean != null && TextUtil.isValidate(mloginUserBean.id)) {
            // 保存数据、
            SharePreHelper.getIns().saveShrepreValue("id", mloginUserBean.id);
            SharePreHelper.getIns().saveShrepreValue("name", mloginUserBean.name);
            SharePreHelper.getIns().saveShrepreValue("headPortrait", mloginUserBean.headPortrait);
            SharePreHelper.getIns().saveShrepreValue("phone", mloginUserBean.phone);
            SharePreHelper.getIns().saveShrepreValue("rongyunToken", mloginUserBean.rongyunToken);
            SharePreHelper.getIns().saveShrepreValue("rongyunId", mloginUserBean.rongyunId);
            SharePreHelper.getIns().saveShrepreValue("sex", mloginUserBean.sex);
            SharePreHelper.getIns().saveShrepreValue("realName", mloginUserBean.realName);
            SharePreHelper.getIns().saveShrepreValue("identificationCards", mloginUserBean.identificationCards);
            SharePreHelper.getIns().saveShrepreValue("isAuth", mloginUserBean.isAuth);
            SharePreHelper.getIns().saveShrepreValue("balance", mloginUserBean.balance);
            SharePreHelper.getIns().saveShrepreValue("gold", mloginUserBean.gold);
            SharePreHelper.getIns().saveShrepreValue("isMark", mloginUserBean.isMark);
            SharePreHelper.getIns().saveShrepreValue("storeName", mloginUserBean.storeName);
            SharePreHelper.getIns().saveShrepreValue("imgUrl", mloginUserBean.imgUrl);
            SharePreHelper.getIns().saveShrepreValue("serveLevel", mloginUserBean.serveLevel);
            SharePreHelper.getIns().saveShrepreValue("storeLevel", mloginUserBean.storeLevel);
            SharePreHelper.getIns().saveShrepreValue("overallMoney", mloginUserBean.overallMoney);
            SharePreHelper.getIns().saveShrepreValue("storeType", mloginUserBean.storeType);
            SharePreHelper.getIns().saveShrepreValue("authType", mloginUserBean.authType);
            SharePreHelper.getIns().saveShrepreValue("storeStat", mloginUserBean.storeStat);
            SharePreHelper.getIns().saveShrepreValue("isAgree", mloginUserBean.isAgree);
            SharePreHelper.getIns().saveShrepreValue("storeId", mloginUserBean.storeId);
            SharePreHelper.getIns().saveShrepreValue("storeStep", mloginUserBean.storeStep);
            SharePreHelper.getIns().saveShrepreValue("isBind", mloginUserBean.isBind);
            SharePreHelper.getIns().saveShrepreValue("username", mloginUserBean.username);
            SharePreHelper.getIns().saveShrepreValue("isSeller", mloginUserBean.isSeller);
            SharePreHelper.getIns().saveShrepreValue("msg", mloginUserBean.msg);
            SharePreHelper.getIns().saveShrepreValue("sonRongYunId", mloginUserBean.sonRongYunId);
            SharePreHelper.getIns().saveShrepreValue("isPayPwd", mloginUserBean.isPayPwd);
            SharePreHelper.getIns().saveShrepreValue("isSon", mloginUserBean.isSon);

            // The token swap happens after saving. The preference therefore keeps the original
            // rongyunToken, and the passed bean itself is changed to carry sonRongYunId, the same
            // result getLoginUserBean produces when it reloads.
            if (TextUtil.isValidate(mloginUserBean.id) && TextUtil.isValidate(mloginUserBean.isSon)) {
                mloginUserBean.rongyunToken = mloginUserBean.sonRongYunId;
            }
            loginUserBean = mloginUserBean;
        } else {
            // 清空操作
            SharePreHelper.getIns().saveShrepreValue("id", "");
            SharePreHelper.getIns().saveShrepreValue("name", "");
            SharePreHelper.getIns().saveShrepreValue("headPortrait", "");
            SharePreHelper.getIns().saveShrepreValue("phone", "");
            SharePreHelper.getIns().saveShrepreValue("rongyunToken", "");
            SharePreHelper.getIns().saveShrepreValue("rongyunId", "");
            SharePreHelper.getIns().saveShrepreValue("sex", "");
            SharePreHelper.getIns().saveShrepreValue("realName", "");
            SharePreHelper.getIns().saveShrepreValue("identificationCards", "");
            SharePreHelper.getIns().saveShrepreValue("isAuth", "");
            SharePreHelper.getIns().saveShrepreValue("balance", "");
            SharePreHelper.getIns().saveShrepreValue("gold", "");
            SharePreHelper.getIns().saveShrepreValue("isMark", "");
            SharePreHelper.getIns().saveShrepreValue("storeName", "");
            SharePreHelper.getIns().saveShrepreValue("imgUrl", "");
            SharePreHelper.getIns().saveShrepreValue("serveLevel", "");
            SharePreHelper.getIns().saveShrepreValue("storeLevel", "");
            SharePreHelper.getIns().saveShrepreValue("overallMoney", "");
            SharePreHelper.getIns().saveShrepreValue("storeType", "");
            SharePreHelper.getIns().saveShrepreValue("authType", "");
            SharePreHelper.getIns().saveShrepreValue("storeStat", "");
            SharePreHelper.getIns().saveShrepreValue("isAgree", "");
            SharePreHelper.getIns().saveShrepreValue("storeId", "");
            SharePreHelper.getIns().saveShrepreValue("storeStep", "");
            SharePreHelper.getIns().saveShrepreValue("isBind", "");
            SharePreHelper.getIns().saveShrepreValue("username", "");
            SharePreHelper.getIns().saveShrepreValue("isSeller", "");
            SharePreHelper.getIns().saveShrepreValue("msg", "");
            SharePreHelper.getIns().saveShrepreValue("sonRongYunId", "");
            SharePreHelper.getIns().saveShrepreValue("isPayPwd", "");
            SharePreHelper.getIns().saveShrepreValue("isSon", "");
            loginUserBean = null;
        }
    }

    /**
     * Only KICKED_OFFLINE_BY_OTHER_CLIENT triggers any action; every other status is ignored. The
     * class is non-static so it can reach myHander and send the event there.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            switch (connectionStatus) {

                case CONNECTED:// 连接成功。
                    break;
                case DISCONNECTED:// 断开连接。
                    break;
                case CONNECTING:// 连接中。
                    break;
                case NETWORK_UNAVAILABLE:// 网络不可用。
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT:// 用户账户在其他设备登录，本机会被踢掉线。
                    // arg1 = 100 is the only signal handleMessage acts on, so the two values must
                    // stay equal.
                    Message msg = new Message();
                    msg.arg1 = 100;
                    myHander.sendMessage(msg);
                    break;
                default:
                    break;

            }
        }

    }

    @SuppressLint("HandlerLeak")
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 100) {
                // The dialog is built on the application context, which has no activity window
                // token. That is why its window type is changed to a system alert before show.
                CommomDialog dialo = new CommomDialog(getApplicationContext(), R.style.dialog,
                        "您的账号在别的设备上登录，您被迫下线！", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), LogingActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // non-activity context such as the application.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setTitle("温馨提示").setContentColor("#FF3175E4").setNegativeCancel(true).setContentGravity(Gravity.CENTER)
                        .setPositiveButton("重新登录");

                dialo.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 重要
                // Non-cancelable, so the back key cannot dismiss it and the user leaves it through
                // the button that opens the login screen.
                dialo.setCancelable(false);
                // If the system-alert window cannot be added, for example without overlay
                // permission, show throws BadTokenException and the catch below opens the login
                // screen.
                try {
                    dialo.show();
                } catch (WindowManager.BadTokenException e) {
                    // 无法显示悬浮窗时直接进入登录页
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), LogingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Both getInst and getAppContext return the same instance set in onCreate, one typed as
     * MyApplication and one as Context.
     */
    public static MyApplication getInst() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance;
    }

}
