/*
 * Loads the forum's sections from the server and shows them as a horizontally scrolling strip of
 * radio-button tabs over a ViewPager with one BbsitemFragment per section. Swiping a page,
 * checking a tab and picking a name from the grid popup each run the same sync steps: slide the
 * indicator, switch the page, scroll the strip, and record the section id in shopTypeId and the
 * collectionid preference. bkData is the shared source, and its indexes match tab ids, tab child
 * positions, pager pages and grid positions. Tabs, the checked listener and the pager adapter are
 * rebuilt together only after a non-empty load.
 */
package jobnew.jqdiy.activity.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.bbs.BbsitemFragment;
import jobnew.jqdiy.activity.bbs.SearchBbsActivity;
import jobnew.jqdiy.activity.bbs.SendBbsActivity;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.bean.BbsBankuaiBean;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 论坛板块列表界面
 */
public class BbsFragment extends BaseFragment {

    private TextView acbar_title_on;

    private RelativeLayout xinxire;
    /**
     * freshui works as a retry button: it is shown after every failed or empty load and hidden
     * after a successful one.
     */
    private ImageView action_xinxi_left, editbbs, freshui;
    private HorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private ViewPager gridView;
    /**
     * Id of the selected section, passed to SendBbsActivity when posting; it stays null until a
     * non-empty load sets it.
     */
    private String shopTypeId;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater in the inherited inFlater field, which initNavigationHSV, the popup
        // and moreAdapter reuse later.
        inFlater = inflater;
        View view = inFlater.inflate(R.layout.fragment_bbsfragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        acbar_title_on = (TextView) view.findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("论坛");
        xinxire = (RelativeLayout) view.findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        action_xinxi_left = (ImageView) view.findViewById(R.id.action_xinxi_left);
        action_xinxi_left.setVisibility(View.VISIBLE);
        action_xinxi_left.setImageResource(R.mipmap.icon_home_search);
        xinxire.setOnClickListener(this);
        action_xinxi_left.setOnClickListener(this);
        editbbs = (ImageView) view.findViewById(R.id.editbbs);
        editbbs.setOnClickListener(this);
        freshui = (ImageView) view.findViewById(R.id.freshui);
        freshui.setOnClickListener(this);

        // Clears any section id stored earlier, so nothing stale remains before the sections load.
        SharePreHelper.getIns().saveShrepreValue("collectionid", "");

        mHsv = (HorizontalScrollView) view.findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
        // The to_right view opens the popup grid that lists every section.
        view.findViewById(R.id.to_right).setOnClickListener(this);
        gridView = (ViewPager) view.findViewById(R.id.collectionlist);
        // Path taken when the user swipes the pager.
        gridView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the indicator from its last position to position times 95 dp; for example,
                // page 3 slides it to dip2px(285), the left edge of the fourth 95 dp tab.
                TranslateAnimation animation = new TranslateAnimation
                        (currentIndicatorLeft, ((float) MyApplication.mDensityUtil.dip2px(95) * (float) position)
                                , 0f, 0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                iv_nav_indicator.startAnimation(animation);// 开始动画

                // 遍历指示器
                for (int i = 0; i < bkData.size(); i++) {
                    if (i == position) {
                        RadioButton rb = (RadioButton) rg_nav_content.getChildAt(position);
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        rb.setChecked(true);
                    } else {
                        RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        rb.setChecked(false);
                    }
                }
                gridView.setCurrentItem(position);

                // Saved so the next animation starts where this one ends, because fillAfter leaves
                // the indicator drawn at its end position.
                currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(position)).getLeft();
                try {
                    // Scrolls so the selected tab sits two tabs in from the left edge. With 95 dp
                    // tabs, position 4 gives 380 - 190 = 190 dp. For positions 0 and 1 the result
                    // is negative, and the scroll view clamps it to the start. With fewer than
                    // three tabs, child 2 is null and the exception is only logged.
                    mHsv.smoothScrollTo(
                            (position > 1 ? ((RadioButton) rg_nav_content.getChildAt(position)).getLeft() : 0)
                                    - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                } catch (Exception e) {
                    Log.i("navlog", e.toString());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private BbsFragmentPageAdapter mAdapter;
    /**
     * Replaced as a whole on each successful load; the adapter, listeners and popup read whatever
     * list this field holds at call time.
     */
    private ArrayList<BbsBankuaiBean> bkData = new ArrayList<BbsBankuaiBean>();

    /**
     * Supplies one BbsitemFragment per section in bkData, in bkData order.
     */
    public class BbsFragmentPageAdapter extends FragmentPagerAdapter {

        public BbsFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reports zero pages when TextUtil.isValidate rejects bkData.
            return TextUtil.isValidate(bkData) ? bkData.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position, so each section's page is built with its id once.
            return BbsitemFragment.newInstance(bkData.get(position).id);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page matches a view when that view is the fragment's root view.
            return view == ((Fragment) obj).getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The body does nothing with the fragment and does not call super, so this adapter
            // never detaches pages that leave the window.
            Fragment fragment = (Fragment) object;
        }
    }

    /**
     * Pixel x where the indicator was last sent; every indicator animation starts from here.
     */
    private int currentIndicatorLeft = 0;

    /**
     * Sizes the indicator to the same 95 dp width as each tab, then rebuilds the tab strip from
     * bkData.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = MyApplication.mDensityUtil.dip2px(95);// 初始化滑动下标的宽

        iv_nav_indicator.setLayoutParams(cursor_Params);

        initNavigationHSV();
    }


    /**
     * Rebuilds one 95 dp radio button per section, in bkData order, after removing the old ones.
     */
    private void initNavigationHSV() {
        this.rg_nav_content.removeAllViews();
        this.rg_nav_content.invalidate();
        for (int i = 0; i < bkData.size(); i++) {
            RadioButton rb = (RadioButton) inFlater.inflate(R.layout.xinxian_radiogroup_item, null);
            // The id equals the index, so a checkedId later works directly as an index into bkData
            // and the group's children.
            rb.setId(i);
            rb.setText(bkData.get(i).name);
            int left = MyApplication.mDensityUtil.dip2px(95);
            rb.setLayoutParams(new ViewGroup.LayoutParams(left, ViewGroup.LayoutParams.MATCH_PARENT));
            // Taps are handled by the group's checked listener; this per-button listener is empty.
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (i == 0) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // Checks the first tab as the default selection.
                rb.performClick();
            }
            rg_nav_content.addView(rb);
        }

        if (TextUtil.isValidate(bkData)) {
            // The buttons are not laid out yet, so getLeft on the new first tab still returns 0
            // and the indicator slides back to the start.
            TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
                    ((RadioButton) this.rg_nav_content.getChildAt(0)).getLeft(), 0f, 0f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            iv_nav_indicator.startAnimation(animation);

            gridView.setCurrentItem(0);
        }
        // Resets the inherited pageIndex to 1 for the new section.
        pageIndex = 1;
        try {
            // With an empty bkData, get(0) throws and the exception is swallowed, leaving
            // shopTypeId unchanged.
            shopTypeId = bkData.get(0).id;
        } catch (Exception e) {

        }
    }

    /**
     * Registers the tab-check path; a call on each successful load replaces the previous listener.
     */
    private void setListener() {
        this.rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips ids that have no child, such as -1 when the group's check is cleared.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(checkedId).id);
                    TranslateAnimation animation = new TranslateAnimation
                            (currentIndicatorLeft, ((RadioButton) rg_nav_content
                                    .getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);// 开始动画

                    gridView.setCurrentItem(checkedId);
                    // 遍历指示器
                    for (int i = 0; i < bkData.size(); i++) {
                        if (i == checkedId) {
                            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(checkedId);
                            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        } else {
                            RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
                            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        }
                    }
                    gridView.setCurrentItem(checkedId);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    try {
                        mHsv.smoothScrollTo(
                                (checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0)
                                        - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    } catch (Exception e) {
                        Log.i("navlog", e.toString());
                    }

                    // Each tab switch restarts paging for the new section at page 1.
                    pageIndex = 1;
                    try {
                        shopTypeId = bkData.get(checkedId).id;
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    protected void freshData() {
        getBankuaiData();
    }

    /**
     * Asks for the first page of sections with an empty sectionId filter, then builds or rebuilds
     * the UI from the returned list.
     */
    private void getBankuaiData() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> req = new Reqst<>();
        HashMap<String, Object> contentPara = new HashMap<>();
        contentPara.put("pageSize", pageSize);
        contentPara.put("pageNo", 1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sectionId", "");
        contentPara.put("params", params);
        req.setData(contentPara);
        showLoadingDialog();
        String parameter = JSON.toJSONString(req);
        Log.i("jobnew.jqdiy", "请求参数》" + parameter);

        Call<ResResult<Map<String, Object>>> call = apiService.newLuntanhome(req);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Checks two levels in turn: HTTP success first, then the server's own success
                // flag in the body.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data map's list entry is written back to JSON so fastjson can parse
                        // it into typed BbsBankuaiBean objects.
                        String rows = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", rows);
                        bkData = (ArrayList<BbsBankuaiBean>) JSON.parseArray(rows, BbsBankuaiBean.class);
                        if (TextUtil.isValidate(bkData)) {
                            freshui.setVisibility(View.GONE);
                            // Order matters: tabs come first so their ids exist, then the
                            // listener, then a new adapter over the new bkData.
                            initView();
                            setListener();
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            mAdapter = new BbsFragmentPageAdapter(fm);
                            gridView.setAdapter(mAdapter);
                            gridView.setCurrentItem(0);
                            // Stores the first section's id as the default selection.
                            SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(0).id);
                            closeLoadingDialog();
                        } else {
                            closeLoadingDialog();
                            freshui.setVisibility(View.VISIBLE);
                            T.showShort(getActivity(), "板块数据为空，请稍后重试！");
                        }
                    } else {
                        closeLoadingDialog();
                        freshui.setVisibility(View.VISIBLE);
                        // Shows the first error message from the response header.
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    closeLoadingDialog();
                    freshui.setVisibility(View.VISIBLE);
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                // A network failure also reveals the retry button, the same as the server and
                // empty-data errors.
                freshui.setVisibility(View.VISIBLE);
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches taps on the message, search, post, more and retry views.
        switch (v.getId()) {
            case R.id.xinxire:
                //消息
                intent = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.action_xinxi_left:
                //搜索
                startActivity(SearchBbsActivity.class);
                break;
            case R.id.editbbs:
                //发帖
                SectionsBean section = new SectionsBean();
                // The post screen receives only the id of the current section, wrapped in a
                // SectionsBean.
                section.id = shopTypeId;
                startActivity(new Intent(getActivity(), SendBbsActivity.class).putExtra("sectionsBean", section));
                break;
            case R.id.to_right:
                View moreview = inFlater.inflate(R.layout.more_title_layout, null);
                ImageView action_right_right = (ImageView) moreview.findViewById(R.id.action_right_right);
                GridView gridview = (GridView) moreview.findViewById(R.id.gridview);
                gridview.setVerticalSpacing(0);
                gridview.setHorizontalSpacing(0);
                // The grid is bound to the live bkData, so grid position equals tab index.
                gridview.setAdapter(moreAdapter);
                moreAdapter.setList(bkData);

                // A full-screen, focusable popup that also dismisses on outside touches; it is
                // stored in popupWindow so grid taps and the close icon can dismiss it.
                popupWindow = new PopupWindow(moreview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                // The close icon inside the popup dismisses it.
                action_right_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
                break;
            case R.id.freshui:
                getBankuaiData();
                break;
            default:
                break;
        }
    }

    PopupWindow popupWindow;
    /**
     * Renders each section name in the popup grid; a tap on a name selects that section with the
     * same steps as checking a tab.
     */
    private BaseListAdapter<BbsBankuaiBean> moreAdapter = new BaseListAdapter<BbsBankuaiBean>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.more_pop_list_item, null);
            }
            TextView vegetablesName = (TextView) ViewHolder.get(convertView, R.id.title);
            final BbsBankuaiBean category = mAdapterDatas.get(position);
            // Shows a blank label when the section name fails validation.
            vegetablesName.setText(TextUtil.isValidate(mAdapterDatas.get(position).name) ? mAdapterDatas.get(position).name : "");

            vegetablesName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popupWindow is assigned only when the more popup opens, so this guards taps
                    // made before that.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        // Unlike the swipe path, this path does not check the radio button, so it
                        // stores the section id and later shopTypeId itself.
                        SharePreHelper.getIns().saveShrepreValue("collectionid", bkData.get(position).id);
                        TranslateAnimation animation = new TranslateAnimation
                                (currentIndicatorLeft, ((RadioButton) rg_nav_content
                                        .getChildAt(position)).getLeft(), 0f, 0f);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(100);
                        animation.setFillAfter(true);
                        iv_nav_indicator.startAnimation(animation);// 开始动画
                        gridView.setCurrentItem(position);
                        // 遍历指示器
                        for (int i = 0; i < bkData.size(); i++) {
                            if (i == position) {
                                RadioButton rb = (RadioButton) rg_nav_content.getChildAt(position);
                                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            } else {
                                RadioButton rb = (RadioButton) rg_nav_content.getChildAt(i);
                                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            }
                        }
                        gridView.setCurrentItem(position);
                        currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(position)).getLeft();
                        try {
                            mHsv.smoothScrollTo(
                                    (position > 1 ? ((RadioButton) rg_nav_content.getChildAt(position)).getLeft() : 0)
                                            - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                        } catch (Exception e) {
                            Log.i("navlog", e.toString());
                        }

                        pageIndex = 1;
                        try {
                            shopTypeId = bkData.get(position).id;
                        } catch (Exception e) {

                        }
                    }
                }
            });
            return convertView;
        }
    };

}
