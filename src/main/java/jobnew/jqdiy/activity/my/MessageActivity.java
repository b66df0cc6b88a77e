/*
 * Hosts a message screen that holds one MessageFragment in the content container. initializeViews
 * sets up the status-bar spacer and title bar and clears any fragments restored into the
 * container. It then adds a fresh MessageFragment through switchcont, which records the shown
 * fragment in model. Finally it checks the recording permission and requests it if missing. Apart
 * from the back button, the data and click hooks do nothing.
 */
package jobnew.jqdiy.activity.my;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import jobnew.jqdiy.activity.main.FragmentModel;
import com.dalteza.utils.T;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

public class MessageActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    /**
     * Wraps the single MessageFragment this screen shows.
     */
    private FragmentModel messagemodel;
    /**
     * The model currently shown; it is null until the first switchcont call, which makes that call
     * take the add branch.
     */
    private FragmentModel model;
    private View ztlview;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_message);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(params);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on=(TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("消息");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        // Fragments restored into the container after a recreation are removed, so that the
        // new instance below is the only one there.
        FragmentManager fm = getSupportFragmentManager();
        Fragment restored;
        // Each fragment found in the container is removed in turn. executePendingTransactions
        // applies the removal at once, so the next findFragmentById sees the following fragment or
        // null; without it the loop would keep finding the same fragment.
        while ((restored = fm.findFragmentById(R.id.content)) != null) {
            fm.beginTransaction().remove(restored).commit();
            fm.executePendingTransactions();
        }
        messagemodel=new  FragmentModel(1,new MessageFragment());
        // model is still null here, so the fragment is added rather than swapped.
        switchcont(model,messagemodel);
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", "jobnew.jqdiy"));
        if (permission) {//已有该权限，无需处理

        } else {//否则请求用户开启该权限
            // The request does not block; the fragment is already added, and the method just
            // returns after the toast.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            T.showShort(getApplicationContext(),"请先开启应用权限！");
            return;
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
        switch (v.getId()){
            case R.id.acbar_back_on:
               finish();
                break;
        }
    }

    /**
     * When from is null, to is added and recorded. Otherwise, if to differs from from, from is
     * hidden and to is either added, the first time, or shown, when it is already added; passing
     * the same model twice commits nothing. For example, returning to a fragment added earlier
     * shows that instance again instead of adding a second copy.
     */
    public void switchcont(FragmentModel from, FragmentModel to) {
        if (from == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            model = to;
            transaction.add(R.id.content, to.mFragment).commit();
        } else {
            if (from != to) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.mFragment.isAdded()) {
                    transaction.hide(from.mFragment).add(R.id.content, to.mFragment).commit();
                } else {
                    transaction.hide(from.mFragment).show(to.mFragment).commit();
                }
            }
            model = to;
        }
    }
}
