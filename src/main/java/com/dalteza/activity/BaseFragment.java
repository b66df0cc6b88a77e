/*
 * Shared base for fragments: the view comes from the subclass, data is loaded once the host
 * activity exists, and the loading dialog and navigation go through the fragment's own
 * BaseUiHelper with the host activity as owner.
 */
package com.dalteza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. onCreateView returns the view built by creatFragmentView; once the
 * host activity is created, freshData loads the fragment's data (again each time the view is
 * rebuilt, e.g. in a pager).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** Subclasses keep the inflater here for inflating rows and headers later. */
    protected LayoutInflater inFlater;
    /** Page of a paged list, counted from 1. */
    protected int pageIndex = 1;
    /** Rows asked for per page. */
    protected int pageSize = 10;
    /** True until the first reply of the fragment's main request has arrived. */
    protected boolean isFirst = true;

    /**
     * Holds this fragment's dialog, so each fragment of one activity has its own.
     */
    private final BaseUiHelper uiHelper = new BaseUiHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return creatFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so getActivity() is set when the load shows a
        // dialog or starts a request.
        freshData();
    }

    @Override
    public void onDestroy() {
        // Closes the dialog this fragment opened before the fragment goes away.
        closeLoadingDialog();
        super.onDestroy();
    }

    protected abstract View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void freshData();

    @Override
    public abstract void onClick(View v);

    public void showLoadingDialog() {
        // getActivity() is null when the fragment is detached, and the helper then shows nothing.
        uiHelper.showLoadingDialog(getActivity(), null);
    }

    public void showLoadingDialog(String msg) {
        uiHelper.showLoadingDialog(getActivity(), msg);
    }

    public void closeLoadingDialog() {
        uiHelper.closeLoadingDialog();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
