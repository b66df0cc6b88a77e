/*
 * Loads the security deposit amount and its description for the logged-in user's store, and lets
 * the user confirm the payment, which places an order and opens the payment screen. When data
 * loads, getBzjdata fills moneyString, remark and the two text views. The pay button's handler
 * then needs a login, a loaded amount, a storeId and an authType before it calls postpayOrder.
 * postpayOrder sends the order as an RSA-encrypted JSON payload. On success it opens PayUiActivity
 * with the returned order number and the amount loaded earlier. moneyString is the shared state:
 * it is written by the load request and read both by the pay check and by the payment screen
 * launch.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.util.Coder;
import jobnew.jqdiy.util.RsaUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：加入雇主保障，缴纳保障金
 */
public class BaozhangjinActivity extends BaseActivity{

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private TextView descript;
    /**
     * Amount text from the load request; it stays null until a successful response, and the pay
     * button refuses to proceed while it is not valid.
     */
    private String moneyString;
    private String remark;
    private TextView paymoney;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_baozhangjin);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview= (View) findViewById(R.id.ztlview);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the placeholder view is sized to the status bar height so the blue
            // strip covers the status bar area.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on= (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("加入雇主保障");
        acbar_back_on= (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        descript= (TextView) findViewById(R.id.descript);
        paymoney= (TextView) findViewById(R.id.paymoney);
    }

    @Override
    protected void initializeData() {
        getBzjdata();
    }

    /**
     * Sends a plain request: data holds authType and storeId, and info holds only the user id.
     * Both callbacks close the loading dialog shown before enqueue.
     */
    private void getBzjdata() {
        // The "0" default is written back into the login bean held by MyApplication, so later
        // reads of authType, including the check in onClick, see "0" rather than an empty value.
        if(!TextUtil.isValidate(MyApplication.getLoginUserBean().authType)){
            MyApplication.getLoginUserBean().authType="0";
        }
        final APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst=new Reqst<>();
        Map<String, Object> hashMap=new HashMap<>();
        hashMap.put("authType",MyApplication.getLoginUserBean().authType);
        hashMap.put("storeId",MyApplication.getLoginUserBean().storeId);
        reqst.setData(hashMap);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call=apiService.generalMerchantsdata(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if(response.isSuccessful()){
                    Log.i("jobnew.jqdiy", response.toString());
                    // Transport success and business success are separate checks; on business
                    // failure the first header error text is shown and the fields stay unset.
                    if(response.body().isSuccessful()){
                        Logger.json(JSON.toJSONString(response.body()));
                        // Both values are cast straight to String from the response data map.
                        moneyString=(String) response.body().getData().get("money");
                        remark=(String) response.body().getData().get("remark");
                        descript.setText(TextUtil.isValidate(remark)?remark:"");
                        // An empty or absent amount is shown as ￥0.00; moneyString stays empty and
                        // 确认支付 then asks to retry instead of sending an order.
                        paymoney.setText(TextUtil.isValidate(moneyString)?"￥"+moneyString:"￥0.00");
                    }else{
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }

                }else{
                    // Non-2xx HTTP responses get the same timeout toast as network failures in
                    // onFailure.
                    T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                }
            }
            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void initializeonclick() {
        // The back arrow's listener is set in initializeViews; only the pay button is wired here.
        findViewById(R.id.qurepay).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.qurepay:
                // The login check comes first because the following lines dereference the login
                // bean.
                if (MyApplication.getLoginUserBean() == null) {
                    T.showShort(getApplicationContext(), "请先登录！");
                    return;
                }
                if (!TextUtil.isValidate(moneyString)) {
                    T.showShort(getApplicationContext(), "未获取到保障金金额，请稍后重试！");
                    return;
                }
                Log.e("商家认证", String.valueOf(MyApplication.getLoginUserBean().storeId));
                Log.e("商家认证", String.valueOf(MyApplication.getLoginUserBean().authType));
                // An order is only sent when both storeId and authType are present; otherwise the
                // user is asked to complete merchant certification.
                if (TextUtil.isValidate(MyApplication.getLoginUserBean().storeId) && TextUtil.isValidate(MyApplication.getLoginUserBean().authType)) {
                    postpayOrder(MyApplication.getLoginUserBean().storeId, moneyString, MyApplication.getLoginUserBean().authType);

                } else {
                    T.showShort(getApplicationContext(), "请先进行商家认证！");
                }
                break;
        }
    }

    /**
     * The payload is a JSON string of storeId, money and authType. It is encrypted with
     * RsaUtils.privateKey and Base64-encoded, and the info header marks the client as android with
     * RSA encryption.
     */
    private void postpayOrder(String storeId, String money, String authType) {
        final APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String>  reqst=new Reqst<>();

        HashMap<String,Object>  hashMap=new HashMap<>();
        hashMap.put("storeId",storeId);
        hashMap.put("money",money);
        hashMap.put("authType",authType);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqstInfo.setClientType("android");
        reqstInfo.setEncryptionType("RSA");
        JSONObject jsonObject=new JSONObject(hashMap);
        String mdata=jsonObject.toString();
        Log.i("ygang",mdata);
        String  sign = null;
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] midbytes = RsaUtils.encryptByPrivateKeyForSection(mdata.getBytes(), RsaUtils.privateKey);
            sign = Coder.encryptBASE64(midbytes);
            Log.i("ygang",sign);
            reqst.setData(sign);

        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(getApplicationContext(), "生成订单失败！");
            return;
        }
        reqst.setInfo(reqstInfo);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call=apiService.postBaozjin(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if(response.isSuccessful()){
                    Log.i("jobnew.jqdiy", response.toString());
                    if(response.body().isSuccessful()){
                        // The server's serveTypePayId is used as the order number handed to the
                        // payment screen.
                        String orderNumber=(String) response.body().getData().get("serveTypePayId");
                        // Stores "ptbzj" under the "paytype" preference key before PayUiActivity
                        // starts.
                        SharePreHelper.getIns().saveShrepreValue("paytype", "ptbzj");
                        // The amount passed on is the moneyString loaded earlier, not a value from
                        // this response. This activity is not finished, so going back returns
                        // here.
                        startActivity(new Intent(getApplicationContext(), PayUiActivity.class)
                                .putExtra("ordername","缴纳保障金")
                                .putExtra("orderNumber",orderNumber)
                                .putExtra("paymoney",moneyString));
                    }else{
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }

                }else{
                    T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }
}
