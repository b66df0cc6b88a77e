/*
 * Lets the logged-in user set a withdrawal password after verifying their phone with an SMS code.
 * getCheckNumber requests a code, and changePayPassword submits phone, password and code, then
 * refreshes the user info through Apiconfig.upInfologing and closes. A Chronometer started in
 * initializeViews ticks once a second for the life of the screen. Its tick listener shares countCh
 * and isflag with onClick and getCheckNumber's callback to run a 60-second resend countdown on the
 * code button. Each code's send time is stored in shared preferences keyed by phone number, so
 * returning within 60 seconds resumes the countdown instead of sending again.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置提现密码
 */

public class SetpaypasswordActivity extends BaseHidesoftActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private EditText phonenum;
    private EditText checknumber;
    private EditText password;
    private EditText passwordagain;
    private TextView getchecknumber;
    private Chronometer chronometer;
    /**
     * Seconds elapsed in the current countdown: the label shows 60 - countCh and reaching 60 ends
     * it; a resumed countdown sets it directly from the stored send time.
     */
    private int countCh = 0;
    private long jitime = 3600;
    /**
     * True while a countdown runs; the tick listener updates the button text only while it is set.
     */
    private boolean isflag = false;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_setpaypassword);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("设置提现密码");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        phonenum = (EditText) findViewById(R.id.phonenum);
        //手机号赋值
        if (null != MyApplication.getLoginUserBean() && TextUtil.isValidate(MyApplication.getLoginUserBean().phone)) {
            phonenum.setText(MyApplication.getLoginUserBean().phone);
            phonenum.setEnabled(false);
        }
        checknumber = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);
        passwordagain = (EditText) findViewById(R.id.passwordagain);
        getchecknumber = (TextView) findViewById(R.id.getchecknumber);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is the moment the views are set up, so t in the listener measures time since
        // then.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        chronometer.start();
        // 每秒一次，驱动验证码按钮的 60 秒倒计时
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long t = SystemClock.elapsedRealtime() - chronometer.getBase();
                // countCh advances on every tick even with no countdown running; getCheckNumber's
                // callback resets it and the resume branch of onClick overwrites it before a
                // countdown starts.
                countCh++;
                if (isflag) {
                    getchecknumber.setText((60 - countCh) + "秒后重新获取");
                    // Example: after a resume at 45 s the next tick makes countCh 46 and shows
                    // 14秒后重新获取; fourteen ticks later countCh reaches 60, the label is replaced and
                    // the button made clickable.
                    if (countCh == 60) {
                        getchecknumber.setText("获取验证码");
                        getchecknumber.setClickable(true);
                        countCh = 0;
                        isflag = false;
                    }
                }

                // Once more than jitime * 1000 ms (3,600,000 ms) have passed since the base,
                // countCh is reset to 0 on every tick while no countdown is running.
                if (!isflag && t > jitime * 1000) {
                    countCh = 0;
                }
            }
        });
    }


    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.getchecknumber).setOnClickListener(this);
        findViewById(R.id.qurechange).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.getchecknumber:
                if (checkNetWorkAvailable()) {
                    if (TextUtil.isValidate(phonenum.getText().toString())) {
                        // The stored value is the send time in epoch milliseconds, saved by
                        // getCheckNumber with the phone number as key.
                        String checktime =
                                SharePreHelper.getIns().getShrepreValue(phonenum.getText().toString(), "");
                        if (TextUtil.isValidate(checktime)) {
                            Long checktimelong = Long.parseLong(checktime);
                            Long cutime = System.currentTimeMillis();
                            // Example: sent at 1000000 ms and clicked at 1045000 ms gives 45000,
                            // below 60000, so no request is made; countCh becomes 45, the button
                            // is made unclickable and the countdown resumes with the same toast.
                            // At 60000 or more a new code is requested.
                            if ((cutime - checktimelong) >= 60000) {
                                getCheckNumber(phonenum.getText().toString());
                            } else {
                                isflag = true;
                                getchecknumber.setClickable(false);
                                countCh = (int) ((cutime - checktimelong) / 1000);
                                T.showShort(getApplicationContext(), "验证码发送成功，请注意查收！");
                            }
                        } else {
                            getCheckNumber(phonenum.getText().toString());
                        }
                    } else {
                        T.showShort(getApplicationContext(), "请输入手机号码！");
                    }
                }
                break;
            case R.id.qurechange:
                // Checks run in the order phone, code, password, confirmation, then match; the
                // first failure shows its toast and nothing is sent.
                if (checkNetWorkAvailable()) {
                    if (TextUtil.isValidate(phonenum.getText().toString())) {
                        if (TextUtil.isValidate(checknumber.getText().toString())) {
                            if (TextUtil.isValidate(password.getText().toString())) {
                                if (TextUtil.isValidate(passwordagain.getText().toString())) {
                                    if (password.getText().toString().equals(passwordagain.getText().toString())) {
                                        changePayPassword(phonenum.getText().toString(), password.getText().toString(),
                                                password.getText().toString(), checknumber.getText().toString());
                                    } else {
                                        T.showShort(getApplicationContext(), "两次输入密码不一致！");
                                    }
                                } else {
                                    T.showShort(getApplicationContext(), "请确认密码！");
                                }
                            } else {
                                T.showShort(getApplicationContext(), "请设置密码！");
                            }
                        } else {
                            T.showShort(getApplicationContext(), "请输入验证码！");
                        }
                    } else {
                        T.showShort(getApplicationContext(), "请输入手机号码！");
                    }
                }


                break;
        }

    }

    //修改提现密码
    private void changePayPassword(String username, String password, String newpassWord, String
            verificationCode) {
        APIService service =
                RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("cancelPassWord", newpassWord);
        map.put("verificationCode", verificationCode);
        ReqstInfo info = new ReqstInfo();
        info.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(info);
        reqst.setData(map);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call = service.changepaypassword(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {//访问成功
                    if (response.body().isSuccessful()) {
                        String data =
                                JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", data);

                        T.showShort(getApplication(), "设置提现密码成功！");
                        Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }


    /**
     * Requests an SMS code for phoneNumber with an empty number field and no request info;
     * phoneNumber is final so the callback can store it. Only on success does it start the
     * countdown and record the current epoch milliseconds, which onClick later compares against
     * the 60000 ms window. Unlike changePayPassword, the dialog is closed before the response is
     * examined.
     */
    private void getCheckNumber(final String phoneNumber) {
        APIService service =
                RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, String>> reqst = new Reqst<HashMap<String, String>>();
        HashMap<String, String> resetPwd = new HashMap<>();
        resetPwd.put("username", phoneNumber);
        resetPwd.put("number", "");
        reqst.setData(resetPwd);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call = service.getCheckNumber(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {//访问成功
                    Log.i("jobnew.jqdiy", response.toString());
                    if (response.body().isSuccessful()) {//获取验证码成功
                        countCh = 0;
                        isflag = true;
                        SharePreHelper.getIns().saveShrepreValue(phoneNumber, System.currentTimeMillis() + "");
                        T.showShort(getApplicationContext(), "验证码发送成功，请注意查收！");
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {//访问失败
                    // An HTTP error status shows the same timeout toast as onFailure.
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！");

                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }
}
