/*
 * Shows the service agreement text. After sizing the status bar spacer and setting the title, it
 * requests the content of type "service" and renders the returned HTML into one text view, with
 * MyImageGetter fetching the images. Only the back button is handled, and it simply closes the
 * screen.
 */
package jobnew.jqdiy.activity.loging;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ContentShuoMingBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.MyImageGetter;

public class ServiceAgreementAty extends BaseActivity {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    TextView tv_content;
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_service_agreement);
        SysApplication.getInstance().addActivity(this);// 在当前的activity中注册
        setImmerseLayout();//状态栏 4.4 透明

    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Same status bar spacer sizing as the registration screen: from KitKat on, it matches the
        // status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("服务协议");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);//返回
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        tv_content=(TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initializeData() {
        //获取服务协议内容：
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew().put("type", "service").build();
        Logger.json(JSON.toJSONString(reqstNew));// log请求参数
        // Closed again in both onSuccess and onFail.
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().contentShuoMing(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));// log返回数据
                // The untyped result is written back to JSON and parsed into ContentShuoMingBean
                // to reach systemSet.content.
                ContentShuoMingBean bean = JSON.parseObject(JSON.toJSONString(o), ContentShuoMingBean.class);
                // Every "input" in the HTML becomes "img" before parsing, so those tags are
                // rendered as images through MyImageGetter. The replacement is plain text and also
                // affects the word wherever it appears. No tag handler is passed.
                tv_content.setText(Html.fromHtml(bean.systemSet.content.replaceAll("input","img"),
                        new MyImageGetter(tv_content,ServiceAgreementAty.this),null));
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }
    /**
     * Empty because the only clickable view, the back button, is wired in initializeViews.
     */
    @Override
    protected void initializeonclick() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
