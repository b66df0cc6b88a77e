/*
 * Shows a rules text page. initializeData sizes the status-bar placeholder, sets the title and
 * requests content of type "IntegralRules" through the shared API config while a loading dialog is
 * shown. The success callback turns the untyped response into a ContentShuoMingBean and renders
 * its HTML into tv_content, with images loaded through MyImageGetter. initializeData reads views
 * that initializeViews looks up, so the views must be found first. The back arrow finishes the
 * activity.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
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
 * 积分规则
 */

public class JiFenGuiZeAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView tv_content;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_jifenguize);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initializeData() {
        // From API 19 on, the placeholder above the action bar is resized to the status bar's
        // height; on older versions it keeps the size from the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("我的积分");

        showLoadingDialog();
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<>().put("type", "IntegralRules").build();
        // Both callbacks close the loading dialog opened just above, so it is dismissed whether
        // the request succeeds or fails.
        ApiConfigSingletonNew.getApiconfig().contentShuoMing(reqstNew).enqueue(new ResultHolderNew<Object>(context) {

            @Override
            public void onSuccess(Object msg) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(msg));
                // The response arrives as a plain Object, so it is written back to JSON text and
                // parsed again to bind it to the bean's fields.
                ContentShuoMingBean contentShuoMingBean = JSON.parseObject(JSON.toJSONString(msg), ContentShuoMingBean.class);
                // replaceAll treats "input" as a pattern and swaps every occurrence for "img", so
                // input tags in the HTML become img tags whose sources Html.fromHtml hands to
                // MyImageGetter; the same word inside plain text is swapped too.
                tv_content.setText(Html.fromHtml(contentShuoMingBean.systemSet.content.replaceAll("input","img"), new MyImageGetter(tv_content,context), null));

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
            default:
                break;
        }
    }
}
