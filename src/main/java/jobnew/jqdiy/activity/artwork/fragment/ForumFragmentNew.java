/*
 * Shows the forum's sections as a horizontal strip of radio-button tabs above a ViewPager with one
 * page fragment per section, plus a popup grid listing the same sections. initData starts an
 * asynchronous request; on success the section list fills bkData, and then the tab strip, the tab
 * listener and the pager adapter are built from it in that order. A section can be selected by
 * swiping the pager, checking a tab, or tapping an item in the popup grid. Each path slides the
 * indicator image from currentIndicatorLeft to the chosen tab, scrolls the strip, and updates
 * currentIndicatorLeft, shopTypeId and pageIndex.
 */
package jobnew.jqdiy.activity.artwork.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.BaseFragment;
import jobnew.jqdiy.bean.BbsBankuaiBean;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumFragmentNew extends BaseFragment {
    private Context context;

    /**
     * Despite its name and type, this is the ViewPager that hosts one page fragment per section.
     */
    private ViewPager gridView;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private HorizontalScrollView mHsv;
    /**
     * Pixel x position the indicator animation starts from; every selection path animates from
     * here and then stores the selected tab's left edge, so the next slide starts where the last
     * one ended.
     */
    private int currentIndicatorLeft = 0;
    private BbsFragmentPageAdapter mAdapter;
    /**
     * Id of the selected section, set from bkData whenever a tab, swipe or popup item changes the
     * selection.
     */
    private String shopTypeId;

    private LinearLayout to_right;
    /**
     * Section list shared by the tabs, the pager adapter and the popup; it is replaced as a whole
     * when the response arrives, and tab ids are indexes into it.
     */
    private ArrayList<BbsBankuaiBean> bkData = new ArrayList<>();

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for dp-to-pixel conversions in callbacks that run after the view is created.
        context = getActivity();
        return inflater.inflate(R.layout.frag_luntan_new, null);
    }

    @Override
    protected void getDataFronLocal() {
    }

    @Override
    protected void initView() {
        to_right = (LinearLayout) rootView.findViewById(R.id.to_right);
        gridView = (ViewPager) rootView.findViewById(R.id.collectionlist);
        mHsv = (HorizontalScrollView) rootView.findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) rootView.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) rootView.findViewById(R.id.iv_nav_indicator);
    }

    @Override
    protected void initData() {
        // The request completes later, so the tabs and the pager adapter do not exist until its
        // callback runs; the page listener below is attached to an empty pager first.
        getBankuaiData();
        gridView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int i = 0;
                // Tabs are fixed at 95dp each, so the target is position times that width; for
                // example, position 3 targets 285dp converted to pixels.
                TranslateAnimation animation = new TranslateAnimation(
                        currentIndicatorLeft, CommonUtils.dip2px(context, 95f) * position, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                iv_nav_indicator.startAnimation(animation);
                // Checking the selected button also fires the group listener installed by
                // setListener, which saves the section id and repeats the indicator and scroll
                // work for the same index.
                for (; i < bkData.size(); i++) {
                    if (i == position) {
                        RadioButton childAt = (RadioButton) rg_nav_content
                                .getChildAt(position);
                        childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        childAt.setChecked(true);
                    } else {
                        RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(i);
                        childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        childAt.setChecked(false);
                    }
                }

                gridView.setCurrentItem(position);

                // Recorded after the animation starts, so the next slide begins at this tab.
                currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(position)).getLeft();
                // Scroll the tab strip so the selected tab stays in view
                try {
                    // Keeps the selected tab in the third slot: at position 4 the target is 4w
                    // minus 2w, or 2w for tab width w. For positions 0 and 1 the target is
                    // negative, which the scroll view clamps to the start. The catch covers strips
                    // with fewer than three tabs, where child 2 is absent.
                    mHsv.smoothScrollTo((position > 1 ? ((RadioButton) rg_nav_content.getChildAt(position)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();

        // Makes the indicator the same 95dp width as each tab, so it covers exactly one tab.
        cursor_Params.width = CommonUtils.dip2px(context, 95f);
        iv_nav_indicator.setLayoutParams(cursor_Params);

    }

    @Override
    protected void initOnclick() {
        to_right.setOnClickListener(this);
    }

    @Override
    protected void freshData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.to_right:
                // A new view and popup are built on each tap, and the adapter is refilled with the
                // current bkData, so grid positions match tab and pager indexes.
                View moreview = inFlater.inflate(R.layout.more_title_layout, null);
                ImageView action_right_right = (ImageView) moreview.findViewById(R.id.action_right_right);
                GridView gridview = (GridView) moreview.findViewById(R.id.gridview);
                gridview.setVerticalSpacing(0);
                gridview.setHorizontalSpacing(0);
                gridview.setAdapter(moreAdapter);
                moreAdapter.setList(bkData);
                popupWindow = new PopupWindow(moreview,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // A background drawable together with focusable and outside-touchable allows
                // touches outside the popup, or the back key, to dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                action_right_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;

        }

    }


    /**
     * Rebuilds the tab strip from bkData; called only after a non-empty list arrives and before
     * setListener, so nothing here triggers the group listener.
     */
    private void initNavigationHSV() {
        // Clears tabs from any earlier load so indexes keep matching bkData.
        rg_nav_content.removeAllViews();
        rg_nav_content.invalidate();
        for (int i = 0; i < bkData.size(); i++) {
            RadioButton rb = (RadioButton) inFlater.inflate(R.layout.xinxian_radiogroup_item, null);
            // The id equals the list index, so a checked id from the group can index bkData, the
            // pager and getChildAt directly.
            rb.setId(i);
            rb.setText(bkData.get(i).name);
            rb.setLayoutParams(new LayoutParams(CommonUtils.dip2px(context, 95f),
                    LayoutParams.MATCH_PARENT));
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The first button is checked before it joins the group, so the group adopts it as its
            // checked button when it is added.
            if (i == 0) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                rb.performClick();
            }
            rg_nav_content.addView(rb);
        }
        // Returns the indicator to the first tab and the pager to page 0.
        if (TextUtil.isValidate(bkData)) {
            TranslateAnimation animation = new TranslateAnimation(
                    currentIndicatorLeft, rg_nav_content.getChildAt(0).getLeft(), 0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            iv_nav_indicator.startAnimation(animation);
            gridView.setCurrentItem(0);
        }
        pageIndex = 1;
        try {
            // The catch absorbs an empty list, leaving shopTypeId unchanged.
            shopTypeId = bkData.get(0).id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBankuaiData() {
        // Asks for the first page of sections; pageSize comes from the base fragment.
        ApiConfigNew apiService = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, Object>> reqst = new ReqstNew<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", 1);

        HashMap<String, Object> params = new HashMap<>();
        params.put("sectionId", "");
        params.put("type", "1");
        map.put("params", params);

        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        Call<ResResultNew<Map<String, Object>>> call = apiService.newLuntanhome(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                // The fragment may have been detached while the call was in flight; returning
                // early keeps its views from being touched then.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "list" entry of the generic data map is converted back to JSON text
                        // so fastjson can parse it into typed section beans.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Logger.json(ms);
                        bkData = (ArrayList<BbsBankuaiBean>) JSON.parseArray(ms, BbsBankuaiBean.class);
                        // An empty or invalid list leaves the screen without tabs or pages; in
                        // every branch the loading dialog is closed.
                        if (TextUtil.isValidate(bkData)) {
                            initNavigationHSV();
                            setListener();
                            FragmentManager fm = getChildFragmentManager();
                            mAdapter = new BbsFragmentPageAdapter(fm);
                            gridView.setAdapter(mAdapter);
                            gridView.setCurrentItem(0);
                            // Stores the first section's id under "collectionid"; the tab listener
                            // and popup clicks overwrite it on each selection.
                            SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(0).id);
                            closeLoadingDialog();
                        } else {
                            closeLoadingDialog();
                        }
                    } else {
                        closeLoadingDialog();
                    }
                } else {
                    closeLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                // Network failures only close the dialog; no retry is made.
                closeLoadingDialog();
            }
        });
    }

    private void setListener() {
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is used as a child index, which works because setId(i) made ids equal
                // to positions.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(checkedId).id);
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
                            0, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    // Moving the pager also fires onPageSelected, which repeats the indicator and
                    // text-size work for the same page.
                    gridView.setCurrentItem(checkedId);
                    for (int i = 0; i < bkData.size(); i++) {
                        if (i == checkedId) {
                            RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(checkedId);
                            childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);

                        } else {
                            RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(i);
                            childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        }
                    }
                    gridView.setCurrentItem(checkedId);

                    // Recorded after the animation so the next slide starts from this tab.
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    try {
                        // Same third-slot scroll as the page listener, with the catch covering
                        // strips of fewer than three tabs.
                        mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pageIndex = 1;
                    try {
                        // Any exception here is ignored, leaving the previous section id.
                        shopTypeId = bkData.get(checkedId).id;
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Builds one page fragment per section from bkData, created from that section's id.
     */
    private class BbsFragmentPageAdapter extends FragmentPagerAdapter {

        public BbsFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages until a valid list has loaded.
            return TextUtil.isValidate(bkData) ? bkData.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return BbsitemFragment1.newInstance(bkData.get(position).id);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page view to its fragment by the fragment's root view.
            return view == ((Fragment) object).getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The superclass is not called, so the adapter does not detach pages that move out of
            // range; each fragment stays in the child fragment manager.
            Fragment bb = (Fragment) object;
        }
    }

    /**
     * Created on each tap of the to_right button; null until the first tap, which the dismiss
     * paths check.
     */
    private PopupWindow popupWindow;

    /**
     * Grid adapter for the popup; it starts with a null list and gets bkData in onClick before the
     * popup is shown.
     */
    private BaseListAdapter<BbsBankuaiBean> moreAdapter = new BaseListAdapter<BbsBankuaiBean>(null) {
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inFlater.inflate(R.layout.more_pop_list_item, null);
            }
            TextView title = ViewHolder.get(view, R.id.title);
            // A missing or invalid name shows as an empty label.
            title.setText(TextUtil.isValidate(mAdapterDatas.get(position).name) ? mAdapterDatas.get(position).name : "");
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup has always been created by the time an item exists, so this branch
                    // runs on every tap.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // Uses bkData rather than the adapter's list, relying on both holding the
                        // same sections in the same order.
                        SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(position).id);



                        TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, rg_nav_content.getChildAt(position).getLeft(), 0, 0);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        iv_nav_indicator.startAnimation(animation);
                        // Only the pager is moved here; its onPageSelected listener then checks
                        // the matching tab.
                        gridView.setCurrentItem(position);
                        for (int i = 0; i < bkData.size(); i++) {
                            if (i == position) {
                                RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(position);
                                childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                            } else {
                                RadioButton childAt = (RadioButton) rg_nav_content.getChildAt(i);
                                childAt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                            }
                        }
                        // Recorded after the animation so the next slide starts from this tab.
                        currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(position)).getLeft();
                        try {
                            // Same third-slot scroll as the other selection paths.
                            mHsv.smoothScrollTo((position > 1 ? ((RadioButton) rg_nav_content.getChildAt(position)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pageIndex = 1;
                        try {
                            // A failure is logged and the previous section id is kept.
                            shopTypeId = bkData.get(position).id;
                        } catch (Exception e) {
                            Logger.e("" + e.getMessage());
                        }

                    }
                }
            });
            return view;
        }
    };


}
