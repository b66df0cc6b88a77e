/*
 * Runs the seller sign-up screen. On start it fetches the country calling codes and fills a list
 * under the area-code label, and tapping the label shows or hides that list. The code button asks
 * SMSSDK to text a verification code to the chosen area code and phone number, then starts a
 * background thread that counts 60 seconds down onto the button through the handler field. The
 * confirm button checks each input in order and stops at the first problem with a toast. If all
 * pass, it posts username, password, code, user type "seller" and area code to the register
 * endpoint and closes the screen on success. The zhankai and isGetchecknum flags are the shared
 * state that keep the list toggle and repeated code requests in step.
 */
package jobnew.jqdiy.activity.loging;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Silences the lint warning for the anonymous Handler subclasses declared in this class.
 */
@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseHidesoftActivity {
    private static final String TAG = "RegistActivity";
    private View ztlview;

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView tv_quhao;//区号
    private ListView listView;
    private EditText phonenum;
    private EditText checknumber;
    private TextView getchecknumber;
    private EditText password;
    private EditText passwordagain;
    private CheckBox jizhumima;
    private Chronometer chronometer;
    private int countCh = 0;
    private long jitime = 60 * 60;
    private Handler handler;
    private boolean isflag = false;
    /**
     * True while the area-code list is hidden, so the next tap on the label opens it; both the
     * label and a list item click flip or reset it.
     */
    private boolean zhankai=true;
    /**
     * Cleared by TimeThread when the countdown starts and set back once it reaches 0, so
     * tvGetCodeSms ignores taps during that window.
     */
    private boolean isGetchecknum=true;
    //区号列表
    private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter = new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses the recycled row when the ListView supplies one and inflates quhao_item only
            // when none is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quhao_item,null);
            }
            TextView tv_fenleiitem =ViewHolder.get(convertView,R.id.tv_fenleiitem);
            AreaNumberBean.AreaNumberChildBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.phoneCode);
            // Picking a code hides the list and resets zhankai so the label toggle stays
            // consistent, as if the label itself had been tapped to close it.
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listView.setVisibility(View.GONE);
                    zhankai=true;
                    // A phoneCode of "86" shows as "+86"; this label text, plus sign included, is
                    // what later goes through TextVerUtils.subAreaText for both the SMS request
                    // and registration.
                    tv_quhao.setText("+"+bean.phoneCode);
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_regist);//存在输入框的界面

        SysApplication.getInstance().addActivity(this);// 在当前的activity中注册
        SysApplication.getInstance().adddhActivity(this);
        setImmerseLayout();//状态栏 4.4 透明
    }

    @Override
    protected void initializeViews() {

        ztlview = findViewById(R.id.ztlview);
        // From KitKat on, the spacer view is sized to the status bar height so content starts
        // below the bar that setImmerseLayout makes see-through; older versions keep the layout's
        // own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("注册");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);//返回
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        tv_quhao =(TextView) findViewById(R.id.tv_quhao);
        listView=(ListView) findViewById(R.id.listView);

        phonenum = (EditText) findViewById(R.id.phonenum);
        checknumber = (EditText) findViewById(R.id.checknumber);
        password = (EditText) findViewById(R.id.password);
        passwordagain = (EditText) findViewById(R.id.passwordagain);
        jizhumima = (CheckBox) findViewById(R.id.jizhumima);//阅读同意
        getchecknumber = (TextView) findViewById(R.id.getchecknumber);
        // Created here on the UI thread, so TimeThread can post to it and the button is updated
        // safely. arg1 is the seconds left: 45 shows "剩余45秒" on a gray shape.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int i = msg.arg1;
                getchecknumber.setText("剩余" + i + "秒");
                getchecknumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_gray));
                // Only the final message of a countdown carries 0, so this runs once per countdown
                // and overwrites the gray text just set with the original label and blue
                // background.
                if (i == 0) {
                    getchecknumber.setText("获取验证码");
                    getchecknumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_bule));
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void initializeData() {
        // The dialog is closed in both onSuccess and onFail, so neither outcome leaves it on
        // screen.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew().put("type", "app").build();
        Logger.json(JSON.toJSONString(reqstNew));// log请求参数
        ApiConfigSingletonNew.getApiconfig().areaNumber(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));// log返回数据
                // The result arrives as an untyped Object, so it is written back to JSON and
                // parsed again into AreaNumberBean.
                AreaNumberBean bean = JSON.parseObject(JSON.toJSONString(o), AreaNumberBean.class);

                // The adapter is attached only when codes came back; with an empty or missing list
                // the ListView has no adapter and opening it shows nothing.
                if (bean.codeList!=null&& bean.codeList.size()>0){
                    listView.setAdapter(adapter);
                    adapter.setList(bean.codeList);
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
        // Wired right after the request is queued, so the toggle works even before the codes
        // arrive.
        tv_quhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zhankai){
                    zhankai=false;
                    listView.setVisibility(View.VISIBLE);
                }else {
                    zhankai=true;
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initializeonclick() {
        // The back button is wired in initializeViews; these three complete the ids that onClick
        // handles.
        findViewById(R.id.qure).setOnClickListener(this);
        findViewById(R.id.getchecknumber).setOnClickListener(this);
        findViewById(R.id.fuwuxieyi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:// 返回按钮
                finish();// 退出当前界面
                break;
            case R.id.qure:// 确认
                // Checks run in the order the fields appear, and each failure breaks out of the
                // switch so only one toast shows.
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showShort(getApplicationContext(), "请输入手机号码！");
                        break;
                    }
                    if (!TextUtil.isValidate(checknumber.getText().toString())) {
                        T.showShort(getApplicationContext(), "请输入验证码！");
                        break;
                    }
                    if (!TextUtil.isValidate(password.getText().toString())) {
                        T.showShort(getApplicationContext(), "请设置密码！");
                        break;
                    }
                    // Rejected when either TextVerUtils check holds for the password, which the
                    // message treats as not mixing letters and digits.
                    if (TextVerUtils.isChar(password.getText().toString())||TextVerUtils.isNumeric(password.getText().toString())){
                        T.showShort(getApplicationContext(), "密码应为6-20位的字母加数字！");
                        break;
                    }
                    if (!TextUtil.isValidate(passwordagain.getText().toString())) {
                        T.showShort(getApplicationContext(), "请确认密码！");
                        break;
                    }
                    // Compared exactly with equals, so a stray space in one field counts as a
                    // mismatch.
                    if (!password.getText().toString().equals(passwordagain.getText().toString())) {
                        T.showShort(getApplicationContext(), "两次输入密码不一致！");
                        break;
                    }

                    if (!jizhumima.isChecked()) {
                        T.showShort(getApplicationContext(), "请同意注册服务协议！");
                        break;
                    }
                    // The user type is always "seller" on this screen.
                    regist(phonenum.getText().toString(),
                            password.getText().toString(),
                            checknumber.getText().toString(), "seller");
                }
                break;
            case R.id.getchecknumber://获取验证码

                // Only the phone number is checked before sending; the area code is taken as
                // whatever the label shows.
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(phonenum.getText().toString())) {
                        T.showLong(this, "手机号码不能为空！");
                        break;
                    }
                    tvGetCodeSms();
                }
                break;
            case R.id.fuwuxieyi://服务协议
                startActivity(ServiceAgreementAty.class);
                break;
            default:
                break;
        }
    }
    /**
     * While a countdown runs, isGetchecknum is false and a tap does nothing. Otherwise it
     * registers eventHandler, requests the code and starts the countdown. The handler is
     * registered again on each accepted tap, and onDestroy removes them all at once.
     */
    private void tvGetCodeSms() {
        Log.e(TAG, "获取验证码");
        if (isGetchecknum){
            SMSSDK.registerEventHandler(eventHandler); //注册短信回调
            SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao.getText().toString()),phonenum.getText().toString());// 发送验证码
            new TimeThread().start();
        }
    }

    /**
     * Packs event, result and data into a Message so that handlershow, not this callback, shows
     * the toast.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handlershow.sendMessage(msg);//发送消息
        }
    };
    /**
     * Created when the activity is constructed, so its messages are handled on that thread, the UI
     * thread.
     */
    Handler handlershow = new Handler() {@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int event = msg.arg1;//事件
        int result = msg.arg2;
        Object data = msg.obj;
        Log.e(TAG, "event:"+event +"---result:"+result+"----data:"+data.toString());
        //验证码信息
        if (event==SMSSDK.EVENT_GET_VERIFICATION_CODE && result==SMSSDK.RESULT_COMPLETE) {
            T.showShort(RegistActivity.this, "验证码发送成功！");
        }else {
            Log.e(TAG,"验证信息失败"+data.toString());
            T.showShort(RegistActivity.this, "信息发送失败");
        }
    }
    };
    /**
     * Sleeps one second before each message and sends 60, 59, … 0: 61 messages over about 61
     * seconds. The button first reads 60 a second after the tap and is freed when 0 arrives.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            isGetchecknum=false;
            for (int i = 60; i >= 0; i--) {
                Message message = Message.obtain();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                message.arg1 = i;
                handler.sendMessage(message);
            }
            isGetchecknum=true;
        }
    }
    /**
     * 注册
     */
    private void regist(String username, String password, String verificationCode, String appUserType) {
        Log.e(TAG, "回调结果");
        // Built by hand instead of with ReqstBuilderNew so all five fields go into one map.
        ReqstNew<Map<String, String>> mapReqst = new ReqstNew<>();
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("verificationCode", verificationCode);
        params.put("appUserType", appUserType);
        // Uses the same label text as the SMS request, so the code is registered under the area
        // the SMS was sent for, provided the label was not changed in between.
        params.put("areaCode",""+TextVerUtils.subAreaText(tv_quhao.getText().toString().trim()));
        mapReqst.setData(params);
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        Log.e(TAG, "发送信息111："+logParams.toString());
        showLoadingDialog();
        Call<ResResultNew<Object>> resulttt = ApiConfigSingletonNew.getApiconfig().register(mapReqst);
        resulttt.enqueue(new Callback<ResResultNew<Object>>() {

            @Override
            public void onResponse(Call<ResResultNew<Object>> call, Response<ResResultNew<Object>> response) {
                closeLoadingDialog();
                // Retrofit leaves the body null for non-2xx or unparsable replies, which this
                // treats as a general network error.
                if (response.body() == null) {
                    T.showShort(RegistActivity.this, "网络请求出错");
                } else if (response.body().isSuccessful()) {
                    T.showShort(RegistActivity.this, "注册成功！请登录！");
                    finish();
                } else {
                    // Any other server answer shows the server's own error text.
                    T.showShort(RegistActivity.this, response.body().getErrMsg());
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Object>> call, Throwable t) {
                closeLoadingDialog();
                //在请求被执行前或执行中出现异常时
                Log.e(TAG, "网络请求出错"+ t.getMessage());
                T.showShort(RegistActivity.this, "网络请求出错");

            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every handler that tvGetCodeSms registered so SMSSDK no longer calls back into
        // this finished screen.
        SMSSDK.unregisterAllEventHandler();
    }

}
