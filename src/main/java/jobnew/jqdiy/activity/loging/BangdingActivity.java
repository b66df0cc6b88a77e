/*
 * Binds a third-party login to a phone number. It loads area codes into a drop-down list, requests
 * an SMS verification code through SMSSDK with a 60-second countdown on the button, and then posts
 * the phone number, code, openId and login type to the bind endpoint. The intent extras read in
 * initializeData feed the final request. The area-code label that the list sets is read by both
 * the SMS request and the bind request. The countdown thread and the SMS callback each post to
 * their own Handler, so the button text and the toasts change through those handlers, and a
 * successful bind stores the returned user and opens MainActivity.
 */
package jobnew.jqdiy.activity.loging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.NetworkUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.bean.AreaNumberBean;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.ContainsEmojiEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BangdingActivity extends BaseActivity {

    private ContainsEmojiEditText mContainsEmojiEditText;
    private Button btNext;
    private ImageButton ibBakc;
    private ListView listView;
    private Button getchecknumber;
    private TextView tv_quhao_renzheng;
    private Handler handler;
    /**
     * Cleared by TimeThread when a countdown starts and set again when it ends; while it is false,
     * tvGetCodeSms sends nothing, so no second request or second countdown can start.
     */
    private boolean isGetchecknum = true;
    /**
     * Holds the openId intent extra, which is sent as the token field of the bind request.
     */
    public String token;
    /**
     * Third-party login type from the intent, sent as the type field of the bind request.
     */
    public String threeType;
    private ContainsEmojiEditText checknumber_bind;
    /**
     * True while the area-code list is hidden, so the next tap on the area-code label shows it.
     */
    private boolean zhankai = true;
    /**
     * Username intent extra, sent as the number field of the bind request.
     */
    private String userName1;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the extras, then fetches area codes with type app. It uses listView and
     * tv_quhao_renzheng, so initializeViews must have run first or these calls throw a
     * NullPointerException.
     */
    @Override
    protected void initializeData() {
        token = getIntent().getStringExtra("openId");
        threeType = getIntent().getStringExtra("threeType");
        userName1 = getIntent().getStringExtra("username");
        final ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app").build();
        ApiConfigSingletonNew.getApiconfig().areaNumber(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(data));
                // The response is serialized back to JSON and parsed into AreaNumberBean; if
                // codeList is null or empty, the list gets no adapter and stays empty.
                AreaNumberBean bean = JSON.parseObject(JSON.toJSONString(data), AreaNumberBean.class);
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
        tv_quhao_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the collapsed state (zhankai true) this shows the list and records it as
                // open; otherwise it hides the list and records it as collapsed.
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
    protected void setContentview() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initializeViews() {
        listView = (ListView) findViewById(R.id.listView_check);
        ibBakc = (ImageButton) findViewById(R.id.ib_bakc);
        btNext = (Button) findViewById(R.id.bt_next);
        getchecknumber = (Button) findViewById(R.id.getchecknumber_bind);
        tv_quhao_renzheng = (TextView) findViewById(R.id.tv_quhao_bind);
        checknumber_bind = (ContainsEmojiEditText) findViewById(R.id.checknumber_bind);
        mContainsEmojiEditText = (ContainsEmojiEditText) findViewById(R.id.phonenumbertxt_bind);

        // Driven by TimeThread, each message carries the seconds left in arg1, so arg1 of 45 makes
        // the button read 剩余45秒 on a gray shape; at 0 the text and shape are overwritten with
        // 获取验证码 on blue.
        handler = new Handler() {
            public void handleMessage(Message msg) {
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
    }

    @Override
    protected void initializeonclick() {
        ibBakc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed but the code is not, and only the code is checked
                // here, so an empty phone number still reaches bangdingPhone.
                String number = mContainsEmojiEditText.getText().toString().trim();
                String vernumber = checknumber_bind.getText().toString();
                if (!TextUtil.isValidate(vernumber)) {
                    T.showShort(getApplicationContext(), "请输入验证码！");
                    return;
                }
                LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
                // Falls back to the typed phone number when no login user is stored.
                String name = loginUserBean == null ? number : loginUserBean.name;
                bangdingPhone(number, vernumber, token, "seller", name,
                        threeType);
            }
        });
        getchecknumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first and shows its own toast; the phone field is then
                // only checked for content, untrimmed, before the SMS request.
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(mContainsEmojiEditText.getText().toString())) {
                        T.showLong(BangdingActivity.this, "手机号码不能为空！");
                        return;
                    }
                    tvGetCodeSms();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean checkNetWorkAvailable() {
        boolean worked = true;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            T.showShort(BangdingActivity.this, "网络连接失败，请检查网络连接！");
            worked = false;
        }
        return worked;
    }

    /**
     * Packs the event into arg1, the result into arg2 and the data into obj, then hands the
     * message to handlershow so the toast is shown by that handler rather than inside the SDK
     * callback.
     */
    EventHandler eventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handlershow.sendMessage(msg);
        }
    };

    private void tvGetCodeSms() {
        // Does nothing while a countdown is running, and no toast tells the user why.
        if (isGetchecknum) {
            SMSSDK.registerEventHandler(eventHandler); //注册短信回调
            // The area code is derived by TextVerUtils.subAreaText from the plus-prefixed label
            // that a list item sets, and the phone text is sent untrimmed.
            SMSSDK.getVerificationCode(TextVerUtils.subAreaText(tv_quhao_renzheng.getText().toString()), mContainsEmojiEditText.getText().toString());
            // The countdown starts as soon as the request is issued, not when SMSSDK reports
            // success.
            new TimeThread().start();
        }
    }

    Handler handlershow = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object obj = msg.obj;
            // The event type and result are checked; obj is read but not used, so only a
            // completed get-code event shows the success toast.
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result == SMSSDK.RESULT_COMPLETE) {
                T.showShort(BangdingActivity.this, "验证码发送成功！");
            } else {
                T.showShort(BangdingActivity.this, "信息发送失败");
            }
        }
    };

    /**
     * Counts i from 60 down to 0 and sleeps one second before each message, so 61 messages arrive
     * about a second apart and the button is restored roughly 61 seconds after the start. An
     * interrupt only cuts one sleep short, and the loop goes on.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            isGetchecknum = false;
            for (int i = 60; i >= 0; i--) {
                Message message = Message.obtain();
                try {
                    sleep(1000);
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
     * Builds the bind request. username is the phone number, appUserType is the caller's value
     * (seller from the Next button), number is the username extra, token is the openId, areaCode
     * comes from the label, and type is the login type. The loading dialog stays up until a
     * response or a failure arrives.
     */
    private void bangdingPhone(String username, String verificationCode, String opneid, String appUserType, String number,
                               String threeType) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("verificationCode", verificationCode);
        map.put("appUserType", appUserType);
        map.put("number", userName1);
        map.put("token", opneid);
        map.put("areaCode", TextVerUtils.subAreaText(tv_quhao_renzheng.getText().toString()));
        map.put("type", threeType);
        reqst.setData(map);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call = apiService.threeBangding(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                if (response.isSuccessful()) {
                    // A successful HTTP response whose body reports failure shows the first error
                    // string from the response header; a non-2xx response shows the generic server
                    // message instead.
                    if (response.body().isSuccessful()) {
                        // The appUser entry of the data map is round-tripped through JSON into
                        // LoginUserBean and stored before MainActivity opens, and upInfologing
                        // then reads the id back from that stored bean.
                        String ms = JSON.toJSONString(response.body().getData().get("appUser"));
                        LoginUserBean bean = JSON.parseObject(ms, LoginUserBean.class);
                        MyApplication.setLoginUserBean(bean);
                        startActivity(MainActivity.class);
                        T.showShort(getApplicationContext(), "绑定手机成功！");
                        Apiconfig.upInfologing(getApplication(), MyApplication.getLoginUserBean().id);
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    //服务器异常
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // Network errors and timeouts both end here with the same timeout message.
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Starts with no data; initializeData fills it with setList once the area codes arrive.
     */
    private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter = new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(
            null) {

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // A new row is inflated only when no recycled view is passed in; a recycled row
                // gets its text and click listener replaced.
                convertView = getLayoutInflater().inflate(R.layout.quhao_item, null);
            }

            final TextView tv_fenleiitem = ViewHolder.get(convertView, R.id.tv_fenleiitem);

            final AreaNumberBean.AreaNumberChildBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.phoneCode);
            // Choosing a code hides the list, marks it collapsed so the next label tap opens it
            // again, and shows the code with a + prefix on the label, which the SMS and bind
            // requests then read.
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setVisibility(View.GONE);
                    zhankai = true;
                    tv_quhao_renzheng.setText("+" + bean.phoneCode);
                }
            });
            return convertView;
        }
    };
}
