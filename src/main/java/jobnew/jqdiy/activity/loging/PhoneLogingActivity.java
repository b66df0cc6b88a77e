/*
 * Phone login screen where the user logs in with a phone number and an SMS verification code. A
 * Chronometer started in initializeViews ticks for the life of the screen, and its listener drives
 * the resend countdown on the "get code" label through the shared countCh and isflag fields.
 * onClick either requests a code via getCheckNumber or resumes a running cooldown from a
 * per-number timestamp in SharePreHelper. Login goes through logingApp, which on success stores
 * the account and user bean before opening MainActivity.
 */
package jobnew.jqdiy.activity.loging;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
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
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机快速登录
 */
public class PhoneLogingActivity extends BaseHidesoftActivity {

    public static final String TAG = "PhoneLogingActivity";

    private View ztlview;
    private ImageView acbar_back_on;

    private TextView acbar_title_on;

    private EditText phonenum,checknumber;
    private TextView getchecknumber;
    private Chronometer chronometer;
    /**
     * Chronometer ticks counted since the countdown began; the label shows 60 minus this value and
     * the countdown ends when it reaches 60.
     */
    private int countCh = 0;
    private long jitime = 60*60L;
    /**
     * True while a resend countdown is shown; set by a successful send or by resuming a cooldown,
     * and cleared when countCh reaches 60.
     */
    private boolean isflag = false;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_phone_loging);
        SysApplication.getInstance().addActivity(this);
        SysApplication.getInstance().adddhActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KitKat and later the spacer view is resized to the status bar height; on older
        // versions it keeps its layout height and only gets the background color below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight());
            ztlview.setLayoutParams(lp);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("手机快速登录");
        acbar_back_on = (ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        phonenum = (EditText)findViewById(R.id.phonenum);

        checknumber = (EditText)findViewById(R.id.checknumber);
        getchecknumber = (TextView)findViewById(R.id.getchecknumber);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is set to now and the chronometer runs for the whole screen lifetime, so its
        // tick callback serves as the one-second timer for the countdown.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Milliseconds since the chronometer base, used only for the one-hour reset check
                // below.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                // countCh grows on every tick even when no countdown is active, which is why both
                // countdown start paths overwrite it.
                countCh++;
                if(isflag){
                    // Example: with countCh at 26 the label reads "34秒后重新获取"; at 60 the label and
                    // clickability are restored and both counters cleared.
                    getchecknumber.setText((60-countCh)+"秒后重新获取");
                    if(countCh == 60){
                        getchecknumber.setText("获取验证码");
                        getchecknumber.setClickable(true);
                        countCh = 0;
                        isflag = false;
                    }
                }
                // jitime is 60*60 seconds, so after one hour of chronometer time countCh is forced
                // back to 0 on every later tick while no countdown is running; this clears a count
                // that built up while no countdown was shown.
                if(!isflag && time > jitime*1000){//超过 jitime 秒后重置计数
                    countCh = 0;
                }

            }
        });
    }

    @Override
    protected void initializeData() {
        // Prefills the phone number last saved by a successful login under "useracc".
        String acc = SharePreHelper.getIns().getShrepreValue("useracc","");
        if(TextUtil.isValidate(acc)){
            phonenum.setText(acc);
            phonenum.setSelection(acc.length());
        }
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.loging).setOnClickListener(this);
        findViewById(R.id.quciklylog).setOnClickListener(this);
        findViewById(R.id.getchecknumber).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.getchecknumber:
                if(checkNetWorkAvailable()){
                    if(TextUtil.isValidate(phonenum.getText().toString())) {

                        // Per-number key holding the time in milliseconds, as a string, at which
                        // getCheckNumber last got a successful send for this number.
                        String checktime = SharePreHelper.getIns().getShrepreValue(phonenum.getText().toString(),"");
                        if(TextUtil.isValidate(checktime)){
                            Long checktimelong = Long.parseLong(checktime);
                            Long cutime = System.currentTimeMillis();
                            // Example: stored value T, click at T+25000 ms gives 25000, which is
                            // under 60000, so no request is sent; countCh becomes 25 and the next
                            // tick shows 34 seconds remaining.
                            if(cutime-checktimelong >= 60*1000){
                                getCheckNumber(phonenum.getText().toString());
                            } else {
                                // Resuming the cooldown only restarts the local countdown and
                                // repeats the success toast; the server is not called.
                                isflag = true;
                                getchecknumber.setClickable(false);
                                countCh = (int)((cutime-checktimelong)/1000);
                                T.showShort(getApplicationContext(),"验证码发送成功，请注意查收！");
                            }
                        } else {
                            getCheckNumber(phonenum.getText().toString());
                        }
                    } else {
                        T.showShort(getApplicationContext(),"请输入手机号码！");
                    }
                }
                break;
            case R.id.loging:
                if(checkNetWorkAvailable()){
                    // Both fields must pass TextUtil.isValidate before any request; each failure
                    // shows a toast and returns early.
                    if(!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showShort(getApplicationContext(),"请输入手机号码！");
                        return;
                    }
                    if(!TextUtil.isValidate(checknumber.getText().toString())){
                        T.showShort(getApplicationContext(),"请输入验证码！");
                        return;
                    }
                    logingApp(phonenum.getText().toString(),checknumber.getText().toString());
                }
                break;
            case R.id.quciklylog:
                startActivity(RegistActivity.class);
                break;
        }
    }

    /**
     * Sends username and code wrapped in a Reqst through Retrofit asynchronously; the loading
     * dialog shown here is closed in both callbacks.
     */
    private void logingApp(final String username,String verificationCode) {
        APIService apiService = RetrofitManager.createApi(APIService.class);

        Reqst<HashMap<String, String>> reqst = new Reqst<>();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", username);
        hashMap.put("verificationCode", verificationCode);
        reqst.setData(hashMap);
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqst));
        Call<ResResult<Map<String,Object>>> call = apiService.logingQuickly(reqst);
        call.enqueue(new Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call,
                                   Response<ResResult<Map<String,Object>>> response) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(response));
                Log.e(TAG, "response.isSuccessful()--" + response.isSuccessful());
                if (response.isSuccessful()) { // 判断响应是否成功
                    Log.e(TAG, "response.body().isSuccessful()--" + response.body().isSuccessful());
                    if (response.body().isSuccessful()) {
                        // The appUser entry arrives as a generic map, so it is serialized back to
                        // JSON and parsed again to obtain a typed LoginUserBean.
                        String ms = JSON.toJSONString(response.body().getData().get("appUser"));
                        Log.i("jobnew.jqdiy", ms);
                        LoginUserBean loginUserBean = JSON.parseObject(ms, LoginUserBean.class);

                        T.showShort(getApplicationContext(), "登录成功！");
                        // Saves the account for prefilling next time and sets "issave" to "0",
                        // then stores the bean in MyApplication before MainActivity is started.
                        SharePreHelper.getIns().saveShrepreValue("useracc", username);
                        SharePreHelper.getIns().saveShrepreValue("issave", "0");
                        MyApplication.setLoginUserBean(loginUserBean);
                        startActivity(MainActivity.class);
                    } else {
                        // HTTP succeeded but the body reports failure; the first error string from
                        // the response header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }

                } else {
                    // Non-successful HTTP status is reported to the user as a timeout.
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                    Log.e(TAG, "isSuccessful--" + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "请求失败");
                Log.e(TAG, "onFailure--" + t.getMessage());
            }
        });
    }
    /**
     * 获取验证码
     */
    private void getCheckNumber(final String phoneNumber) {
        // Requests an SMS code for phoneNumber; only a successful body starts the countdown and
        // records the send time.
        APIService apiService = RetrofitManager.createApi(APIService.class);

        Reqst<HashMap<String, String>> reqst = new Reqst<>();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", phoneNumber);
        hashMap.put("number", "");
        reqst.setData(hashMap);
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.getCheckNumber(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call,
                                   Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) { // 判断响应是否成功
                    Log.i(TAG, response.toString());
                    if (response.body().isSuccessful()) {
                        // Zeroing countCh and setting isflag makes the next chronometer tick begin
                        // the 60-tick countdown.
                        countCh = 0;
                        isflag = true;
                        // This timestamp is what a click within the next 60 seconds reads to
                        // resume the countdown instead of sending again.
                        SharePreHelper.getIns().saveShrepreValue(phoneNumber,System.currentTimeMillis()+"");
                        T.showShort(getApplicationContext(), "验证码发送成功，请注意查收！");
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // The body's error message is appended only when a body is present.
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！"
                            + (response.body() != null ? response.body().getErrMsg() : ""));
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                // Network-level failure shows the exception message after the prefix.
                T.showShort(getApplicationContext(), "访问出错" + t.getMessage());
            }
        });
    }
}
