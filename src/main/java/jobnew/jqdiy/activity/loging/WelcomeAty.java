/*
 * Splash screen that fades its layout in over two seconds and then picks the next screen. If both
 * a saved account and a saved password exist in shared preferences, it logs in with them as a
 * seller. Otherwise it opens the login screen. On a successful login the returned appUser is
 * stored in MyApplication and MainActivity opens. Any HTTP, server or network failure shows a
 * toast and falls back to the login screen.
 */
package jobnew.jqdiy.activity.loging;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeAty extends BaseActivity {

    private LinearLayout ll;
    private boolean isFirstIn;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_welcome);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
        // Opacity goes from 0 to 1 over 2000 ms; the routing choice waits for onAnimationEnd, so
        // the splash always shows for the full fade.
        AlphaAnimation a1 = new AlphaAnimation(0.0f, 1.0f);
        a1.setDuration(2000);
        ll.setAnimation(a1);
        a1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both keys default to "", so a value that was never saved counts as empty in the
                // check below.
                String acc= SharePreHelper.getIns().getShrepreValue("useracc","");

                String pass= SharePreHelper.getIns().getShrepreValue("userpassword","");
                // Missing either value skips the login call entirely and goes straight to the
                // login screen.
                if (TextUtil.isEmpty(acc)||TextUtil.isEmpty(pass)){
                    startActivity(LogingActivity.class);

                }else {
                    loging(acc,pass);
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {

    }
    private void loging(String username, String password) {
        // Builds its own API instance through RetrofitManager, while the other screens use
        // ApiConfigSingletonNew.
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);//创建去请求数据的类
        ReqstNew<HashMap<String, String>> reqstNew = new ReqstNew<>();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", username);
        hashMap.put("password", password);
        hashMap.put("appUserType", "seller");//不是买手
        reqstNew.setData(hashMap);
        showLoadingDialog();
        Call<ResResultNew<Map<String,LoginUserBean>>> call = apiConfigNew.loging(reqstNew);//获取数据
        call.enqueue(new Callback<ResResultNew<Map<String,LoginUserBean>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String,LoginUserBean>>> call, Response<ResResultNew<Map<String,LoginUserBean>>> response) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(response));// log返回数据
                // Two levels of success: the HTTP status first, then the server's flag in the
                // body. Any non-2xx status gets the timeout message whatever its cause.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data map's "appUser" entry is written back to JSON and parsed into
                        // LoginUserBean, since the map holds it untyped.
                        String ms=JSON.toJSONString(response.body().getData().get("appUser"));
                        LoginUserBean loginUserBean=JSON.parseObject(ms,LoginUserBean.class);
                        MyApplication.setLoginUserBean(loginUserBean);// 保存登录信息
                        startActivity(MainActivity.class);
                    } else {
                        // Shows only the first entry of the header's error array before falling
                        // back to the login screen.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                        startActivity(LogingActivity.class);
                    }
                } else {
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                    startActivity(LogingActivity.class);
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String,LoginUserBean>>> call, Throwable t) {
                closeLoadingDialog();
                // Reached when the call fails before any HTTP response, for example when there is
                // no connection, and handled the same way as a rejected login.
                T.showShort(getApplicationContext(), "访问错误");
                startActivity(LogingActivity.class);
            }
        });
    }
}
