/*
 * A seller logs in here with a phone number and password, or through Facebook or WeChat
 * authorization via ShareSDK. Password login calls the login API, stores the account and "remember
 * password" choice in SharePreHelper, and opens MainActivity. Third-party login runs in steps:
 * authorize starts the SDK flow, its listener posts a Message to MyHandler, handleMessage parses
 * the exported profile and calls threeLoging, and the server reply opens MainActivity or the
 * phone-binding page. Shared fields tie these steps together: typelog and openId are forwarded to
 * the binding page, and zhankai tracks whether the area-code list is open.
 */
package jobnew.jqdiy.activity.loging;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.AreaNumberBean;
import jobnew.jqdiy.activity.main.MainActivity;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.bean.OtherLoginInfo;
import jobnew.jqdiy.bean.QqinfoBean;
import jobnew.jqdiy.bean.WeiboBean;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  登录页面
 */
public class LogingActivity extends BaseHidesoftActivity {
    /**
     * Status-bar spacer view; on API 19 and later initializeViews sizes it to the status-bar
     * height and colours it.
     */
    private View ztlview;
    private TextView acbar_title_on,action_right_title;
    private EditText phonenum,password;
    private CheckBox jizhumima;
    private TextView tv_quhao;
    private ListView listView;
    /**
     * True means the area-code list is collapsed, so the next tap on tv_quhao opens it; the
     * tv_quhao toggle and the row click must both keep it in step with listView's visibility.
     */
    private boolean zhankai=true;

    /**
     * Starts with no data; rows arrive only through setList after the areaNumber request succeeds,
     * and the adapter is attached to listView only when codeList is non-empty.
     */
    private BaseListAdapter<AreaNumberBean.AreaNumberChildBean> adapter=new BaseListAdapter<AreaNumberBean.AreaNumberChildBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Inflates only when no recycled row is given. The click listener is set again on
            // every bind, so a recycled row always acts on the bean at its current position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.quhao_item, null);
            }
           TextView tv_fenleiitem= ViewHolder.get(convertView,R.id.tv_fenleiitem);
            final AreaNumberBean.AreaNumberChildBean bean=mAdapterDatas.get(position);
           tv_fenleiitem.setText(bean.phoneCode);

            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a code closes the list and resets zhankai, so the next tap on
                    // tv_quhao reopens it; for example, a phoneCode of "86" shows as "+86".
                    listView.setVisibility(View.GONE);
                    zhankai=true;
                    tv_quhao.setText("+"+bean.phoneCode);
                }
            });
            return convertView;
        }
    };

    /**
     * QQ第三方登录
     */
    private Tencent mTencent;
    private QQAuth mQQAuth;
    /**
     * Third-party openid saved by threeLoging and passed to BangdingActivity as the "openId"
     * extra.
     */
    private String openId;
    private UserInfo mInfo;
    private QqinfoBean mQqinfoBean;

    /**
     * 新浪第三方登录
     */
    private SsoHandler mSsoHandler;
    private WeiboBean mWeiboBean;
    private Oauth2AccessToken accessToken;
    private AuthInfo mAuthInfo;
    /**
     * 微信第三方登录
     */
    private IWXAPI api;
    /**
     * 第三方登录返回信息
     */
    MyHandler myHandler;
    /**
     * Profile parsed from the last successful third-party authorization.
     */
    OtherLoginInfo info;
    /**
     * 第三方登录类型
     */
    private String typelog;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_loging);
        SysApplication.getInstance().addActivity(this);
        // SharePreHelper is set up here; initializeViews and initializeData read preferences
        // through it, so this must run before them.
        SysApplication.getInstance().adddhActivity(this);
        setImmerseLayout();
        myHandler=new MyHandler();
        SharePreHelper.getIns().initialize(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onClick sets this flag just before the WeChat flow leaves the app. When the activity
        // comes back it shows the loading dialog once and clears the flag, so later resumes do not
        // show it again. threeLoging's callbacks close the dialog.
        if(MyApplication.getIsAuthWX()){
            showLoadingDialog();
            MyApplication.setIsAuthWX(false);
        }

    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // Below API 19 the spacer keeps its size from the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on= (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("账号登录");
        action_right_title=(TextView)findViewById(R.id.action_right_title);
        action_right_title.setText("注册");
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setOnClickListener(this);
        
        tv_quhao=(TextView)findViewById(R.id.tv_quhao);
        listView=(ListView) findViewById(R.id.listView);

        phonenum= (EditText) findViewById(R.id.phonenum);
        password= (EditText) findViewById(R.id.password);
        jizhumima= (CheckBox) findViewById(R.id.jizhumima);

        /**
         *  注册qq分享
         */
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        /**
         * 注册QQ回调
         */
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        /**
         * 注册微信登录
         */
        api = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // When no "address" value is cached, Apiconfig.getAddress() is called; its result is not
        // used here.
        String ms= SharePreHelper.getIns().getShrepreValue("address",null);
        if(!TextUtil.isValidate(ms)){
            Apiconfig.getAddress();
        }

    }

    @Override
    protected void initializeData() {
        String acc=SharePreHelper.getIns().getShrepreValue("useracc","");
        String pass=SharePreHelper.getIns().getShrepreValue("userpassword","");
        String issave=SharePreHelper.getIns().getShrepreValue("issave","");
        // Prefill rules: the account is restored whenever one is stored, and the password only
        // when issave is "1". For example, with issave "0" the box is unchecked and the password
        // field stays empty.
        if(TextUtil.isValidate(acc)){
            phonenum.setText(acc);
            phonenum.setSelection(acc.length());
            if(TextUtil.isValidate(issave) && issave.equals("1")) {
                jizhumima.setChecked(true);
                if(TextUtil.isValidate(pass)){
                    password.setText(pass);
                    password.setSelection(pass.length());
                }
            }else{
                jizhumima.setChecked(false);
            }
        }



        // Requests the area-code list with {"type":"app"}. Both callbacks close the loading
        // dialog.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                .put("type","app")
                .build();

        Logger.json(JSON.toJSONString(reqst));

        ApiConfigSingletonNew.getApiconfig().areaNumber(reqst).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The untyped result is serialized and parsed again to map it onto AreaNumberBean.
                // A null or empty codeList leaves listView with no adapter, so opening it shows
                // nothing.
                AreaNumberBean bean=JSON.parseObject(JSON.toJSONString(o),AreaNumberBean.class);

                if(bean.codeList!=null && bean.codeList.size()>0){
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
            public void onClick(View view) {
                if(zhankai){
                    zhankai=false;
                    listView.setVisibility(View.VISIBLE);
                }else{
                    zhankai=true;
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initializeonclick() {
        // jizhumima is registered here, but only its checked state matters; the login paths read
        // it when they save preferences.
        findViewById(R.id.loging).setOnClickListener(this);
        findViewById(R.id.quciklylog).setOnClickListener(this);
        findViewById(R.id.qqlogin).setOnClickListener(this);
        findViewById(R.id.wxlogin).setOnClickListener(this);
        findViewById(R.id.img_facebook).setOnClickListener(this);
        findViewById(R.id.sinalogin).setOnClickListener(this);
        findViewById(R.id.forgetpassword).setOnClickListener(this);
        findViewById(R.id.jizhumima).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_right_title:
                startActivity(RegistActivity.class);
                break;
            case R.id.forgetpassword:
                startActivity(FindPasswordActivity.class);
                break;
            case R.id.loging:
                // Checks in order: network available, phone field non-empty, then password
                // non-empty. Only when all three pass does it call loging, and each failed check
                // shows its own toast.
                if(checkNetWorkAvailable()){
                    if(!TextUtil.isValidate(phonenum.getText().toString())){
                        T.showShort(getApplicationContext(),"请输入手机号码！");
                    }else if(!TextUtil.isValidate(password.getText().toString())){
                        T.showShort(getApplicationContext(),"请设置密码！");
                    }else {
                        loging(phonenum.getText().toString(),password.getText().toString());
                    }
                }
                break;
            case R.id.quciklylog:
                startActivity(PhoneLogingActivity.class);
                break;
            case R.id.wxlogin:
                // typelog must be set before authorize so threeLoging can forward it.
                typelog="weixin";
                MyApplication.setIsAuthWX(true);
                // Any status other than 100 selects WeChat, so 99 here is a convention shared with
                // the arg2 value in the listener.
                authorize(99);
                break;
            case R.id.img_facebook:
                typelog="facebook";
                authorize(100);
                break;
        }
    }

    /**
     * 授权登录（status=100 Facebook，status=99微信）
     */
    private void authorize(Integer status) {
        Platform plat;
        // The Integer is unboxed to compare with the int literal, so a null status would throw.
        if (status == 100) {
            plat = ShareSDK.getPlatform(Facebook.NAME);
        } else {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        }
        // Removes any stored authorization for the platform, so showUser goes through
        // authorization again instead of reusing a cached account.
        plat.removeAccount(false);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareSDK", "onComplete ---->  登录成功");

                // Message protocol read by MyHandler: arg1 is 0 for success, 1 for error and 2 for
                // cancel; obj is the platform database exported as a JSON string. arg2 carries 100
                // or 99 only on success, to tell the platforms apart.
                Message msg = new Message();
                msg.arg1 = 0;
                msg.obj = platform.getDb().exportData();
                if (status == 100) {
                    msg.arg2 = 100;
                } else {
                    msg.arg2 = 99;
                }
                myHandler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = platform.getDb().exportData();
                myHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ---->  登录取消");
                Message msg = new Message();
                msg.arg1 = 2;
                msg.obj = platform.getDb().exportData();
                myHandler.sendMessage(msg);
            }
        });
        // Starts authorization and the profile fetch; results arrive only through the listener
        // above.
        plat.showUser(null);
    }

    /**
     * 第三方登录请求，未绑定手机时跳转到绑定页面
     */
    private void threeLoging(String opid, String type, String age, String sex, String head, String name) {
        // Fields sent to threeLogin: token is the third-party openid, type is the platform, and
        // appUserType fixes the role as "seller".
        ReqstNew<Map<String, Object>> reqst = new ReqstNew<Map<String, Object>>();
        Map<String, Object> map = new HashMap<>();
        map.put("token", opid);//token 第三方登陆的授权码    type 第三方登陆的类型  qq、weixin、facebook、weibo、other   age 年龄  sex 性别    head 登陆用户的头像    name 登陆用户的名字
        map.put("type", type);
        map.put("age", age);
        map.put("sex", sex);
        map.put("head", head);
        map.put("name", name);
        map.put("appUserType", "seller");
        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));

        // Kept in a field so the success callback can pass it to the binding page.
        openId = opid;//该对象的openID，将该openID传递过去后台验证手机号码

        ApiConfigSingletonNew.getApiconfig().threeLogin(reqst).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object stringObjectMap) {
                closeLoadingDialog();
                String s = JSON.toJSONString(stringObjectMap);
                // The reply is serialized and its "appUser" entry parsed again. If that entry is
                // missing, getString yields null, loginUserBean ends up null, and the "请先注册"
                // branch runs.
                LoginUserBean loginUserBean = JSON.parseObject(JSON.parseObject(s).getString("appUser"), LoginUserBean.class);

                // Three outcomes: a non-seller gets a toast to register; a bound seller is stored
                // in MyApplication and sent to MainActivity; an unbound seller goes to
                // BangdingActivity with openId, typelog and username.
                if (loginUserBean != null && TextUtil.isValidate(loginUserBean.isSeller) && loginUserBean.isSeller.equals("true")) {
                    if (jizhumima.isChecked()) {
                        // Only the issave flag is written on this path; the stored account and
                        // password stay as they were.
                        SharePreHelper.getIns().saveShrepreValue("issave", "1");
                    } else {
                        SharePreHelper.getIns().saveShrepreValue("issave", "0");
                    }

                    if (loginUserBean != null && TextUtil.isValidate(loginUserBean.isBind) && loginUserBean.isBind.equals("true")) {
                        MyApplication.setLoginUserBean(loginUserBean);
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(new Intent(getApplicationContext(), BangdingActivity.class).putExtra("openId", openId).putExtra("threeType", typelog).putExtra("username", loginUserBean.username));
                        T.showShort(getApplicationContext(), "请先绑定手机！");
                    }
                } else {
                    T.showShort(getApplication(), "请先注册");
                }
            }

            @Override
            public void onFail() {closeLoadingDialog();}
        });
    }


    /**
     * 登录请求
     */
    private void loging(String username,String password){
        // Uses a raw Retrofit Callback instead of ResultHolderNew, so HTTP errors, server errors
        // and transport failures are each handled below.
        ApiConfigNew apiConfigNew= RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String,String>> reqstNew=new ReqstNew<>();
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("username",username);
        hashMap.put("password",password);
        hashMap.put("appUserType", "seller");
        reqstNew.setData(hashMap);

        showLoadingDialog();
        Call<ResResultNew<Map<String,LoginUserBean>>> call=apiConfigNew.loging(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String,LoginUserBean>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String,LoginUserBean>>> call, Response<ResResultNew<Map<String,LoginUserBean>>> response) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(response));
                // A non-2xx HTTP status shows the timeout toast. A 2xx with an unsuccessful body
                // shows the first message from the header's err array. Both branches expect
                // response.body() to be non-null.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms=JSON.toJSONString(response.body().getData().get("appUser"));
                        Log.i("jobnew.jqdiy",ms);
                        LoginUserBean loginUserBean = response.body().getData().get("appUser");
                        // Clears any stored WeChat profile before the password-login user is
                        // recorded.
                        MyApplication.setmWxinfoBean(null);
                        // The account is always stored. The password and issave="1" are stored
                        // only when the box is checked; otherwise they are reset to "" and "0".
                        // initializeData reads the same keys back, so a checked login prefills
                        // both fields next time.
                        SharePreHelper.getIns().saveShrepreValue("useracc",username);
                        if(jizhumima.isChecked()){
                            SharePreHelper.getIns().saveShrepreValue("userpassword",password);
                            SharePreHelper.getIns().saveShrepreValue("issave","1");
                        }else{
                            SharePreHelper.getIns().saveShrepreValue("userpassword","");
                            SharePreHelper.getIns().saveShrepreValue("issave","0");
                        }

                        T.showShort(getApplicationContext(),"登录成功！");
                        MyApplication.setLoginUserBean(response.body().getData().get("appUser"));
                        startActivity(MainActivity.class);
                    }else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                }
            }
            @Override
            public void onFailure(Call<ResResultNew<Map<String,LoginUserBean>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "访问错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 第三方登录回调
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Dispatches on the arg1 codes set by authorize's listener. Only success continues to
            // the server; error and cancel just show a toast.
            final int status = msg.arg1;
            switch (status) {
                case 0:
                    // 成功
                    String data = String.valueOf(msg.obj);
                    String typeStr;
                    // msg.obj holds the exported platform JSON. arg2 100 maps to "facebook", and
                    // anything else to "weixin".
                    info = JSON.parseObject(data, OtherLoginInfo.class);

                    String sex;
                    if(msg.arg2 == 100){
                        typeStr = "facebook";
                    }else{
                        typeStr = "weixin";
                    }

                    // A gender of "0" is sent as 男 and any other value as 女. Age is always sent as
                    // "0", and the openid, icon and nickname are passed as token, head and name.
                    if(info.getGender().equals("0")){
                         sex = "男";
                    } else{
                        sex = "女";
                    }
                    threeLoging(info.getOpenid(),typeStr,"0",sex,info.getIcon(),info.getNickname());

                    break;
                case 1:
                    // 失败
                    Toast.makeText(LogingActivity.this, "账户异常，登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 取消
                    Toast.makeText(LogingActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

}
