/*
 * Shows the withdrawal instructions. When data is initialised it requests the text from the server
 * with an empty data payload and the user's id, then writes the reply's "cashDesc" entry into the
 * content view. The only action on the screen is the back button.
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
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TixianspeakActivity extends BaseActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView content;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tixianspeak);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("提现说明");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        content=(TextView)findViewById(R.id.content);

    }

    @Override
    protected void initializeData() {
        getData();
    }

    private void getData() {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<String> reqstNew = new ReqstNew<>();
        // The request carries no argument, so the data field is an empty string.
        reqstNew.setData("");
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setInfo(reqstInfoNew);
        // The loading dialog is shown only while isFirst is true; the response callback sets it to
        // false.
        if (isFirst) {
            showLoadingDialog();
        }
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.tixianspeak(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // cashDesc is serialised with fastjson, which writes line breaks as the
                        // escape backslash-n. The replace below turns those back into real
                        // newlines, so the text keeps its line breaks.
                        String ms = JSON.toJSONString(response.body().getData().get("cashDesc"));
                        Log.i("jobnew.jqdiy", ms);
                        // The content view is set only when the serialised value passes
                        // TextUtil.isValidate; otherwise the layout's existing text stays.
                        if (TextUtil.isValidate(ms)){
                            content.setText(ms.replace("\\n", "\n"));
                        }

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
