/*
 * Screen where a logged-in user types feedback and submits it as a seller. setContentview loads
 * the layout, registers the activity through SysApplication and sets the immersive layout, and
 * initializeViews then binds the title bar. Tapping the right check icon reaches onClick, which
 * checks login and the trimmed text before feedBack sends an asynchronous request. The loading
 * dialog opened before the call is closed in both callbacks, and a successful server result closes
 * the screen.
 */
package jobnew.jqdiy.activity.setting;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseHidesoftActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private EditText content;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_feed_back);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above, the spacer view's height is set to the status bar height so the
        // content sits below the bar. On older versions it keeps the height from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(layoutParams);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("意见反馈");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        // Both title-bar icons use this activity as their listener, so every tap is handled by
        // onClick below.
        acbar_back_on.setOnClickListener(this);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
    }

    @Override
    protected void initializeData() {

    }

    /**
     * Wraps the text, the user id and the user type in a map under the request's data field, then
     * posts it through the Retrofit API. The result is handled on the callback, not returned.
     */
    private void feedBack(String context, String appUserId, String userType) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("context", context);
        map.put("userType", userType);
        map.put("appUserId", appUserId);
        reqst.setData(map);

        // The dialog is shown before the call is queued, and each callback path closes it.
        showLoadingDialog();

        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.feedBack(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {

                // Clears the inherited isFirst flag on any HTTP response, whether the request
                // succeeded or not.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {// 请求成功
                    ResResult<Map<String, Object>> result = response.body();
                    // Success is checked at two levels: the HTTP status first, then the
                    // application-level flag in the response body.
                    if (result.isSuccessful()) {//访问数据成功
                        String data = JSON.toJSONString(result.getData());
                        Log.i("jobnew.jqdiy", data);
                        T.showShort(getApplicationContext(),"提交成功！");
                        finish();
                    } else {
                        // Shows only the first error message from the response header.
                        T.showShort(getApplicationContext(), result.getHeader().getErr()[0]);
                    }
                } else {//请求失败
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs after both branches, so the dialog is closed even when finish() has already
                // been called on success.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // Called for network errors as well as timeouts, but the same timeout message is
                // shown for every failure.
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
            case R.id.action_right_right:
                // Login is checked before the text. A user who is not logged in is sent to the
                // login screen and nothing is submitted.
                if (MyApplication.getLoginUserBean() == null) {
                    T.showShort(getApplicationContext(), "请先登录！");
                    startActivity(LogingActivity.class);
                } else if (!TextUtil.isValidate(content.getText().toString().trim())){
                    T.showShort(getApplicationContext(),"内容不能为空！");
                } else{
                    // The user type is always sent as "seller" from this screen.
                    feedBack(content.getText().toString().trim(), MyApplication.getLoginUserBean().id, "seller");
                }
                break;
        }
    }
}
