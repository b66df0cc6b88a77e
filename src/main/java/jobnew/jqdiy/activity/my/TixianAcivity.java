/*
 * Runs the withdrawal-request screen. It shows the balance passed in the "yuemoney" extra, lets
 * the user pick a bank card from MybankcardActivity and enter an amount, and checks that input
 * locally before asking for the payment password in a popup. Confirming the popup calls
 * checkPaypassword, and only a successful password check leads on to tixian. tixian submits the
 * store id, the amount and the card id, and closes the screen on success. The chosen card lives in
 * bankListBean, set by onActivityResult, and the amount is read again from inputmoney when the
 * password reply arrives.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.setting.MybankcardActivity;
import jobnew.jqdiy.bean.BankListBean;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TixianAcivity extends BaseActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView action_right_title;
    private TextView yuenum;
    private EditText inputmoney;
    private TextView bankname;
    private TextView banknumber;
    private ImageView bankpic;

    /**
     * Balance as a decimal string from the launching intent. It is shown with a ¥ prefix and
     * parsed with BigDecimal for the over-balance check, so it must be a valid number when the
     * confirm button is pressed.
     */
    private String yuemoney;

    /**
     * Card returned by MybankcardActivity. It stays null until a result comes back, and the submit
     * path refuses to go on while it is null or has a blank bankNamez.
     */
    private BankListBean bankListBean;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tixian_acivity);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        // On API 19 and up the placeholder view is sized to the status bar height, so the content
        // starts below the immersive status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        yuemoney = getIntent().getStringExtra("yuemoney");
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("提现申请");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setText("提现说明");
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setOnClickListener(this);

        yuenum = (TextView) findViewById(R.id.yuenum);
        inputmoney = (EditText) findViewById(R.id.inputmoney);
        TextUtil.setEditTextAccuracy(inputmoney, 2);
        bankname = (TextView) findViewById(R.id.bankname);
        banknumber = (TextView) findViewById(R.id.banknumber);
        bankpic = (ImageView) findViewById(R.id.bankpic);

        yuenum.setText("¥" + yuemoney);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.quretixian).setOnClickListener(this);
        findViewById(R.id.choicebank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                startActivity(TixianspeakActivity.class);
                break;
            case R.id.choicebank:
                // 819 is the request code that onActivityResult matches to read back the chosen
                // card.
                startActivityForResult(new Intent(getApplicationContext(), MybankcardActivity.class), 819);
                break;
            case R.id.quretixian:
                // Checks run in order: a non-empty amount, not a zero spelling, not above the
                // balance, then a chosen bank. Each failure shows a toast and returns before any
                // popup or request.
                if (!TextUtil.isValidate(inputmoney.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入提现金额！");
                    return;
                }
                // Only these four exact spellings of zero are rejected here.
                if (inputmoney.getText().toString().equals("0")
                        || inputmoney.getText().toString().equals("0.")
                        || inputmoney.getText().toString().equals("0.0")
                        || inputmoney.getText().toString().equals("0.00")) {
                    T.showShort(getApplicationContext(), "请输入提现金额！");
                    return;
                }
                // BigDecimal compares exact decimal values. With a balance of 100.00 and an input
                // of 150, compareTo gives -1 and the request is refused. An input of 100 gives 0
                // and is allowed, so withdrawing the full balance passes.
                BigDecimal havemoney = new BigDecimal(yuemoney);
                BigDecimal inpt = new BigDecimal(inputmoney.getText().toString());
                int result = havemoney.compareTo(inpt);
                if (result == -1) {
                    T.showShort(getApplicationContext(), "提现金额不能大于当前余额！");
                    return;
                }
                if (bankListBean == null || !TextUtil.isValidate(bankListBean.bankNamez)) {
                    T.showShort(getApplicationContext(), "请选择银行！");
                    return;
                }

                // The password popup is offered only when a logged-in user with a non-blank
                // isPayPwd flag exists. A flag of "0" sends the user to SetpaypasswordActivity
                // instead.
                LoginUserBean userBean = MyApplication.getLoginUserBean();
                if (userBean != null && TextUtil.isValidate(userBean.isPayPwd)) {
                    if (userBean.isPayPwd.equals("0")) {
                        T.showShort(getApplicationContext(), "请先设置提现密码！");
                        startActivity(SetpaypasswordActivity.class);
                        return;
                    }

                    //先输入密码
                    ztlview.setBackgroundColor(getResources().getColor(R.color.touminga0));

                    final View popview = getLayoutInflater().inflate(R.layout.check_paypassword_popwindow, null);
                    final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                    TextUtil.setEditTextAccuracy(inputeditext, 2);
                    TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                    TextView queren = (TextView) popview.findViewById(R.id.queren);
                    ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                    // The popup is full-screen and focusable, so its password field can take
                    // keyboard input. The empty BitmapDrawable background, together with
                    // setOutsideTouchable, lets a tap outside close it.
                    final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                        }
                    });

                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A blank password leaves the popup open and sends nothing; otherwise
                            // the popup closes before the network check starts.
                            if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                                popupWindow.dismiss();
                                ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                                checkPaypassword(inputeditext.getText().toString().trim());
                            }
                        }
                    });

                    outimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                        }
                    });

                }
                break;
        }
    }

    /**
     * Sends the password as the raw string data of a ReqstNew, with the user's id in its info. The
     * loading dialog opened here is closed in both callbacks.
     */
    private void checkPaypassword(String password) {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<String> reqstNew = new ReqstNew<>();
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setInfo(reqstInfoNew);
        reqstNew.setData(password);
        showLoadingDialog();
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.checkPaypassword(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        // The password was accepted, so the withdrawal is submitted. The amount is
                        // read from inputmoney at this moment, not at the click, and
                        // bankListBean.id names the card.
                        tixian(MyApplication.getLoginUserBean().storeId, inputmoney.getText().toString().trim(), bankListBean.id);
                    } else {
                        // A server-side rejection shows the first error message from the response
                        // header.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Submits the withdrawal. The data map carries storeId, money and bankCardId as strings, and
     * the header info carries the user id.
     */
    private void tixian(String storeId, String money, String bankCardId) {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<Map<String, Object>> reqstNew = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("money", money);
        map.put("bankCardId", bankCardId);
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setInfo(reqstInfoNew);
        reqstNew.setData(map);
        showLoadingDialog();
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.tiXian(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "申请成功！");
                        // On success it calls Apiconfig.upInfologing with the user's id before
                        // finishing this screen.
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
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 819 that carry an Intent are read; the card arrives as the
        // Serializable "bank" extra.
        if (requestCode == 819 && data != null) {
            bankListBean = (BankListBean) data.getSerializableExtra("bank");
            if (bankListBean != null) {
                // A blank name or card number shows as empty text, and the bank logo is loaded
                // with Glide from the nested bankName.bankUrl.
                bankname.setText(TextUtil.isValidate(bankListBean.bankNamez) ? bankListBean.bankNamez : "");
                banknumber.setText(TextUtil.isValidate(bankListBean.cardNumber) ? bankListBean.cardNumber : "");
                GlideUtils.disPlayimageOther(this, bankListBean.bankName.bankUrl, bankpic);
            }
        }
    }
}
