/*
 * Shows the service content screen: a status bar spacer sized on API 19 and above, a title, a back
 * button that finishes the activity and a right-hand add icon. The data and click-setup hooks are
 * empty, and onClick responds only to the back button.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

public class ServiceContentActivity extends BaseActivity {

    private View ztlview;

    private ImageView acbar_back_on;//返回
    private TextView acbar_title_on;//标题
    private ImageView action_right_right;//右侧图片


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_content);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        // Same spacer sizing as the other screens: its height matches the status bar only from API
        // 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));//设置沉浸式布局颜色

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("服务内容");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);

        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        // The add icon is made visible and registered with this activity's listener, but onClick
        // has no case for its id.
        action_right_right=(ImageView)findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_add);
        action_right_right.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }


    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }


}
