/*
 * Holds the server base addresses and the app package tag used as the log tag, plus static helpers
 * that refresh shared app state from the server. getAddress and upInfologing each build a request
 * through RetrofitManager.createApi, enqueue it asynchronously, and on a successful HTTP and
 * header result write the payload into MyApplication and local storage. upInfologing and upBbsui
 * then notify other screens by broadcasting an Intent with a fixed action and the extra "data" set
 * to "updata". RetrofitManager.createApi takes its base URL from ApiConfigSingletonNew.address,
 * not from the URL constants declared here.
 */
package jobnew.jqdiy.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dalteza.utils.SharePreHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.chat.DemoContext;
import jobnew.jqdiy.util.UserInfoUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Apiconfig {

    public static final String PUBLIC_URL = "http://203.0.113.10:8099/wedding-app/";
    public static final String PUBLIC_URL1 = "http://203.0.113.10:8100/wedding-app/";

    //正式服务端
    public static final String _SERVICE = PUBLIC_URL;
    //测试服务
    public static final String TEST_SERVICE = PUBLIC_URL;

    public static final String QINIUNET = "http://media-bucket.example/";


    public static final String TEST_URL1 = "http://192.168.31.168:8099/wedding-app/";
    public static final String TEST_URL2 = "http://192.168.0.139:8080/wedding-app/";
    public static final String TEST_URL3 = "http://192.168.0.124:8080/wedding-app/";

    public static final String _APPPACK = "jobnew.jqdiy";
    String ART_WORK = "http://192.168.0.27:8077/art-app";

    /**
     * Returns a new, empty map on each call, so callers can fill it without affecting each other.
     */
    public static HashMap<Object, Object> getValuemap() {
        HashMap<Object, Object> hashReq = new HashMap<>();

        return hashReq;
    }


    /**
     * Loads the area list into the app's state, and sends an empty data map with no info block
     * attached.
     */
    public static void getAddress() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqba = new Reqst<>();
        HashMap<String, Object> data = new HashMap<>();
        ReqstInfo mperssinfo = new ReqstInfo();
        reqba.setData(data);
        Call<ResResult<Map<String, ArrayList<AddressBean>>>> call = apiService.getAdress(reqba);
        call.enqueue(new Callback<ResResult<Map<String, ArrayList<AddressBean>>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, ArrayList<AddressBean>>>> mcall, Response<ResResult<Map<String, ArrayList<AddressBean>>>> response) {
                // The HTTP status is checked first and the server's own header result second, so a
                // 200 reply that reports an error still stores nothing.
                if (response.isSuccessful()) {
                    Log.i(_APPPACK, response.toString());
                    if (response.body().isSuccessful()) {
                        // The list under "areaList" is kept in two places: serialised to JSON in
                        // shared preferences under the key "address", and as the live list in
                        // MyApplication.
                        ArrayList<AddressBean> addressOneBeen = response.body().getData().get("areaList");
                        String ms = JSON.toJSONString(response.body().getData().get("areaList"));
                        SharePreHelper.getIns().saveShrepreValue("address", ms);
                        Log.i(_APPPACK, ms);
                        MyApplication.setAdresslist(addressOneBeen);

                    }

                }
            }

            // On a network failure nothing is logged or stored, so any earlier cached list stays
            // as it was.
            @Override
            public void onFailure(Call<ResResult<Map<String, ArrayList<AddressBean>>>> call, Throwable t) {


            }
        });

    }

    /**
     * Tells forum screens to refresh by broadcasting the action "upbbsinfo"; it makes no network
     * call, so it works offline.
     */
    public static void upBbsui(Context context){
        Intent intent=new Intent();
        intent.putExtra("data", "updata");
        intent.setAction("upbbsinfo");
        context.sendBroadcast(intent);
        Log.i(Apiconfig._APPPACK,"更新论坛信息成功！");
    }

    /**
     * Refetches the profile for userId and spreads the returned "appUser" into saved user data,
     * MyApplication, the chat user store and the RongIM cache.
     */
    public static void upInfologing(final Context context, String userId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqba = new Reqst<>();
        Map<String, Object> data = new HashMap<>();
        ReqstInfo mperssinfo = new ReqstInfo();
        mperssinfo.setUserId(userId);
        reqba.setInfo(mperssinfo);
        reqba.setData(data);
        Call<ResResult<Map<String, LoginUserBean>>> call = apiService.uploging(reqba);
        call.enqueue(new Callback<ResResult<Map<String, LoginUserBean>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, LoginUserBean>>> call, Response<ResResult<Map<String, LoginUserBean>>> response) {
                if (response.isSuccessful()) {
                    // The bean is saved and set on MyApplication even when "appUser" is absent, so
                    // a null bean can replace the stored user.
                    if(response.body().isSuccessful()) {
                        LoginUserBean mHerInfoBean = response.body().getData().get("appUser");
                        UserInfoUtil.saveUserBean(context, mHerInfoBean);
                        MyApplication.setLoginUserBean(response.body().getData().get("appUser"));
                        // Chat profile updates need an id and name, so they run only for a
                        // non-null bean; a missing headPortrait gives a null Uri, because
                        // Uri.parse is not called on null.
                        if (mHerInfoBean != null) {
                            Uri portrait = mHerInfoBean.headPortrait == null ? null : Uri.parse(mHerInfoBean.headPortrait);
                            io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(mHerInfoBean.id, mHerInfoBean.name, portrait);
                            // The same id, name and portrait go both to the local DemoContext
                            // store and to RongIM's in-memory cache, so chat views show the new
                            // profile without a reload.
                            DemoContext.getInstance().insertOrReplaceUserInfo(userInfo, "1");
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mHerInfoBean.id, mHerInfoBean.name, portrait));
                        }
                        // The broadcast is sent after the bean is stored, so a receiver reacting
                        // to "upmyinfo" reads the new data.
                        Intent intent=new Intent();
                        intent.putExtra("data", "updata");
                        intent.setAction("upmyinfo");
                        context.sendBroadcast(intent);
                        Log.i(Apiconfig._APPPACK,"更新个人信息成功！");
                    }else{
                        Log.i(Apiconfig._APPPACK,"更新个人信息成功失败！");
                    }
                }else{
                    Log.i(Apiconfig._APPPACK,"更新个人信息成功！404");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, LoginUserBean>>> call, Throwable t) {


            }
        });

    }

}
