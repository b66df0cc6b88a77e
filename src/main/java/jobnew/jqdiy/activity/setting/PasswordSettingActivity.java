/*
 * Shows a password settings menu whose two rows open ResetPasswordActivity, passing the extra
 * passwordtype as "log" for the login password or "pay" for the payment password. Views are bound
 * in initializeViews and initializeonclick, and every click goes through onClick by view id.
 */
package jobnew.jqdiy.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

/**
 * Description ：密码设置
 */
public class PasswordSettingActivity extends BaseActivity {
    private ImageView acbar_back_on;//返回
    private TextView acbar_title_on;//标题
    private View ztlview;//状态栏

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_password_setting);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is given the status-bar height; on older versions it
        // keeps its layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("密码设置");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.czlogpass).setOnClickListener(this);//修改登录密码
        findViewById(R.id.czpaypass).setOnClickListener(this);//修改支付密码
    }

    /**
     * The back button finishes the screen, while the two rows start the same activity and differ
     * only in the passwordtype value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                //返回
                finish();
                break;
            case R.id.czlogpass:
                //修改登录密码
                startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class).putExtra("passwordtype", "log"));
                break;
            case R.id.czpaypass:
                //修改支付密码
                startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class).putExtra("passwordtype", "pay"));
                break;
        }
    }
}
