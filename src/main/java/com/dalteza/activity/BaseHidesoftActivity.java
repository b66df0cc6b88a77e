/*
 * Keeps the start-up order and helpers of BaseActivity and adds a touch hook and an ID-number
 * check for form screens. The keyboard logic runs in dispatchTouchEvent before any view sees the
 * touch, so subclasses need no code for it.
 */
package com.dalteza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Same template and helpers as BaseActivity, for screens with input fields: a touch that starts
 * outside the focused EditText hides the soft keyboard.
 */
public abstract class BaseHidesoftActivity extends FragmentActivity implements View.OnClickListener {

    /** True until the first reply of the screen's main request has arrived. */
    protected boolean isFirst = true;
    /** Page of a paged list, counted from 1. */
    protected int pageIndex = 1;

    /**
     * One helper per screen, so its dialog belongs to this activity.
     */
    private final BaseUiHelper uiHelper = new BaseUiHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentview();
        initializeViews();
        initializeData();
        initializeonclick();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before super so it does not outlive the screen's window.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so moves and the final lift never hide the
        // keyboard again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = getCurrentFocus();
            // When focus is not in an EditText, nothing is hidden.
            if (focused instanceof EditText) {
                Rect bounds = new Rect();
                focused.getGlobalVisibleRect(bounds);
                // A tap inside the focused field keeps the keyboard open.
                if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Only the keyboard is hidden; focus stays on the field.
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                }
            }
        }
        // The touch is always passed on, so the tapped view still gets its click after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev);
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

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** True when a network is connected; otherwise shows a toast and returns false. */
    public boolean checkNetWorkAvailable() {
        return BaseUiHelper.checkNetWorkAvailable(this);
    }

    /** Checks an 18-digit Chinese resident ID number, including its check character. */
    protected boolean personIdValidation(String idNumber) {
        return BaseUiHelper.personIdValidation(idNumber);
    }
}
