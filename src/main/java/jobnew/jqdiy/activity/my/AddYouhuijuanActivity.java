/*
 * Collects a coupon's amount, spend threshold and validity period, then posts them for the
 * signed-in user's store. The two dates only come from date-picker dialogs, which write yyyy-MM-dd
 * text into the date fields. The save handler reads all four fields back as text, checks them in a
 * fixed order, and calls addYhuijuan only when every check passes. addYhuijuan shows a loading
 * dialog, sends the request asynchronously, and closes the dialog in both callbacks before any
 * toast appears.
 */
package jobnew.jqdiy.activity.my;

import android.app.DatePickerDialog;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加店铺优惠券：金额、满多少可用、有效期。保存成功后关闭，优惠券列表在 onResume 里重新加载。
 */
public class AddYouhuijuanActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on, action_right_title;
    private ImageView acbar_back_on;
    private EditText yhj_money;//优惠券金额
    private EditText yhj_full;//满多少元可用
    private TextView yhj_starttime, yhj_endtime;//有效期

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_add_youhuijuan);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("添加优惠劵");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setText("保存");
        yhj_money = (EditText) findViewById(R.id.yhj_money);
        yhj_full = (EditText) findViewById(R.id.yhj_full);
        yhj_starttime = (TextView) findViewById(R.id.yhj_starttime);
        yhj_endtime = (TextView) findViewById(R.id.yhj_endtime);
        // Both amount fields get accuracy 2, the same value the specification screen uses for unit
        // prices (stock there uses 0).
        TextUtil.setEditTextAccuracy(yhj_money, 2);
        TextUtil.setEditTextAccuracy(yhj_full, 2);
    }

    /**
     * Nothing is loaded beforehand, so every field starts blank and the coupon is built only from
     * what the user enters.
     */
    @Override
    protected void initializeData() {
    }

    @Override
    protected void initializeonclick() {
        // All four clickable views go through the single onClick below, which tells them apart by
        // view id.
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        yhj_starttime.setOnClickListener(this);
        yhj_endtime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.yhj_starttime:
                choiceDate(yhj_starttime);
                break;
            case R.id.yhj_endtime:
                choiceDate(yhj_endtime);
                break;
            case R.id.action_right_title:
                // The checks run in this order, and the first one that fails shows its toast and
                // stops. Only emptiness and date order are checked, so the amount and threshold go
                // to the server exactly as typed.
                String money = yhj_money.getText().toString().trim();
                String full = yhj_full.getText().toString().trim();
                String start = yhj_starttime.getText().toString().trim();
                String end = yhj_endtime.getText().toString().trim();
                if (!TextUtil.isValidate(money)) {
                    T.showShort(getApplicationContext(), "请输入优惠券金额！");
                } else if (!TextUtil.isValidate(full)) {
                    T.showShort(getApplicationContext(), "请输入满多少元可使用！");
                } else if (!TextUtil.isValidate(start)) {
                    T.showShort(getApplicationContext(), "请选择开始时间！");
                } else if (!TextUtil.isValidate(end)) {
                    T.showShort(getApplicationContext(), "请选择结束时间！");
                } else if (end.compareTo(start) < 0) {
                    // Both dates are yyyy-MM-dd, so text order is date order.
                    T.showShort(getApplicationContext(), "结束时间不能早于开始时间！");
                } else {
                    // This branch is also reached when start and end are the same day, because
                    // compareTo then returns 0, so a one-day coupon is accepted.
                    addYhuijuan(money, full, start, end);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog always opens on today's date rather than on the date already shown in the field.
     */
    private void choiceDate(final TextView target) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, hence the +1, so January is written as 01. The
                // zero padding keeps every date the same width, which the text comparison in
                // onClick relies on. A fixed locale keeps the digits ASCII.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The store id and user id both come from the signed-in user, so a login has to exist before
     * this runs. The coupon values travel in data, and the user id travels in info.
     */
    private void addYhuijuan(String money, String full, String start, String end) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        map.put("money", money);
        map.put("full", full);
        map.put("startTime", start);
        map.put("endTime", end);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The dialog is shown before the call is queued, and each callback closes it first, so it
        // never stays open after a reply or a failure.
        showLoadingDialog();
        Log.i("jobnew.jqdiy", "请求参数》" + JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.addYhuijuan(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    // An HTTP success can still carry a business failure. In that case the first
                    // error text in the header is shown.
                    if (response.body().isSuccessful()) {
                        T.showShort(getApplicationContext(), "添加优惠券成功！");
                        // The screen closes only when the business call succeeds. After any error
                        // it stays open with the input kept, so the user can try again.
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                // Every transport failure or exception ends up here, and all of them show the same
                // timeout message.
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }
}
