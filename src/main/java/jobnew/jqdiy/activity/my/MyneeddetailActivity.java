/*
 * Hosts the requirement detail screen, with a status tab and a detail tab backed by
 * MyneedStatuFragment and MyneeddetailFragment in R.id.container. initializeViews reads orderId
 * from the intent, and the status fragment copies it when it attaches. initializeData clears any
 * restored fragments, builds both tab models and shows the status tab first. onClick switches tabs
 * by recolouring the two indicator images and calling switchcont, which records the visible tab in
 * model.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.main.FragmentModel;

public class MyneeddetailActivity extends BaseActivity {

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private TextView orderstatus, orderdetail;
    private ImageView imageleft, imageright;

    /**
     * model is the tab on screen; it stays null until the first switchcont call, which makes that
     * call add its fragment instead of hiding one.
     */
    private FragmentModel model = null, statusmodel = null, detailmodel = null;
    /**
     * Protected so MyneedStatuFragment, in the same package, can read it in onAttach.
     */
    protected String orderId;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_myneeddetail);
        setImmerseLayout();
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // The status-bar spacer is sized only on KitKat and later; older versions keep the height
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("需求详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        orderstatus = (TextView) findViewById(R.id.orderstatus);
        orderdetail = (TextView) findViewById(R.id.orderdetail);

        imageleft = (ImageView) findViewById(R.id.imageleft);
        imageright = (ImageView) findViewById(R.id.imageright);

        // Null when the intent carries no "orderId" extra; the fragment then sends a null id.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initializeData() {
        // Fragments restored into the container after a recreation are removed, so that the
        // new instances below are the only ones there.
        FragmentManager fm = getSupportFragmentManager();
        Fragment restored;
        while ((restored = fm.findFragmentById(R.id.container)) != null) {
            fm.beginTransaction().remove(restored).commit();
            // Running the removal at once lets the next findFragmentById see the updated
            // container; without it the same fragment would be found again and the loop would not
            // end.
            fm.executePendingTransactions();
        }
        statusmodel = new FragmentModel(1, new MyneedStatuFragment());
        detailmodel = new FragmentModel(2, new MyneeddetailFragment());
        // model is still null here, so switchcont takes its add branch and the status tab is shown
        // first.
        switchcont(model, statusmodel);
    }

    /**
     * Later calls hide the old fragment and either add the new one or show it if already added.
     * Example: status to detail the first time hides status and adds detail; going back hides
     * detail and shows status.
     */
    public void switchcont(FragmentModel oldF, FragmentModel newF) {
        if (oldF == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            model = newF;
            transaction.add(R.id.container, newF.mFragment).commit(); // 当前选择的fragmengt
        } else {
            // Tapping the tab already shown commits no transaction.
            if (oldF != newF) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!newF.mFragment.isAdded()) {
                    transaction.hide(oldF.mFragment).add(R.id.container, newF.mFragment).commit();
                } else {
                    transaction.hide(oldF.mFragment).show(newF.mFragment).commit();
                }
            }
            model = newF;
        }
    }

    @Override
    protected void initializeonclick() {
        // The back button's listener is set in initializeViews.
        orderstatus.setOnClickListener(this);
        orderdetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.orderstatus:
                // The left indicator takes the action-bar colour and the right turns white to mark
                // the status tab; the detail case swaps the two.
                imageleft.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                imageright.setBackgroundColor(getResources().getColor(R.color.white));
                switchcont(model, statusmodel);
                break;
            case R.id.orderdetail:
                imageleft.setBackgroundColor(getResources().getColor(R.color.white));
                imageright.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
                switchcont(model, detailmodel);
                break;
        }
    }
}
