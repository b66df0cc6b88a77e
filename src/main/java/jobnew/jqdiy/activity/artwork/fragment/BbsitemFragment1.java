/*
 * Shows the posts of one forum section given by bkId in a pull-to-refresh list, with a header grid
 * of sub-sections and three tabs that filter the posts. A refresh or tab click sends two requests
 * to the same endpoint: getBankuaiData finds this section's sub-sections and adds the header, and
 * getBankuaiDataList fetches a page of posts. Paging is driven by the inherited pageIndex and
 * pageSize together with isload and the freshType code. Tapping a post asks for confirmation, then
 * calls postDetail before opening the detail screen. A broadcast receiver, registered in initData
 * and removed in onDestroyView, triggers a refresh from elsewhere in the app.
 */
package jobnew.jqdiy.activity.artwork.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.BaseFragment;
import jobnew.jqdiy.activity.artwork.TieziDetailActivity;
import jobnew.jqdiy.bean.BbsBankuaiBean;
import jobnew.jqdiy.bean.ForumDetailBean;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.bean.TieziBean;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.CommomDialog;
import jobnew.jqdiy.view.XListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BbsitemFragment1 extends BaseFragment implements XListView.IXListViewListener {
    public static final String TAG = "BbsitemFragment1";

    /**
     * True while a load-more is in progress and false after a refresh or tab switch; an empty
     * response clears the shown list only when this is false.
     */
    private boolean isload = false;
    private XListView xlist_view;

    /**
     * Posts collected so far for the current tab: a refresh replaces it and each load-more appends
     * to it.
     */
    private ArrayList<TieziBean> tieziList = new ArrayList<>();
    /**
     * The list handed to the posts adapter; it is refilled from tieziList after each successful
     * response.
     */
    private ArrayList<TieziBean> result = new ArrayList<>();
    /**
     * Sections parsed from the response's "list" field; only the entry whose id equals bkId is
     * used.
     */
    private ArrayList<BbsBankuaiBean> bkData = new ArrayList<>();


    private Context context;
    /**
     * Tab filter sent as params.type in both requests: "1", "2" or "3", set by the matching tab in
     * onClick.
     */
    private String type = "1";
    private String bkId;

    private View headView;
    private GridView noscrollgridview;
    /**
     * Set to 1 once headView has been added to the list, so repeated refreshes do not add the
     * header twice.
     */
    private int headViewAdded = 0;
    private TextView tv_jingxuan, tv_wenda, tv_huodong;

    /**
     * Fills the header grid with the sub-sections of the current section. Its data comes from
     * getBankuaiData.
     */
    private BaseListAdapter<SectionsBean> scrollAdapter = new BaseListAdapter<SectionsBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.bbs_more_fragment_layout, null);
            }
            ImageView ciravder = ViewHolder.get(convertView, R.id.ciravder);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView number = ViewHolder.get(convertView, R.id.number);
            LinearLayout countline = ViewHolder.get(convertView, R.id.countline);
            SectionsBean sectionsBean = mAdapterDatas.get(position);
            GlideUtils.disPlayimageOther(getActivity(), sectionsBean.image, ciravder);
            title.setText(TextUtil.isValidate(sectionsBean.name) ? sectionsBean.name : "");
            // The count is shown only when the name is valid; otherwise the cell reads "+0"
            // whatever the count is.
            number.setText(TextUtil.isValidate(sectionsBean.name) ? "+" + sectionsBean.count : "+0");
            countline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
    };

    /**
     * Row adapter for the post list; each row shows the title, remark, read count, comment count,
     * date and the points needed to view it.
     */
    private BaseListAdapter<TieziBean> adapter = new BaseListAdapter<TieziBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.home_tiezi_item, null);
            }
            TextView tv_PostName = ViewHolder.get(convertView, R.id.tv_PostName);
            TextView tv_fenleiName = ViewHolder.get(convertView, R.id.tv_fenleiName);
            TextView tv_hasRead = ViewHolder.get(convertView, R.id.tv_hasRead);
            TextView tv_liuyanNum = ViewHolder.get(convertView, R.id.tv_liuyanNum);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            TextView tv_integral = ViewHolder.get(convertView, R.id.tv_integral);

            RelativeLayout relayout = ViewHolder.get(convertView, R.id.relayout_item);

            TieziBean bean = mAdapterDatas.get(position);
            tv_PostName.setText(bean.getTitle());
            tv_fenleiName.setText(bean.getRemark());
            tv_hasRead.setText(bean.getReaded());
            tv_liuyanNum.setText(bean.getCount());
            tv_time.setText(bean.getDate());
            tv_integral.setText("需" + bean.getIntegral() + "积分");

            // The listener captures the row's final position, so it reads the bean at that
            // position when tapped and opens the confirmation dialog for it.
            relayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTitle(mAdapterDatas.get(position));
                }
            });
            return convertView;
        }
    };

    private ReceiveBroadCast receiveBroadCast;

    /**
     * Stores the section id in the arguments bundle; setContentView reads it back, so this is the
     * way to create the fragment with a section.
     */
    public static BbsitemFragment1 newInstance(String bkId) {
        BbsitemFragment1 fragment = new BbsitemFragment1();
        Bundle args = new Bundle();
        args.putString("bkId", bkId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        bkId = getArguments().getString("bkId");
        // headView is not part of this layout; initView inflates it separately, and it joins the
        // list only after getBankuaiData finds a match.
        return inflater.inflate(R.layout.bbs_bbsitemfragment1, null);
    }

    @Override
    protected void getDataFronLocal() {

    }

    @Override
    protected void initView() {
        xlist_view = (XListView) rootView.findViewById(R.id.xlist_view);
        // The header is kept detached until getBankuaiData finds this section.
        headView = inFlater.inflate(R.layout.bbs_headview_layout1, null);
        noscrollgridview = (GridView) headView.findViewById(R.id.noscrollgridview);

        tv_jingxuan = (TextView) headView.findViewById(R.id.tv_jingxuan);
        tv_wenda = (TextView) headView.findViewById(R.id.tv_wenda);
        tv_huodong = (TextView) headView.findViewById(R.id.tv_huodong);
    }

    @Override
    protected void initData() {
        // Load-more starts disabled and is enabled only after a response holds at least pageSize
        // posts.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        noscrollgridview.setAdapter(scrollAdapter);
        // Registered here and unregistered in onDestroyView, so each view lifetime has one
        // receiver.
        registService();
    }

    @Override
    protected void initOnclick() {
        tv_jingxuan.setOnClickListener(this);
        tv_wenda.setOnClickListener(this);
        tv_huodong.setOnClickListener(this);
    }

    @Override
    protected void freshData() {
        // Reloads everything from page 1, just like a pull-down.
        onRefresh();
    }

    /**
     * Each tab sets type, restyles all three tabs so only the chosen one is highlighted, resets to
     * page 1 with 10 rows, and reloads both the header and the list. Passing 0x5b (decimal 91)
     * makes the response replace the list instead of appending.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jingxuan://精选话题
                type = "1";
                isload = false;
                tv_jingxuan.setTextColor(context.getResources().getColor(R.color.white));
                tv_jingxuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jing_xuan_corners));

                tv_wenda.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_wenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.base_background));

                tv_huodong.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_huodong.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huo_dong_corner_unselect));
                pageIndex = 1;
                pageSize = 10;
                getBankuaiData(bkId);
                getBankuaiDataList(bkId, pageIndex, pageSize, 0x5b);
                break;
            case R.id.tv_wenda://吐槽问答
                type = "2";
                isload = false;
                tv_jingxuan.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_jingxuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jing_xuan_corners_unselect));

                tv_wenda.setTextColor(context.getResources().getColor(R.color.white));
                tv_wenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.baseBlue));

                tv_huodong.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_huodong.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huo_dong_corner_unselect));
                pageIndex = 1;
                pageSize = 10;
                getBankuaiData(bkId);
                getBankuaiDataList(bkId, pageIndex, pageSize, 0x5b);
                break;
            case R.id.tv_huodong:
                type = "3";
                isload = false;
                tv_jingxuan.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_jingxuan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jing_xuan_corners_unselect));

                tv_wenda.setTextColor(context.getResources().getColor(R.color.txt33));
                tv_wenda.setBackgroundDrawable(context.getResources().getDrawable(R.color.base_background));

                tv_huodong.setTextColor(context.getResources().getColor(R.color.white));
                tv_huodong.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huo_dong_corners));
                pageIndex = 1;
                pageSize = 10;
                getBankuaiData(bkId);
                getBankuaiDataList(bkId, pageIndex, pageSize, 0x5b);
                break;
        }

    }

    private void registService() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        // Only intents with this action reach ReceiveBroadCast.
        filter.addAction("upbbsinfo");
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    @Override
    public void onDestroyView() {
        // The field is nulled after unregistering, so a second call skips the unregister.
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds {pageSize: row, pageNo: page, params: {sectionId, type}} and posts it. freshType 91
     * means refresh (replace) and any other value, such as 90 from onLoadMore, means append.
     */
    private void getBankuaiDataList(String sectionId, int page, int row, final int freshType) {
        Log.e(TAG, "sectionId：" + sectionId + "---page:" + page + "---row:" + row + "---freshType:" + freshType);
        ApiConfigNew apiService = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, Object>> reqst = new ReqstNew<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", row);
        map.put("pageNo", page);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("sectionId", sectionId);
        map1.put("type", type);
        map.put("params", map1);

        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));
        Call<ResResultNew<Map<String, Object>>> call = apiService.newLuntanhome(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                // Both spinners stop first on every response, whatever its outcome.
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Posts are in the "postList" field of the response data, re-serialised to
                        // JSON and parsed into TieziBean.
                        String ms = JSON.toJSONString(response.body().getData().get("postList"));
                        Logger.json(ms);
                        // Example: a refresh that returns 10 posts makes tieziList those 10; a
                        // later load-more that returns 4 grows it to 14.
                        if (freshType == 91) {
                            tieziList = (ArrayList<TieziBean>) JSON.parseArray(ms, TieziBean.class);
                        } else {
                            tieziList.addAll((JSON.parseArray(ms, TieziBean.class)));
                        }
                        // An empty result after a refresh clears the shown list, while an empty
                        // load-more keeps what is already shown.
                        if (!TextUtil.isValidate(tieziList)) {
                            if (!isload) {//判断是下拉刷新还是加载更多
                                result.clear();
                            }
                        } else {
                            result.clear();
                            result.addAll(tieziList);
                            //判断是否继续加载下一页
                            if (tieziList.size() >= pageSize) {
                                xlist_view.setPullLoadEnable(true);
                            } else {
                                xlist_view.setPullLoadEnable(false);
                            }
                        }
                        // The adapter is updated even when nothing changed, which redraws the
                        // list.
                        adapter.setList(result);
                    } else {
                        closeLoadingDialog();
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    closeLoadingDialog();
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                // A failed load-more undoes onLoadMore's increment, so the next pull-up asks for
                // the same page again; a failed refresh leaves pageIndex at 1.
                if (freshType != 91) {
                    pageIndex--;
                }
                closeLoadingDialog();
            }
        });
    }


    /**
     * Uses the same endpoint as the post list, always with pageNo 1, but reads the "list" field to
     * find this section's sub-sections for the header grid.
     */
    private void getBankuaiData(String sectionId) {
        ApiConfigNew apiService = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, Object>> reqst = new ReqstNew<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", 1);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("sectionId", sectionId);
        map1.put("type", type);
        map.put("params", map1);
        reqst.setData(map);
        Call<ResResultNew<Map<String, Object>>> call = apiService.newLuntanhome(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Logger.json(ms);
                        bkData = (ArrayList<BbsBankuaiBean>) JSON.parseArray(ms, BbsBankuaiBean.class);
                        if (TextUtil.isValidate(bkData)) {
                            for (int i = 0; i < bkData.size(); i++) {
                                // Matches on the section id passed to newInstance; when nothing
                                // matches, the grid keeps its old data and the header is not
                                // added.
                                if (bkData.get(i).id.equals(bkId)) {
                                    scrollAdapter.setList(bkData.get(i).sections);
                                    // ListView headers stack, so this flag keeps a single header
                                    // across refreshes.
                                    if (headViewAdded == 0) {
                                        xlist_view.addHeaderView(headView);
                                        headViewAdded = 1;
                                    }
                                }
                            }
                        }
                        // The dialog closes either way; an empty section list also shows a toast.
                        if (TextUtil.isValidate(bkData)) {
                            closeLoadingDialog();
                        } else {
                            closeLoadingDialog();
                            T.showShort(getActivity(), "板块数据为空，请稍后重试！");
                        }
                    } else {
                        closeLoadingDialog();
                        T.showShort(getActivity(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    closeLoadingDialog();
                    T.showShort(getActivity(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });

    }


    /**
     * Shows a confirm dialog warning that viewing costs points; only the confirm button leads to
     * postDetail. Cancelling does nothing here.
     */
    private void showTitle(final TieziBean bean) {
        CommomDialog dialog = new CommomDialog(context, R.style.dialog, "查看帖子需要扣除相应积分", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    postDetail(bean.getId());
                }
            }
        }).setTitle("确认查看？")
                .setContentColor("#FF3175E4")
                .setContentGravity(17)
                .setPositiveButton("确定");
        dialog.show();
    }

    /**
     * Sends the post id as the request data and attaches the user id only when a logged-in user
     * with a valid id exists. Only the HTTP status is checked before the detail screen opens with
     * the same post id.
     */
    private void postDetail(final String postId) {
        ReqstNew<String> mReqst = new ReqstNew<>();
        mReqst.setData(postId);
        if (MyApplication.getLoginUserBean() != null && TextUtil.isValidate(MyApplication.getLoginUserBean().getId())) {
            ReqstInfoNew infoNew = new ReqstInfoNew();
            infoNew.setUserId(MyApplication.getLoginUserBean().getId());
            mReqst.setInfo(infoNew);
        }
        Logger.json(JSON.toJSONString(mReqst));
        Call<ResResultNew<ForumDetailBean>> result = ApiConfigSingletonNew.getApiconfig().postDetail(mReqst);
        // The loading dialog is shown only after the call is built and before it is queued, and
        // each callback branch closes it.
        showLoadingDialog();
        result.enqueue(new Callback<ResResultNew<ForumDetailBean>>() {
            @Override
            public void onResponse(Call<ResResultNew<ForumDetailBean>> call, Response<ResResultNew<ForumDetailBean>> response) {
                if (response.isSuccessful()) {
                    closeLoadingDialog();
                    TieziDetailActivity.StartActivity(getActivity(), postId);
                } else {
                    closeLoadingDialog();
                    // Shows the bare HTTP status code as a toast, and logs it with the request
                    // path.
                    T.showShort(context, response.code() + "");
                    Log.e("Tiezi界面：", "isSuccessful：" + response.code() + response.raw().request().url().url().getPath());
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<ForumDetailBean>> call, Throwable t) {
                T.showShort(context, t.getMessage() + "");
                closeLoadingDialog();
            }
        });
    }

    /**
     * Resets to page 1 and fetches both the header data and the first page with freshType 91, so
     * the list is replaced.
     */
    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        getBankuaiData(bkId);
        Log.e(TAG, "onRefresh:" + pageIndex);
        getBankuaiDataList(bkId, pageIndex, pageSize, 91);
    }

    /**
     * Advances pageIndex before the request; onFailure steps it back if the call fails. freshType
     * 90 makes the response append.
     */
    @Override
    public void onLoadMore() {
        isload = true;
        pageIndex++;
        Log.e(TAG, "onLoadMore:" + pageIndex);
        getBankuaiDataList(bkId, pageIndex, pageSize, 90);
    }

    /**
     * Inner class, so it can call onRefresh on this fragment. Both an "upbbsinfo" broadcast with a
     * valid "data" extra and a valid bkId are needed before it refreshes.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("data");
            // A broadcast without a valid "data" extra is ignored.
            if (!TextUtil.isValidate(message)){
                return;
            }
            // Without a section id there is nothing to reload, so the refresh is skipped.
            if(TextUtil.isValidate(bkId)) {
                onRefresh();
            }
        }

    }


}
