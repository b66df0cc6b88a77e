/*
 * Shows one detail record passed in by the launching screen: the serialized MyneeddetailListBean
 * in the "bean" extra supplies the content text for a single TextView. A status-bar spacer and a
 * back button frame the screen, and the back button only finishes the activity.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.TextUtil;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.MyneeddetailListBean;

public class ToubiaoDetailActivity extends BaseActivity{

    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView content;
    private MyneeddetailListBean toubiaoBean;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_toubiao_detail);
        setImmerseLayout();
        SysApplication.getInstance().addActivity(ToubiaoDetailActivity.this);
    }

    @Override
    protected void initializeViews() {
        content=(TextView) findViewById(R.id.content);
        ztlview=(View) findViewById(R.id.ztlview);
		// On API level 19 and above the spacer is given exactly the status bar height, so the
		// header sits below the status bar when the layout is drawn under it.
		if (Build.VERSION.SDK_INT >= 19) {
			ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight()));
		}
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("投标详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        toubiaoBean =(MyneeddetailListBean) getIntent().getSerializableExtra("bean");
        // With no "bean" extra the content view keeps its layout text. A content value that
        // TextUtil.isValidate rejects is shown as an empty string.
        if (toubiaoBean!=null){
            content.setText(TextUtil.isValidate(toubiaoBean.content)?toubiaoBean.content:"");
        }
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        // Only the header back icon is registered with this listener, so every other id falls
        // through to default.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            default:
                break;
        }
    }
}
