/*
 * Shows the withdrawal notes screen, reusing the aty_about layout. It sets up the status-bar
 * spacer and title text and closes when the back arrow is tapped, with no other behaviour.
 */
package jobnew.jqdiy.activity.artwork;

import android.annotation.SuppressLint;
import android.content.Context;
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
 *   提现说明
 */
public class TiXianShuoMingAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;


    @Override
    protected void setContentview() {
        // The aty_about layout is shared with another screen, so every view id looked up here has
        // to exist in that layout.
        setContentView(R.layout.aty_about);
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


    }

    @Override
    protected void initializeData() {
        // On API 19 and later the spacer is given the status bar height so the title bar sits
        // below it.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);

        acbar_title_on.setText("提现说明");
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
