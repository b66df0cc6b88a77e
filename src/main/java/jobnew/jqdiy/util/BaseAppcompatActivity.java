/*
 * Runs the same four setup steps for every screen and gives it loading-dialog, status-bar and
 * navigation helpers backed by BaseUiHelper. Subclasses fill the abstract steps and handle clicks
 * in onClick, usually registering themselves as the listener in initializeonclick. The fields
 * isFirst, pageIndex and pagesize are shared paging state for subclasses to use.
 */
package jobnew.jqdiy.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalteza.activity.BaseUiHelper;

/**
 * The template and helpers of com.dalteza.activity.BaseActivity on AppCompatActivity: onCreate
 * runs setContentview, initializeViews, initializeData, initializeonclick in that order.
 */
public abstract class BaseAppcompatActivity extends AppCompatActivity implements View.OnClickListener {

    /** True until the first reply of the screen's main request has arrived. */
    protected boolean isFirst = true;
    /** Page of a paged list, counted from 1. */
    protected int pageIndex = 1;
    /** Rows asked for per page. */
    protected int pagesize = 10;

    /**
     * Each activity has its own helper, so the loading dialog belongs to that screen alone.
     */
    private final BaseUiHelper uiHelper = new BaseUiHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initializeViews looks up views in it and the later
        // steps use those views.
        setContentview();
        initializeViews();
        initializeData();
        initializeonclick();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before super.onDestroy keeps a dialog that is still showing from
        // outliving its window.
        closeLoadingDialog();
        super.onDestroy();
    }

    /**
     * The subclass calls setContentView here.
     */
    protected abstract void setContentview();

    protected abstract void initializeViews();

    protected abstract void initializeData();

    /**
     * Runs last, once views and data are ready, so listeners never fire on a half-built screen.
     */
    protected abstract void initializeonclick();

    @Override
    public abstract void onClick(View v);

    public void showLoadingDialog() {
        // With no message given, the helper shows its own default text.
        uiHelper.showLoadingDialog(this, null);
    }

    public void showLoadingDialog(String msg) {
        uiHelper.showLoadingDialog(this, msg);
    }

    public void closeLoadingDialog() {
        uiHelper.closeLoadingDialog();
    }

    /** Translucent status bar from KitKat on; the layout's spacer view takes its height. */
    protected void setImmerseLayout() {
        BaseUiHelper.setImmerseLayout(getWindow());
    }

    protected int getStatusBarHeight() {
        return BaseUiHelper.getStatusBarHeight(getResources());
    }

    /**
     * A shortcut that opens cls with no extras.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
