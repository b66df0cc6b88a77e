/*
 * Shows one withdrawal record. The id from the "itemId" extra is sent to the detail endpoint when
 * data is initialised, the "platFormPayVo" entry of the reply is turned into a TixianBean, and
 * upUI copies its fields into four text views. The only action on the screen is the back button.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.TixianBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TixianDetailActivity extends BaseActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView money;
    private TextView type;
    private TextView number;
    private TextView textView2;

    /**
     * Record id taken from the launching intent and sent as the request data in getDetail.
     */
    private String itemId;

    private TixianBean tixianBean;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tixian_detail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        itemId = getIntent().getStringExtra("itemId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("提现详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        money = (TextView) findViewById(R.id.money);
        type = (TextView) findViewById(R.id.type);
        number = (TextView) findViewById(R.id.number);
        textView2 = (TextView) findViewById(R.id.textView2);

    }

    /**
     * Fills the views only once a bean has been parsed. A blank money field shows as ¥0.00, and
     * the other blank fields show as empty text.
     */
    private void upUI() {
        if (tixianBean != null) {
            money.setText(TextUtil.isValidate(tixianBean.money) ? "¥" + tixianBean.money : "¥0.00");
            type.setText(TextUtil.isValidate(tixianBean.statName) ? tixianBean.statName : "");
            number.setText(TextUtil.isValidate(tixianBean.sn) ? tixianBean.sn : "");
            textView2.setText(TextUtil.isValidate(tixianBean.date) ? tixianBean.date : "");
        }
    }

    @Override
    protected void initializeData() {
        getDetail(itemId);
    }

    /**
     * Sends the record id as the request data, with the user's id in the header info.
     */
    private void getDetail(String id) {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<String> reqstNew = new ReqstNew<>();
        reqstNew.setData(id);
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setInfo(reqstInfoNew);
        // The loading dialog is shown only while isFirst is true; the response callback sets it to
        // false.
        if (isFirst) {
            showLoadingDialog();
        }
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.tixianDetail(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data map holds an untyped object under platFormPayVo. Serialising it
                        // back to JSON and parsing that into TixianBean turns it into the typed
                        // bean with fastjson.
                        String ms = JSON.toJSONString(response.body().getData().get("platFormPayVo"));
                        Log.i("jobnew.jqdiy", ms);
                        tixianBean = JSON.parseObject(ms, TixianBean.class);
                        upUI();
                    } else {
                        // An error reply shows the first message from the response header.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                // On a network failure or timeout the dialog is closed and a retry toast is shown.
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
