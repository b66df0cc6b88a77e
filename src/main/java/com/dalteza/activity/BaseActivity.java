/*
 * Shared base for screens that hands the loading dialog, status bar, network check and navigation
 * to one BaseUiHelper per screen, so subclasses supply only the four start-up steps and the click
 * handler.
 */
package com.dalteza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. onCreate runs the template in this order: setContentview (layout and
 * registration), initializeViews (find the views), initializeData (fill them, start requests),
 * initializeonclick (attach listeners). Clicks come to onClick, since the screen is the listener.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** True until the first reply of the screen's main request has arrived. */
    protected boolean isFirst = true;
    /** Page of a paged list, counted from 1. */
    protected int pageIndex = 1;
    /** Rows asked for per page. */
    protected int pagesize = 10;

    /**
     * One helper per screen, so the dialog it holds is always created over this activity and
     * closed with it.
     */
    private final BaseUiHelper uiHelper = new BaseUiHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each step relies on the one before: views can only be found once the layout is set, and
        // data and listeners need those views.
        setContentview();
        initializeViews();
        initializeData();
        initializeonclick();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so no dialog stays attached to a window that is going away.
        closeLoadingDialog();
        super.onDestroy();
    }

    protected abstract void setContentview();

    protected abstract void initializeViews();

    protected abstract void initializeData();

    protected abstract void initializeonclick();

    @Override
    public abstract void onClick(View v);

    public void showLoadingDialog() {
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
     * Shortcut for an explicit intent to another screen of the app, with no extras.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** True when a network is connected; otherwise shows a toast and returns false. */
    public boolean checkNetWorkAvailable() {
        return BaseUiHelper.checkNetWorkAvailable(this);
    }
}
