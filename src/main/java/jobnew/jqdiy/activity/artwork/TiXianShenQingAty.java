/*
 * Shows the withdrawal request screen and sets up the status-bar spacer and title bar. A
 * right-hand text action opens TiXianShuoMingAty, and the bank row opens MybankcardActivity.
 * Clicks from all three listeners land in the single onClick switch, which dispatches on view id.
 */
package jobnew.jqdiy.activity.artwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.setting.MybankcardActivity;

/**
 *      提现申请
 */
public class TiXianShenQingAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Given its label and made visible in initializeData; clicks on it open the notes screen.
     */
    private TextView action_right_title;
    private RelativeLayout rl_selectBank;


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_tixianshenqing);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();

        context = this;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = findViewById(R.id.acbar_back_on);
        acbar_title_on = findViewById(R.id.acbar_title_on);
        action_right_title = findViewById(R.id.action_right_title);
        rl_selectBank = findViewById(R.id.rl_selectBank);


    }

    @Override
    protected void initializeData() {
        // On API 19 and later the spacer takes the status bar height. LinearLayout params match a
        // LinearLayout parent.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);

        acbar_title_on.setText("提现申请");
        action_right_title.setText("提现说明");
        action_right_title.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        rl_selectBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes this screen. The other two cases start new activities without
        // extras and leave this one on the back stack, so returning from them comes back here.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

            case R.id.action_right_title:
                Intent intent = new Intent(TiXianShenQingAty.this,TiXianShuoMingAty.class);
                startActivity(intent);
                break;
            case R.id.rl_selectBank:
                startActivity(new Intent(this,MybankcardActivity.class));
                break;

        }
    }

}
