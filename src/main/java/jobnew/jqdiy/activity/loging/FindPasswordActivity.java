/*
 * Runs a password-reset screen for a phone account. The user picks a dialing area code from a list
 * fetched from the server, enters a phone number, and requests an SMS verification code through
 * SMSSDK. They then submit that code with a new password typed twice to a change-password
 * endpoint. The area code text held in tv_quhao is shared state: the list adapter writes it, and
 * both the code request and the submission read it back. A background TimeThread drives the resend
 * countdown by posting seconds to handler, which restyles the get-code button. SMSSDK results are
 * forwarded through eventHandler to handlershow for toasts, and all SMSSDK handlers are dropped in
 * onDestroy.
 */
package jobnew.jqdiy.activity.loging;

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
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.AreaNumberBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPasswordActivity extends BaseHidesoftActivity {

    private Chronometer chronometer;
    /**
     * Ticks counted by the chronometer listener; reset after 60 counted ticks while isflag is set,
     * or once jitime has elapsed.
     */
    private int countCh = 0;
    /**
     * Seconds, compared in milliseconds against chronometer time: 60 * 60 = 3600, so the limit is
     * 3,600,000 ms, one hour.
     */
    private long jitime = 60 * 60;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView getchecknumber, tv_quhao;
    private EditText phonenum, checknumber, password, passwordagain;
    /**
     * When true, the chronometer listener writes its own countdown text into the get-code button.
     */
    private boolean isflag = false;
    /**
     * False while a TimeThread countdown runs, which makes tvGetCodeSms ignore new requests.
     */
    private boolean isGetchecknum = true;
    private Handler handler;
    private ListView listView;
    private View ztlview;
    /**
     * True while the area-code list is hidden; toggled by taps on tv_quhao and reset when an item
     * is picked.
     */
    private boolean zhankai = true;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_find_password);
        SysApplication.getInstance().addActivity(this);
        SysApplication.getInstance().adddhActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        // On KitKat and later, the spacer view is sized to the status bar height so content sits
        // below the immersive status bar set up in setContentview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("找回密码");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        tv_quhao = (TextView) findViewById(R.id.tv_quhao);
        listView = (ListView) findViewById(R.id.listView);
        phonenum = (EditText) findViewById(R.id.phonenum);
        checknumber = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);
        passwordagain = (EditText) findViewById(R.id.passwordagain);
        getchecknumber = (TextView) findViewById(R.id.getchecknumber);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // The base is set to the moment the views are built, so t in the tick listener is the time
        // since this screen was initialized.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long t = SystemClock.elapsedRealtime() - chronometer.getBase();
                countCh++;
                // Example: with isflag set, tick 1 shows 59 seconds left; at tick 60 the label and
                // clickability are restored and the counter starts over.
                if (isflag) {
                    getchecknumber.setText((60 - countCh) + "秒后重新获取");
                    if (countCh == 60) {
                        getchecknumber.setText("获取验证码");
                        getchecknumber.setClickable(true);
                        countCh = 0;//重置计数器
                        isflag = false;
                    }
                }
                // The base is never moved, so once an hour has passed, t stays above the limit and
                // countCh is cleared on every tick.
                if (t > jitime * 1000) {
                    countCh = 0;
                }
            }
        });//计时器
    }

    @Override
    protected void initializeData() {
        // Created here on the activity's thread, so messages sent from TimeThread are handled on
        // that thread, where views may be touched.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // arg1 holds the seconds left. Example: the first message carries 60 and shows
                // 剩余60秒 on a gray background; the message carrying 0 restores the label and the
                // blue background.
                int i = msg.arg1;
                getchecknumber.setText("剩余" + i + "秒");
                getchecknumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_gray));
                if (i == 0) {
                    getchecknumber.setText("获取验证码");
                    getchecknumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_bule));
                }

                super.handleMessage(msg);
            }

        };
        // The loading dialog is closed in both onSuccess and onFail, so it does not stay up
        // whichever way the area-code request ends.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().areaNumber(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // onSuccess receives a plain Object, so it is serialized back to JSON and parsed
                // into AreaNumberBean to reach the typed codeList.
                AreaNumberBean bean = JSON.parseObject(JSON.toJSONString(o), AreaNumberBean.class);
                // The adapter is attached only when at least one code came back; otherwise the
                // list view has no adapter and shows nothing.
                if (bean.codeList != null && bean.codeList.size() > 0) {
                    listView.setAdapter(adapter);
                    adapter.setList(bean.codeList);
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
        tv_quhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zhankai true the list is hidden, so this tap shows it and the next tap
                // hides it again.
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

    /**
     * Starts with null data; rows exist only after setList is called with the server's codeList.
     */
    private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter = new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(null) {
        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            if (v == null) {
                // A recycled row view is reused when given, and a new one is inflated only when
                // none is available.
                v = getLayoutInflater().inflate(R.layout.quhao_item, null);
            }
            final TextView tv_fenleiitem = ViewHolder.get(v, R.id.tv_fenleiitem);
            final AreaNumberBean.AreaNumberChildBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.phoneCode);
            // Picking a code hides the list and resets zhankai so the next tap on tv_quhao reopens
            // it. The code is written as +code, which later calls pass through
            // TextVerUtils.subAreaText.
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setVisibility(View.GONE);
                    zhankai = true;
                    tv_quhao.setText("+" + bean.phoneCode);
                }
            });
            return v;
        }
    };

    @Override
    protected void initializeonclick() {
        // The back arrow's listener is set in initializeViews; all three clicks arrive at onClick.
        findViewById(R.id.qure).setOnClickListener(this);
        findViewById(R.id.getchecknumber).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.qure:
                // Checks run in order and stop at the first empty field or password mismatch with
                // a toast; changePassword runs only when every field is filled and both passwords
                // match.
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showShort(getApplicationContext(), "请输入手机号码！");
                    } else if (!TextUtil.isValidate(checknumber.getText().toString())) {
                        T.showShort(getApplicationContext(), "请输入验证码！");
                    } else if (!TextUtil.isValidate(password.getText().toString())) {
                        T.showShort(getApplicationContext(), "请设置密码！");
                    } else if (!TextUtil.isValidate(passwordagain.getText().toString())) {
                        T.showShort(getApplicationContext(), "请确认密码！");
                    } else if (!password.getText().toString().equals(passwordagain.getText().toString())) {
                        T.showShort(getApplicationContext(), "两次输入密码不一致！");
                    } else {
                        // 忘记密码，改密码
                        changePassword(phonenum.getText().toString(), password.getText().toString(), checknumber.getText().toString());
                    }
                }
                break;
            case R.id.getchecknumber:
                // Only the phone field is checked for content before a code is requested.
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showLong(FindPasswordActivity.this, "手机号码不能为空！");
                    } else {
                        tvGetCodeSms();
                    }

                }
                break;

        }
    }

    private void tvGetCodeSms() {
        // While a countdown is running, isGetchecknum is false and the tap does nothing. The
        // countdown starts right after the request, whatever the request's outcome.
        if (isGetchecknum) {
            SMSSDK.registerEventHandler(eventHandler); // 注册回调接口
            SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao.getText().toString()), phonenum.getText().toString());
            new TimeThread().start();
        }
    }

    /**
     * Both password and cancelPassWord carry the same new password. The area code is taken from
     * tv_quhao at call time, and the account type is sent as seller.
     */
    private void changePassword(String username, String password, String verificationCode) {
        ApiConfigNew apiService = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, String>> reqst = new ReqstNew<HashMap<String, String>>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", username);
        hashMap.put("password", password);
        hashMap.put("cancelPassWord", password);
        hashMap.put("verificationCode", verificationCode);
        hashMap.put("areaCode", "" + TextVerUtils.subAreaText(tv_quhao.getText().toString().trim()));
        hashMap.put("appUserType", "seller");//seller卖家
        reqst.setData(hashMap);
        showLoadingDialog();
        final Call<ResResultNew<Map<String, Object>>> call = apiService.changePassword(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                closeLoadingDialog();
                // An HTTP-level failure and a network failure both show the same timeout toast. A
                // server-side rejection shows the first error string from the response header.
                // Success closes the screen.
                if (response.isSuccessful()) {
                    Log.i("FindPasswordActivity:", response.toString());
                    if (response.body().isSuccessful()) {
                        T.showShort(getApplicationContext(), "找回密码成功！");
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    private void getCheckNumber(String phoneNumber) {
        // Unlike tvGetCodeSms, this registers a handler that shows the toast directly inside
        // afterEvent, and it starts no countdown.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    T.showShort(getApplicationContext(), "验证码发送成功！");
                }
            }
        });
        SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao.getText().toString()), phonenum.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every handler registered through tvGetCodeSms and getCheckNumber, so SMSSDK
        // results no longer reach this finished activity.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Sends 61 messages, counting 60 down to 0, each after a one-second sleep, so the button
     * reaches 0 about 61 seconds after start. An interrupted sleep is only logged and the loop
     * goes on. isGetchecknum blocks new requests for the whole run.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            isGetchecknum = false;
            for (int i = 60; i >= 0; i--) {
                // Each message is obtained before the sleep and is sent only after it ends.
                Message message = Message.obtain();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                message.arg1 = i;
                handler.sendMessage(message);
            }
            isGetchecknum = true;
        }
    }

    /**
     * Copies event, result and data into a Message and hands it to handlershow, so the toast runs
     * on handlershow's thread rather than in the SMSSDK callback.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handlershow.sendMessage(msg);
        }
    };
    /**
     * Created in a field initializer during activity construction, so this handler is bound to the
     * thread that built the activity. The send code event with a complete result shows the success
     * toast, and anything else shows the failure toast.
     */
    Handler handlershow = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
                T.showShort(FindPasswordActivity.this, "验证码发送成功！");

            } else {
                T.showShort(FindPasswordActivity.this, "信息发送失败");
            }
        }

        ;
    };


}
