/*
 * Shows the balance screen's header and offers one action. initializeData sizes the status-bar
 * placeholder and sets the page title. initializeonclick wires the back arrow to finish the
 * activity and tv_tixian to open TiXianShenQingAty. No balance data is loaded in this class.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

/**
 * 我的余额
 */

public class MyBalanceAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView tv_tixian;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_my_balance);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        tv_tixian = (TextView) findViewById(R.id.tv_tixian);
    }

    @Override
    protected void initializeData() {
        // The placeholder takes the status bar's height only from API 19 on; below that it keeps
        // its layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("我的余额");
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_tixian.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_tixian:
                // TiXianShenQingAty is started on top of this activity, which stays on the back
                // stack, so going back from it returns here.
                startActivity(new Intent(this,TiXianShenQingAty.class));
                break;
            default:
                break;
        }
    }
}
