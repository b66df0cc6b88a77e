/*
 * Shows the app's about text. The screen sets up a blue status-bar strip and a title bar with a
 * back arrow, then asks the contentShuoMing endpoint for the content of type regard. It renders
 * that content's HTML into one TextView, passing image tags to MyImageGetter. The back arrow
 * finishes the activity.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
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

/**
 * 关于页面
 */

public class AboutAty extends BaseActivity {

    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;

    TextView tv_content;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_about);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);

        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initializeData() {
        // On API 19 and above the placeholder view is resized to the status bar height so the
        // title bar starts below the status bar; on older versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("关于");

        // The type field selects which stored description the endpoint returns; this screen asks
        // for regard.
        ReqstNew<Map<String, String>> request = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "regard")
                .build();
        Logger.json(JSON.toJSONString(request));
        // The loading dialog opened here is closed in both onSuccess and onFail, so every finished
        // call dismisses it.
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().contentShuoMing(request).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(result));
                // The untyped result is serialized back to JSON and parsed again so it can be
                // mapped onto ContentShuoMingBean's nested systemSet.content field.
                ContentShuoMingBean bean = JSON.parseObject(JSON.toJSONString(result), ContentShuoMingBean.class);
                // replaceAll rewrites every occurrence of the text input into img, so
                // Html.fromHtml treats those tags as images and asks MyImageGetter for their
                // drawables; with a null tag handler, other unknown tags are skipped.
                tv_content.setText(Html.fromHtml(bean.systemSet.content.replaceAll("input","img"), new MyImageGetter(tv_content, AboutAty.this),null));
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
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
