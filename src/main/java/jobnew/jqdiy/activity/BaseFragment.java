/*
 * Fixes the order of setup for subclasses and shares one loading dialog among them. Subclasses
 * supply the view and the five steps. The dialog is closed in onDestroy so it is dismissed when
 * the fragment goes away.
 */
package jobnew.jqdiy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.activity.BaseUiHelper;

/**
 * Base of the newer forum fragments. onCreateView keeps the inflater, builds rootView with
 * setContentView, then runs getDataFronLocal, initView, initData, initOnclick and freshData in
 * that order and returns rootView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** The fragment's view, as returned by setContentView. */
    protected View rootView;
    /**
     * The inflater passed to onCreateView, kept for subclasses that inflate further views later.
     */
    protected LayoutInflater inFlater;
    /** Page of a paged list, counted from 1. */
    protected int pageIndex = 1;
    /** Rows asked for per page. */
    protected int pageSize = 10;

    /**
     * One helper per fragment, so show and close act on the same dialog.
     */
    private final BaseUiHelper uiHelper = new BaseUiHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        // rootView is assigned before the steps run, so initView and the later steps can look up
        // views in it.
        rootView = setContentView(inflater, container, savedInstanceState);
        getDataFronLocal();
        initView();
        initData();
        initOnclick();
        freshData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy, whether or not a dialog is showing.
        closeLoadingDialog();
        super.onDestroy();
    }

    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Shows what was kept locally before the network answers. */
    protected abstract void getDataFronLocal();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initOnclick();

    protected abstract void freshData();

    @Override
    public abstract void onClick(View v);

    public void showLoadingDialog() {
        uiHelper.showLoadingDialog(getActivity(), null);
    }

    public void closeLoadingDialog() {
        uiHelper.closeLoadingDialog();
    }
}
