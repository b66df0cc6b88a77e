/*
 * Resets either the login password or the payment password, chosen by the "passwordtype" intent
 * extra. It pre-fills the phone from the logged-in user and loads area codes from the server into
 * a list that opens and closes from the area-code label. Requesting a code sends an SMS through
 * SMSSDK while a background thread posts a 60-second countdown to a main-thread handler.
 * Confirming runs the field checks in order, sends the matching change request, refreshes the
 * stored profile through upInfologing on success, and closes the screen. The click handlers, the
 * chronometer tick and the countdown thread share state through countCh, isflag, zhankai and
 * isGetchecknum.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.AreaNumberBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.chat.DemoContext;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.util.UserInfoUtil;

public class ResetPasswordActivity extends BaseHidesoftActivity {

    public static final String TAG = "ResetPasswordActivity";

    private EditText phonenum, checknumber, password, passwordagain;
    private Handler handler;
    private TextView getchecknumber;
    private Chronometer chronometer;
    /**
     * Counts chronometer ticks, about one per second. While isflag is set it is the seconds
     * elapsed in a 60-tick cooldown; it is reset to 0 when it reaches 60 or once jitime has
     * passed.
     */
    private int countCh = 0;
    /**
     * Measured in seconds: 60 * 60 = 3600. The tick handler compares it as jitime * 1000
     * milliseconds.
     */
    private long  jitime = 60 * 60;
    /**
     * Turns on the tick-driven cooldown label. It is set only when getCheckNumber succeeds and
     * cleared when countCh reaches 60.
     */
    private boolean isflag = false;

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private String passwordtype;//密码类型
    private View ztlview;// 状态栏占位布局

    //    区号相关
    private TextView tv_quhao;
    ListView listView;
    /**
     * True while the area-code list is hidden, so the next tap on tv_quhao shows it. Row clicks
     * set it back to true when they hide the list.
     */
    private boolean zhankai = true;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_reset_password);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {

        Intent intent = getIntent();
        // May be null when the extra is absent. The title then keeps its layout text, and
        // confirming does nothing once validation passes.
        passwordtype = intent.getStringExtra("passwordtype");

        ztlview = (View) findViewById(R.id.ztlview);
        // From KitKat on, the placeholder view is given the status bar height, so content starts
        // below the status bar. On older versions its layout params are left as inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        if ("log".equals(passwordtype)) {//同一界面区分重置登录密码和重置支付密码
            acbar_title_on.setText("\u91cd\u7f6e\u767b\u5f55\u5bc6\u7801");
        }else if ("pay".equals(passwordtype)){
            acbar_title_on.setText("\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801");
        }

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        phonenum = (EditText) findViewById(R.id.phonenum);
        // The phone is pre-filled only when a user is logged in and has a valid phone; otherwise
        // the field stays empty for typing.
        if(null!=MyApplication.getLoginUserBean()){
        if (TextUtil.isValidate(MyApplication.getLoginUserBean().phone)) {
            phonenum.setText(MyApplication.getLoginUserBean().phone);
        }}
        checknumber = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);
        passwordagain = (EditText) findViewById(R.id.passwordagain);
        getchecknumber = (TextView) findViewById(R.id.getchecknumber);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is set once, here, so elapsed time is measured from screen creation and never
        // restarts.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Once more than 3600 s have passed since the base was set, every tick zeroes
                // countCh at its end.
                long timeElapsed = SystemClock.elapsedRealtime()
                        - chronometer.getBase();
                // Increments on every tick, even while isflag is false. getCheckNumber resets it
                // to 0 before setting isflag, so the shown count starts fresh: tick 1 shows 59,
                // and tick 60 restores the label and makes it clickable again.
                countCh++;
                if (isflag) {
                    getchecknumber.setText((60 - countCh) + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
                    if (countCh == 60) {
                        getchecknumber.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        getchecknumber.setClickable(true);
                        countCh = 0;
                        isflag=false;
                    }
                }
                if (timeElapsed > (jitime * 1000)) {
                    countCh = 0;
                }
            }
        });


//        区号
        listView = (ListView) findViewById(R.id.listView);
        tv_quhao = (TextView) findViewById(R.id.tv_quhao);
        tv_quhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the list between VISIBLE and GONE and records the new state in
                // zhankai.
                if (zhankai) {
                    zhankai = false;
                    listView.setVisibility(View.VISIBLE);
                } else {
                    zhankai = true;
                    listView.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void initializeData() {
        // The dialog is closed in both onSuccess and onFail.
        showLoadingDialog();
        // The request carries a single parameter, "type" = "app".
        ReqstNew<Map<String, String>> request = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        Logger.json(JSON.toJSONString(request));
        ApiConfigSingletonNew.getApiconfig().areaNumber(request).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The untyped result is serialised back to JSON and parsed into AreaNumberBean to
                // get typed fields. The adapter is attached only when codeList is non-empty;
                // otherwise the list stays empty and tv_quhao keeps its default text.
                AreaNumberBean areaNumberBean = JSON.parseObject(JSON.toJSONString(o), AreaNumberBean.class);
                if (areaNumberBean.codeList != null && areaNumberBean.codeList.size() > 0) {
                    listView.setAdapter(adapter);
                    adapter.setList(areaNumberBean.codeList);
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 区号列表适配器
     */
    private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter = new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quhao_item, null);
            }
            TextView tv_fenleiitem = ViewHolder.get(convertView, R.id.tv_fenleiitem);
            // mAdapterDatas is the list passed to setList after the area-code response arrives.
            final AreaNumberBean.AreaNumberChildBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.phoneCode);
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setVisibility(View.GONE);
                    zhankai = true;
                    tv_quhao.setText("+" + bean.phoneCode);
                }
            });
            return convertView;
        }
    };


    @Override
    protected void initializeonclick() {
        findViewById(R.id.getchecknumber).setOnClickListener(this);
        findViewById(R.id.qurechange).setOnClickListener(this);

        // A Handler built without a Looper argument binds to the looper of the thread that creates
        // it, so TimeThread's messages are handled on that thread rather than the background one.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // arg1 runs from 60 down to 0. Each value is shown as the remaining seconds, and 0
                // puts back the request-code label text.
                int i = msg.arg1;
                getchecknumber.setText("\u5269\u4f59" + i + "\u79d2");
                getchecknumber.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.shape_circle_bule_null));
                if (i == 0) {// 倒计时结束
                    getchecknumber.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    getchecknumber.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_circle_bule_null));
                }
                super.handleMessage(msg);
            }

        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

            // The SMS request is made only when the network check passes and the phone field is
            // non-empty.
            case R.id.getchecknumber:// 获取验证码
                if (checkNetWorkAvailable()) {
                    String phonestr = phonenum.getText().toString();
                    if (!TextUtil.isValidate(phonestr)) {
                        T.showLong(ResetPasswordActivity.this, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                        return;
                    }
                    tvGetCodeSms();
                }
                break;
            // The checks run in this order: phone, code, password, confirmation, then equality.
            // The first one that fails shows its message and returns, so no request is sent.
            case R.id.qurechange:// 确认更换
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showShort
                                (getApplicationContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff01");
                        return;
                    }


                    if (!TextUtil.isValidate(checknumber.getText().toString())) {
                        T.showShort
                                (getApplicationContext(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff01");
                        return;
                    }


                    if (!TextUtil.isValidate(password.getText().toString())) {
                        T.showShort
                                (getApplicationContext(), "\u8bf7\u8bbe\u7f6e\u5bc6\u7801\uff01");
                        return;
                    }


                    if (!TextUtil.isValidate(passwordagain.getText().toString())) {
                        T.showShort
                                (getApplicationContext(), "\u8bf7\u786e\u8ba4\u5bc6\u7801\uff01");
                        return;
                    }


                    // The two passwords are compared as raw strings, so the match is
                    // case-sensitive and counts whitespace.
                    if (!password.getText().toString().equals(passwordagain.getText().toString())) {
                        T.showShort
                                (getApplicationContext(), "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01");
                        return;
                    }
                    // "log" calls changePassword; any other non-empty value, including "pay",
                    // calls changePayPassword. A null or empty type sends nothing.
                    if (TextUtil.isValidate(passwordtype)) {
                        //修改登录密码，和修改支付密码，都用到了同1个界面，所以从界面上传值判断，
                        if (passwordtype.equals("log")) {
                            // The new password is passed as both the password and the newpassWord
                            // arguments.
                            changePassword(phonenum.getText().toString(),password.getText().toString(),password.getText().toString(),checknumber.getText().toString());
                        } else {
                            changePayPassword(phonenum.getText().toString(),password.getText().toString(),password.getText().toString(),checknumber.getText().toString());
                        }
                    }
                }
                break;

        }
    }

    /**
     * Gates tvGetCodeSms. TimeThread clears it when it starts and sets it again after its last
     * message, so taps during the roughly 61-second countdown are ignored.
     */
    private boolean isGetchecknum = true;

    private void tvGetCodeSms() {
        // 获取手机验证码
        Log.e(TAG, "\u83b7\u53d6\u9a8c\u8bc1\u7801");

        if(isGetchecknum) {
            // eventHandler is registered on each request, and SMSSDK reports the outcome through
            // its afterEvent.
            SMSSDK.registerEventHandler(eventHandler);
            // The area code comes from the tv_quhao label after subAreaText, and the phone number
            // is passed as typed.
            SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao.getText().toString()),phonenum.getText().toString());
            // The countdown starts at once, whatever the SMS outcome turns out to be.
            new TimeThread().start();
        }
    }




    /**
     * 重置支付密码
     */
    private void changePayPassword(String username, String password, String newpassWord, String verificationCode) {
        // The data map carries the phone as username, the new password, the code, a fixed
        // appUserType of "seller", and the area code from tv_quhao.
        ReqstNew<Map<String, Object>> reqst = new ReqstNew<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("password", password);
        map.put("cancelPassWord", newpassWord);//新密码
        map.put("verificationCode", verificationCode);//验证码
        map.put("appUserType", "seller");
        map.put("areaCode", TextVerUtils.subAreaText(tv_quhao.getText().toString()));//区号

        ReqstInfoNew info = new ReqstInfoNew();
        // Unlike changePassword, there is no null check here: this call needs a logged-in user,
        // because getLoginUserBean() is dereferenced directly.
        info.setUserId(MyApplication.getLoginUserBean().getId());
        reqst.setInfo(info);
        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));

        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().changepaypassword(reqst).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object registerResponseBeanRequestBuilder) {
                closeLoadingDialog();
                String ms = JSON.toJSONString(registerResponseBeanRequestBuilder);
                Logger.json(ms);

                // On success it shows a message, refreshes the profile for the current user id,
                // and finishes the screen. The refresh request is only enqueued here and completes
                // after finish().
                T.showShort(getApplication(), "\u91cd\u7f6e\u652f\u4ed8\u5bc6\u7801\u6210\u529f\uff01");
                upInfologing(getApplicationContext(),MyApplication.getLoginUserBean().getId());
                finish();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Posts an empty data map with only the user id in info. On success it reads the nested
     * "appUser" object and makes it the current user, both in storage and in memory. It also
     * updates the chat user records and broadcasts "upmyinfo". Failures are silently ignored.
     */
    public void upInfologing(final Context context, final String userId) {
        ReqstNew<Map<String, Object>> request = new ReqstNew<>();
        Map<String, Object> map = new HashMap<String, Object>();

        ReqstInfoNew info = new ReqstInfoNew();
        info.setUserId(userId);
        request.setInfo(info);
        request.setData(map);
        Logger.json(JSON.toJSONString(request));
        ApiConfigSingletonNew.getApiconfig().uploging(request).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object userInfo) {
                Logger.json(JSON.toJSONString(userInfo));

                String jsonString = JSON.toJSONString(userInfo);
                // Round-tripping through JSONObject gives access to the "appUser" field, which is
                // then parsed on its own into LoginUserBean.
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                String ms = jsonObject.getString("appUser");

                LoginUserBean mHerInfoBean = JSON.parseObject(ms, LoginUserBean.class);
                // The bean is persisted through UserInfoUtil and also replaces the in-memory user
                // in MyApplication, so later getLoginUserBean() calls see the new data.
                UserInfoUtil.saveUserBean(context, mHerInfoBean);
                MyApplication.setLoginUserBean(mHerInfoBean);

                // A missing headPortrait gives no avatar uri. The same user data is written both to
                // the local contact store and to the RongIM cache, so the chat UI shows the
                // refreshed name and avatar.
                Uri portraitUri = mHerInfoBean.headPortrait == null ? null : Uri.parse(mHerInfoBean.headPortrait);
                UserInfo userInfo1 = new UserInfo(mHerInfoBean.id, mHerInfoBean.name, portraitUri);
                DemoContext.getInstance().insertOrReplaceUserInfo(userInfo1, "1");
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mHerInfoBean.id, mHerInfoBean.name, portraitUri));
                Intent intent = new Intent();
                intent.putExtra("data", "updata");
                // Receivers listening for the "upmyinfo" action get the extra "data" set to
                // "updata".
                intent.setAction("upmyinfo");
                context.sendBroadcast(intent);

                T.showShort(getApplication(), "\u66f4\u65b0\u4e2a\u4eba\u4fe1\u606f\u6210\u529f\uff01");
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 重置登录密码
     */
    private void changePassword(String username, String password, String newpassWord, String verificationCode) {
        // Same fields as changePayPassword, but the user id is added only when someone is logged
        // in, so this request can also be sent while logged out. The result is typed as a map.
        ReqstNew<HashMap<String, String>> reqst = new ReqstNew<>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("cancelPassWord", newpassWord);//新密码
        map.put("verificationCode", verificationCode);//验证码
        map.put("appUserType", "seller");
        map.put("areaCode", TextVerUtils.subAreaText(tv_quhao.getText().toString()));//区号

        ReqstInfoNew info = new ReqstInfoNew();
        if (null != MyApplication.getLoginUserBean()) {
            info.setUserId(MyApplication.getLoginUserBean().getId());
        }
        reqst.setInfo(info);
        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));

        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().changePassword(reqst).enqueue(new ResultHolderNew<Map<String, Object>>(this) {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(stringObjectMap));
                T.showShort(getApplication(), "\u91cd\u7f6e\u767b\u5f55\u5bc6\u7801\u6210\u529f\uff01");
                // With no logged-in user the profile refresh is skipped, and the screen simply
                // finishes.
                if (null != MyApplication.getLoginUserBean()) {
                    upInfologing(getApplicationContext(),MyApplication.getLoginUserBean().getId());
                }
                finish();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }


    /**
     * 获取验证码
     *
     * @param phoneNumber
     */
    private void getCheckNumber(final String phoneNumber) {
        // Sends the phone as both "username" and "number" through the app's own API rather than
        // SMSSDK.
        ReqstNew<HashMap<String, String>> reqst = new ReqstNew<HashMap<String, String>>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", phoneNumber);
        hashMap.put("number", phoneNumber);
        reqst.setData(hashMap);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().getCheckNumber(reqst).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                // Zeroing countCh before setting isflag makes the chronometer cooldown count a
                // full 60 ticks from this point.
                countCh = 0;
                isflag = true;
                // Stores the send time in epoch milliseconds, as a string, under the phone number
                // as the key.
                SharePreHelper.getIns().saveShrepreValue(phoneNumber, System.currentTimeMillis() + "");
                T.showShort(getApplicationContext(), "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\uff01");
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Sends 61 messages, i = 60 down to 0, each after a one-second sleep. The first arrives about
     * 1 s after start and the last about 61 s after.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            isGetchecknum = false;
            for (int i = 60; i >= 0; i--) {
                Message msg = Message.obtain();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg.arg1 = i;
                handler.sendMessage(msg);
            }
            isGetchecknum = true;
        }
    }

    //	短信验证码回调
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, final Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handlershow.sendMessage(msg);

        }
    };

    /**
     * Created as a field initializer while the activity object is constructed, which on Android
     * happens on the main thread, so its handleMessage runs there.
     */
    Handler handlershow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e(TAG, "event:" + event + "---result:" + result + "----data:" + data.toString());

            // Only a get-code event with a completed result is treated as a successful send;
            // anything else is reported as a failure.
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
                T.showShort(ResetPasswordActivity.this, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f\uff01");
            } else {
                Log.e(TAG, "\u9a8c\u8bc1\u4fe1\u606f\u5931\u8d25" + data.toString());
                T.showShort(ResetPasswordActivity.this, "\u4fe1\u606f\u53d1\u9001\u5931\u8d25");
            }
        }
    };

}
