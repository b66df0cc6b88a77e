/*
 * Shows a payment confirmation screen for an order passed in through the launching intent, lets
 * the user pick one of three payment checkboxes, and on confirm asks the backend to prepare the
 * payment. For Alipay the server returns a signed string, which goes to the Alipay SDK's AuthTask
 * on a background thread; the result map comes back to the main thread through mHandlerapliy. For
 * WeChat the server returns a prepay record, which is copied into a PayReq and sent to the WeChat
 * app. WeChat completion is picked up later in onResume through a shared-preferences flag. The
 * chosen method lives in paytype, and the order fields read in initializeViews feed every request.
 */
package jobnew.jqdiy.activity.setting;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.apliy.PayResult;
import jobnew.jqdiy.bean.WxorderBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认支付界面
 */

public class PayUiActivity extends BaseActivity {
    /**
     * Spacer under the status bar; initializeViews resizes it to the status bar height and tints
     * it.
     */
    private View ztlview;//沉浸式状态栏
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private CheckBox wxpay, ylpay, zhifubaopay;//支付方式 微信 银联，支付宝
    //paytype=1：支付宝;2微信;3银联
    private int paytype = 0;
    private String orderNumber;//订单号
    /**
     * Read from the intent extra "paytype". The value "need" selects the requirement-deposit
     * endpoints, and an absent or empty value selects the plain order endpoints.
     */
    private String paytypeMenu;//支付别类型
    private TextView countmoney;//需支付的金额
    /**
     * Shown in countmoney and sent as totalAmount for Alipay and as total_fee for the "need"
     * WeChat order. It is sent as received, even when the screen shows the "0.00" fallback.
     */
    private String paymoney;//需支付的价格 微信用
    private String orderName;

    //---微信开始
    private IWXAPI api;


    @Override
    protected void onResume() {
        // The WeChat result does not reach this activity directly; some other code stores
        // "wxpaysuccess" in shared preferences. Returning here with a value present closes the
        // screen. The key is overwritten first so the same value is consumed only once and does
        // not close a later payment screen.
        super.onResume();
        String ms = com.dalteza.utils.SharePreHelper.getIns().getShrepreValue("wxpaysuccess", null);
        if (TextUtil.isValidate(ms)) {
            com.dalteza.utils.SharePreHelper.getIns().saveShrepreValue("wxpaysuccess", "");
            finish();
        }
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_pay_ui);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        //透明状态栏id
        ztlview = findViewById(R.id.ztlview);
        // Only from KITKAT on is the spacer given the status bar height; on older versions it
        // keeps the height set in the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        //end
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("确认支付");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        wxpay = (CheckBox) findViewById(R.id.wxpay);
        ylpay = (CheckBox) findViewById(R.id.ylpay);
        zhifubaopay = (CheckBox) findViewById(R.id.zhifubaopay);
        countmoney = (TextView) findViewById(R.id.countmoney);
        // Any of these extras may be null. Only paymoney gets a display fallback, and orderNumber
        // is checked only on the WeChat path.
        orderNumber = getIntent().getStringExtra("orderNumber");
        paytypeMenu = getIntent().getStringExtra("paytype");
        paymoney = getIntent().getStringExtra("paymoney");
        countmoney.setText(TextUtil.isValidate(paymoney) ? paymoney : "0.00");
        orderName = getIntent().getStringExtra("ordername");

    }



    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        // The confirm button and all three checkboxes share this activity's onClick, which
        // dispatches on the view id.
        findViewById(R.id.postorder).setOnClickListener(this);
        zhifubaopay.setOnClickListener(this);
        wxpay.setOnClickListener(this);
        ylpay.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so each checkbox case re-sets
        // all three states to make them behave like radio buttons. For example, tapping an already
        // checked wxpay first unchecks it, then setChecked(true) checks it again and paytype stays
        // 2.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.zhifubaopay:
                paytype = 1;
                zhifubaopay.setChecked(true);
                wxpay.setChecked(false);
                ylpay.setChecked(false);
                break;
            case R.id.wxpay:
                paytype = 2;
                zhifubaopay.setChecked(false);
                wxpay.setChecked(true);
                ylpay.setChecked(false);
                break;
            case R.id.ylpay:
                paytype = 3;
                zhifubaopay.setChecked(false);
                wxpay.setChecked(false);
                ylpay.setChecked(true);
                break;
            case R.id.postorder://确认生成订单

                // Network availability is checked before the payment type, so an offline user sees
                // the network message even when nothing is selected.
                if (!checkNetWorkAvailable()) {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "网络异常，请稍后重试！");
                    return;
                }
                if (paytype == 0) {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "亲，请选择支付类型！");

                    return;
                }

                //支付宝
                if (paytype == 1) {
                    // Alipay requires a logged-in user because the success branch in mHandlerapliy
                    // reads getLoginUserBean().id. Without a user, the login screen opens instead
                    // of a request being sent.
                    if (MyApplication.getLoginUserBean() != null) {
                        // "need" routes to postSendxuqiu, and an empty or missing value routes to
                        // postBaozhengjin; both send orderNumber and paymoney.
                        if (TextUtil.isValidate(paytypeMenu)) {
                            if (paytypeMenu.equals("need")) {//发布需求支付保证金
                                postSendxuqiu(orderNumber, paymoney);
                            }
                        } else {
                            postBaozhengjin(orderNumber, paymoney);
                        }
                    } else {
                        com.dalteza.utils.T.showShort(getApplicationContext(), "亲，请先登录！");
                        startActivity(LogingActivity.class);
                    }
                    //支付宝 end
                } else if (paytype == 2) {//微信支付
                    // WeChat checks the order number but not the login state. A missing number
                    // closes the screen, because both WeChat requests depend on out_trade_no.
                    if (!TextUtil.isValidate(orderNumber)) {
                        com.dalteza.utils.T.showShort(getApplicationContext(), "订单信息错误！");
                        finish();
                        return;
                    }
                    // Same routing as Alipay: "need" uses postpayOrderNeed, and an unset value
                    // uses postpayOrder.
                    if (TextUtil.isValidate(paytypeMenu)) {
                        if (paytypeMenu.equals("need")) {//发布需求需要支付保证金
                            postpayOrderNeed(orderNumber);

                        }
                    } else {
                        postpayOrder(orderNumber);
                    }

                } else if (paytype == 3) {

                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "支付类型错误！");
                    finish();
                }
                break;

        }
    }


    //支付保证金
    private void postBaozhengjin(String outtradeno, String totalAmount) {
        // Wraps outtradeno and totalAmount in a Reqst envelope; the fastjson string is built only
        // for the log line. Retrofit on Android runs enqueue callbacks on the main thread, so the
        // dialog and toasts are handled directly in them.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("outtradeno", outtradeno);
        hashMap.put("totalAmount", totalAmount);
        reqst.setData(hashMap);
        showLoadingDialog();
        String ms1 = com.alibaba.fastjson.JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call =
                apiService.getAlpiyBaozhengjin(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();

                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    // The outer isSuccessful is the HTTP status; this one is the application flag
                    // inside the response envelope. When it is false, the first error string from
                    // the header is shown.
                    if (response.body().isSuccessful()) {
                        //支付订单
                        String signinfo = (String) response.body().getData().get("result");
                        apliyPay(signinfo);
                    } else {
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // A non-2xx HTTP status and a transport failure in onFailure show the same
                    // timeout message.
                    com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });


    }

    //app发布需求担保
    private void postSendxuqiu(String outtradeno, String totalAmount) {
        // Same request shape and response handling as postBaozhengjin, but it calls
        // getAlpiySendxuqiu for the requirement-deposit order.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("outtradeno", outtradeno);
        hashMap.put("totalAmount", totalAmount);
        reqst.setData(hashMap);
        showLoadingDialog();
        String ms1 = com.alibaba.fastjson.JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call =
                apiService.getAlpiySendxuqiu(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();

                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    if (response.body().isSuccessful()) {
                        //支付订单
                        String signinfo = (String) response.body().getData().get("result");
                        apliyPay(signinfo);
                    } else {
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });


    }

    //---支付宝支付
    private void apliyPay(String info) {
        //支付
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(PayUiActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(info, true);

                // The raw result map travels in msg.obj, tagged with SDK_PAY_FLAG so handleMessage
                // can tell it apart from SDK_CHECK_FLAG messages.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandlerapliy.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandlerapliy = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        com.dalteza.utils.T.showShort(getApplicationContext(), "支付成功!");
                        // Relies on the login check made in onClick before the Alipay request; the
                        // success toast is shown before the screen closes.
                        Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // In both non-success branches the screen stays open, so the user can
                            // pick a method and confirm again.
                            Toast.makeText(PayUiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayUiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object was sent, concatenated with the label text.
                    Toast.makeText(PayUiActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    //需要保证金订单
    private void postpayOrderNeed(String out_trade_no) {
        // Only out_trade_no and total_fee carry values; body and spbill_create_ip are sent empty,
        // and the envelope's var is set to "seller". The response map entry "unifiedOrder" holds
        // the prepay data.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("body", "");
        hashMap.put("out_trade_no", out_trade_no);
        hashMap.put("total_fee", paymoney);
        hashMap.put("spbill_create_ip", "");
        reqst.setData(hashMap);
        reqst.setVar("seller");
        showLoadingDialog();
        String ms1 = com.alibaba.fastjson.JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, WxorderBean>>> call =
                apiService.getWxorderNeed(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, WxorderBean>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, WxorderBean>>> call, Response<ResResult<Map<String, WxorderBean>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    if (response.body().isSuccessful()) {
                        //支付订单
                        WxorderBean wxorderBean = response.body().getData().get("unifiedOrder");
                        // The app is registered under the app id before sendReq. The support check
                        // below reads MyApplication.api, while the request itself goes through
                        // this newly created api.
                        api = WXAPIFactory.createWXAPI(PayUiActivity.this, "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        if (wxorderBean != null) {
                            // 570425345：支持微信支付的最低版本
                            boolean isPaySupported = MyApplication.api.getWXAppSupportAPI() >= 570425345;
                            if (!isPaySupported) {
                                com.dalteza.utils.T.showShort(getApplicationContext(), "该微信版本不支持微信支付！");
                            } else {
                                // The server's sign covers appId, partnerId, prepayId,
                                // packageValue, nonceStr and timeStamp. Every field here must
                                // match what was signed, including the fixed "Sign=WXPay", or
                                // WeChat rejects the request.
                                PayReq request = new PayReq();
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                request.prepayId = wxorderBean.prepayid;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = wxorderBean.noncestr;
                                request.timeStamp = wxorderBean.timestamp;
                                request.sign = wxorderBean.sign;
                                // sendReq only hands off to the WeChat app and returns no payment
                                // outcome here; completion is detected in onResume.
                                api.sendReq(request);
                            }
                        } else {
                            com.dalteza.utils.T.showShort(getApplicationContext(), "获取订单失败，请稍后重试！");
                        }

                    } else {
                        // The server answered but flagged an error, so its first error message is
                        // shown and no WeChat request is made.
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, WxorderBean>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });


    }

    /**
     * 通知服务端查询支付宝订单（out_trade_no）的支付结果
     */
    private void notifuAlipy(String pid) {
        // Asks the server to check the Alipay order for out_trade_no, then branches on the
        // "paytype" value in shared preferences. An absent or empty value closes the screen, and
        // "ptbzj" refreshes the user and moves on. Any other stored value leaves the screen open
        // after the success toast.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("out_trade_no", pid);
        reqst.setData(hashMap);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call =
                apiService.notifyAlipy(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    if (response.body().isSuccessful()) {
                        com.dalteza.utils.T.showShort(getApplicationContext(), "支付成功!");
                        String paytype = SharePreHelper.getIns().getShrepreValue("paytype", null);
                        if (TextUtil.isValidate(paytype)) {
                            if (paytype.equals("ptbzj")) {
                                // Without a logged-in user there is no id to refresh, so the
                                // screen just closes.
                                if (MyApplication.getLoginUserBean() == null) {
                                    finish();
                                } else {
                                    Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                                    // Created on the main thread, so after 1000 ms the runnable
                                    // opens GeneralpossActivity and then closes this screen on
                                    // that thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(GeneralpossActivity.class);
                                            finish();
                                        }
                                    }, 1000);
                                }

                            }

                        } else {
                            finish();
                        }
                    } else {
                        // Same error reporting as the other requests: the first header error
                        // string from the response envelope.
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });


    }

    //---微信支付
    private void postpayOrder(String out_trade_no) {
        // Unlike postpayOrderNeed, only out_trade_no carries a value here; total_fee is sent
        // empty, and no var is set on the envelope.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("body", "");
        hashMap.put("out_trade_no", out_trade_no);
        hashMap.put("total_fee", "");
        hashMap.put("spbill_create_ip", "");
        reqst.setData(hashMap);
        showLoadingDialog();
        Call<ResResult<Map<String, WxorderBean>>> call =
                apiService.getWxorder(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, WxorderBean>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, WxorderBean>>> call, Response<ResResult<Map<String, WxorderBean>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    if (response.body().isSuccessful()) {
                        //支付订单
                        WxorderBean wxorderBean = response.body().getData().get("unifiedOrder");
                        // Same registration and support check as in postpayOrderNeed before the
                        // PayReq is built.
                        api = WXAPIFactory.createWXAPI(PayUiActivity.this, "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        if (wxorderBean != null) {
                            // 570425345：支持微信支付的最低版本
                            boolean isPaySupported = MyApplication.api.getWXAppSupportAPI() >= 570425345;
                            if (!isPaySupported) {
                                com.dalteza.utils.T.showShort(getApplicationContext(), "该微信版本不支持微信支付！");
                            } else {
                                PayReq request = new PayReq();
                                // The fields are set in a different order than in
                                // postpayOrderNeed, but they take the same values. The order does
                                // not matter because all fields are set before sendReq.
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.nonceStr = wxorderBean.noncestr;
                                request.packageValue = "Sign=WXPay";
                                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                request.prepayId = wxorderBean.prepayid;
                                request.timeStamp = wxorderBean.timestamp;
                                request.sign = wxorderBean.sign;
                                api.sendReq(request);
                            }
                        } else {
                            com.dalteza.utils.T.showShort(getApplicationContext(), "获取订单失败，请稍后重试！");
                        }

                    } else {
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // A non-2xx HTTP status is reported with the same timeout text as the
                    // transport failure in onFailure.
                    com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, WxorderBean>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });

    }


}
