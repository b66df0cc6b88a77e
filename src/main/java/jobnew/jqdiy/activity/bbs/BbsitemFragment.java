/*
 * Shows one forum board, chosen by the board id given to newInstance, as a pull-to-refresh list of
 * posts with a header grid of the board's sub-sections. Each full reload sends two independent
 * requests to the same forum endpoint: getBankuaiData reads "list" to find the matching board and
 * fill the header grid, and getBankuaiDataList reads "postList" and either replaces or appends to
 * tieziList. The inherited pageIndex is shared state: it is set to 1 before a full reload and
 * advanced after each successful list response, so pulling up fetches the next page. While the
 * view exists, a receiver for "upbbsinfo" broadcasts starts the same full reload. Each post row
 * shows either a video player or an image grid whose columns and cell size follow the image count.
 */
package jobnew.jqdiy.activity.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.DensityUtil;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.BbsBankuaiBean;
import jobnew.jqdiy.bean.ImgsBean;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.bean.TieziBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 论坛板块item
 */

public class BbsitemFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The pull-to-refresh post list; its inner ListView also carries headView once a matching
     * board has been found.
     */
    private PullToRefreshListView function_gridview;
    private GridView noscrollgridview;
    /**
     * Posts shown so far; a full reload replaces this list and a pull-up appends the next page to
     * it.
     */
    private ArrayList<TieziBean> tieziList = new ArrayList<>();
    private ArrayList<BbsBankuaiBean> bkData = new ArrayList<>();
    /**
     * Board id read from the fragment arguments; it is sent as sectionId in both requests and
     * compared with each board's id to pick the header sections.
     */
    private String bkId;
    private LinearLayout moreview;
    /**
     * Header holding the sub-section grid and the "more" link; it is inflated once per view and
     * added to the list at most once.
     */
    private View headView;
    /**
     * Guards addHeaderView so repeated board responses from refreshes or broadcasts do not stack
     * duplicate headers.
     */
    private int headerAdded = 0;                                 //0未添加,1已添加
    private ReceiveBroadCast receiveBroadCast;                     //监听刷新bbsitemfragment的刷新广播

    /**
     * Called from initView, so a receiver is registered each time the view is created, and
     * onDestroyView unregisters it.
     */
    private void registService() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("upbbsinfo");          //接收sendbroadcast方法 intent中发来的
        getActivity().registerReceiver(receiveBroadCast, filter);
    }

    @Override
    public void onDestroyView() {
        // The field is nulled after unregistering, so a second onDestroyView without a new
        // registration skips the unregister call.
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the header's "more" link is handled; it passes the board id on so the next screen
        // can list this board's sections.
        switch (v.getId()) {
            case R.id.moreview:
                startActivity(new Intent(getActivity(), MoreFenlActivity.class)
                        .putExtra("title", "title")
                        .putExtra("bkId", bkId));
                break;
        }
    }

    /**
     * The board id travels in the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment and creatFragmentView reads it back.
     */
    public static BbsitemFragment newInstance(String bkId) {
        BbsitemFragment fragment = new BbsitemFragment();
        Bundle args = new Bundle();
        args.putString("bkId", bkId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because both adapters and the header inflate their layouts later,
        // from getView and initView.
        inFlater = inflater;
        View view = inflater.inflate(R.layout.bbs_bbsitemfragment, null);
        // Paging starts from the first page each time the view is created.
        pageIndex = 1;
        bkId = getArguments().getString("bkId");
        initView(view);
        return view;
    }

    private void initView(View view) {
        //添加头布局View
        headView = inFlater.inflate(R.layout.bbs_headview_layout, null);
        //设置头布局相关
        noscrollgridview = (GridView) headView.findViewById(R.id.noscrollgridview);
        // The adapter starts with a null list and gets data only when getBankuaiData finds the
        // board whose id matches bkId.
        noscrollgridview.setAdapter(scrollAdapter);
        moreview = (LinearLayout) headView.findViewById(R.id.moreview);
        moreview.setOnClickListener(this);

        function_gridview = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
        // BOTH turns on pull-down (full reload, page 1) and pull-up (next page) and routes them to
        // the two callbacks below.
        function_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 opens the detail screen here, with no post id extra; post rows
                // open their detail through their own itemlin click listener in the adapter.
                if (position == 0) {
                    getActivity().startActivity(new Intent(getActivity(), BbsDetailActivity.class));
                }
            }
        });
        registService();
    }

    @Override
    protected void freshData() {
        // The two requests run in parallel and finish in any order; type 91 makes the list
        // response replace tieziList instead of appending.
        getBankuaiData(bkId);             //获取bankuai数据
        getBankuaiDataList(bkId, pageIndex, pageSize, 91);
    }

    /**
     * 获取论坛list列表
     *
     * @param sectionId String
     * @param page      int
     * @param row       int
     * @param freshType int
     */
    private void getBankuaiDataList(String sectionId, int page, int row, final int freshType) {
        // Builds the request body {pageSize: row, pageNo: page, params: {sectionId}} and posts it
        // to newLuntanhome; freshType 91 replaces the list, any other value (the code uses 90)
        // appends the parsed page.
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, Object>> reqstNew = new ReqstNew<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", row);
        map.put("pageNo", page);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("sectionId", sectionId);
        map.put("params", map1);
        reqstNew.setData(map);
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.newLuntanhome(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // The refresh indicator is stopped before any result check, so it never keeps
                // spinning on an error response.
                function_gridview.onRefreshComplete();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The untyped "postList" value is serialised back to JSON text so it can
                        // be parsed into typed TieziBean objects.
                        String ms = JSON.toJSONString(response.body().getData().get("postList"));
                        Log.i("jobnew.jqdiy", ms);
                        if (freshType == 91) {
                            tieziList = (ArrayList) JSON.parseArray(ms, TieziBean.class);
                        } else {
                            tieziList.addAll(JSON.parseArray(ms, TieziBean.class));
                        }
                        // pageIndex only grows on success; on an error or a failed call it stays
                        // put, so the next pull-up asks for the same page again. Example:
                        // pull-down loads page 1 and sets pageIndex to 2, then a pull-up appends
                        // page 2 and sets it to 3.
                        pageIndex++;
                        adapter.setList(tieziList);
                        closeLoadingDialog();
                    } else {
                        closeLoadingDialog();
                        // Shows the first error message from the response header.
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
                function_gridview.onRefreshComplete();
                T.showShort(getActivity(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * 获取板块数据
     */
    private void getBankuaiData(String sectionId) {
        // Asks the same endpoint for page 1 with the current pageSize and reads its "list" value
        // as boards; the board whose id equals bkId supplies the header grid's sections.
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<HashMap<String, Object>> reqstNew = new ReqstNew<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", 1);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("sectionId", sectionId);
        map.put("params", map1);
        reqstNew.setData(map);
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.newLuntanhome(reqstNew);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // This request uses the "list" key of the same kind of response from which
                        // the post request reads "postList".
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        bkData = (ArrayList) JSON.parseArray(ms, BbsBankuaiBean.class);
                        if (TextUtil.isValidate(bkData)) {
                            for (int i = 0; i < bkData.size(); i++) {
                                // Every board is checked; if more than one matched, the last
                                // match's sections would end up in the grid.
                                if (bkData.get(i).id.equals(bkId)) {
                                    scrollAdapter.setList(bkData.get(i).sections);
                                    // The header is added only after a matching board exists, so a
                                    // board with no match shows the list without a header.
                                    if (headerAdded == 0) {
                                        ((ListView) function_gridview.getRefreshableView()).addHeaderView(headView);
                                        headerAdded = 1;
                                    }
                                }
                            }
                        }
                        // An empty board list still closes the dialog but also shows an
                        // empty-board message.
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets paging and reloads both the header sections and page 1 of the posts,
        // exactly as freshData and the broadcast receiver do.
        pageIndex = 1;
        getBankuaiData(bkId);
        getBankuaiDataList(bkId, pageIndex, pageSize, 91);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page that pageIndex points to after the last successful load, with
        // type 90 so the results are appended.
        getBankuaiDataList(bkId, pageIndex, pageSize, 90);
    }

    /**
     * Binds each sub-section to an icon, name and "+count" label; tapping the count row opens that
     * section's detail screen with the whole SectionsBean as an extra.
     */
    private BaseListAdapter<SectionsBean> scrollAdapter = new BaseListAdapter<SectionsBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.bbs_more_fragment_layout,null);
            }
            ImageView ciravder =ViewHolder.get(convertView, R.id.ciravder);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView number = ViewHolder.get(convertView, R.id.number);
            LinearLayout countline = ViewHolder.get(convertView, R.id.countline);
            final SectionsBean sectionsBean = mAdapterDatas.get(position);
            GlideUtils.disPlayimageOther(getActivity(),sectionsBean.image,ciravder);
            title.setText(TextUtil.isValidate(sectionsBean.name)?sectionsBean.name:"");
            // The check is on name, not count: a section with no name shows "+0" whatever its
            // count.
            number.setText(TextUtil.isValidate(sectionsBean.name)?"+"+sectionsBean.count:"+0");
            countline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),BbsHeadviewItemDetailActivity.class).putExtra("sectionsBean",sectionsBean));
                }
            });
            return convertView;
        }
    };

    /**
     * Binds one post per row; any row may reuse a view that showed another post, so every field,
     * visibility and the image grid's adapter is set again on each call.
     */
    private BaseListAdapter<TieziBean> adapter = new BaseListAdapter<TieziBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inFlater.inflate(R.layout.bbs_item_fresh_item_new, null);
            }
            final ImageView userpic = ViewHolder.get(convertView, R.id.userpic);
            TextView username = ViewHolder.get(convertView, R.id.username);
            TextView times = ViewHolder.get(convertView, R.id.times);
            TextView zhiding = ViewHolder.get(convertView, R.id.zhiding);
            TextView content = ViewHolder.get(convertView, R.id.content);
            final GridView noscrollview = ViewHolder.get(convertView, R.id.noscrollview);
            TextView fromwhere = ViewHolder.get(convertView, R.id.fromwhere);
            TextView zan = ViewHolder.get(convertView, R.id.zan);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView message = ViewHolder.get(convertView, R.id.message);
            View bottomview = ViewHolder.get(convertView, R.id.bottomview);
            LinearLayout itemlin = ViewHolder.get(convertView, R.id.itemlin);
            RelativeLayout shipinrelat = ViewHolder.get(convertView, R.id.shipinrelat);
            ImageView view1 = (ImageView) ViewHolder.get(convertView, R.id.videopic);
            ImageView view2 = (ImageView) ViewHolder.get(convertView, R.id.playvideo);
            JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) ViewHolder.get(convertView, R.id.videoplayer);

            // The post for this row; its id is the extra passed to BbsDetailActivity from both the
            // text area and each image.
            final TieziBean tieziBean = mAdapterDatas.get(position);
            GlideUtils.disPlayimageOther(getActivity(), mAdapterDatas.get(position).headPortrait, userpic);
            username.setText(TextUtil.isValidate(tieziBean.uname) ? tieziBean.uname : "");
            times.setText(TextUtil.isValidate(tieziBean.date) ? tieziBean.date : "");
            content.setText(TextUtil.isValidate(tieziBean.content) ? tieziBean.content : "");
            zan.setText(TextUtil.isValidate(tieziBean.readed) ? tieziBean.readed : "0");
            message.setText(TextUtil.isValidate(tieziBean.count) ? tieziBean.count : "0");
            fromwhere.setText(TextUtil.isValidate(tieziBean.remark) ? tieziBean.remark : "");
            title.setText(TextUtil.isValidate(tieziBean.title) ? "【" + tieziBean.title + "】" : "");

            //内容进入详细界面
            itemlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), BbsDetailActivity.class).putExtra("id", tieziBean.id));
                }
            });
            //视频播放
            if (TextUtil.isValidate(tieziBean.videoPath)){
                // A post with a video path shows the player with videoImgUrl as its thumbnail and
                // hides the image grid; otherwise the player area is hidden and the grid shown.
                shipinrelat.setVisibility(View.VISIBLE);
                noscrollview.setVisibility(View.GONE);
                videoplayer.setUp(tieziBean.videoPath, 0, "");
                GlideUtils.disPlayimageOther(getActivity(),tieziBean.videoImgUrl,videoplayer.thumbImageView);
            }else{
                shipinrelat.setVisibility(View.GONE);
                noscrollview.setVisibility(View.VISIBLE);
            }
            // The pin label shows only when isTop is exactly the string "true".
            if (TextUtil.isValidate(tieziBean.isTop) && tieziBean.isTop.equals("true")) {
                zhiding.setVisibility(View.VISIBLE);
            } else {
                zhiding.setVisibility(View.GONE);
            }
            //每行最多显示3张照片
            if (TextUtil.isValidate(tieziBean.imgs)) {
                // Columns follow the image count, capped at three: 0 or 1 image gives one column,
                // 2 gives two, 3 or more give three, and a missing image list gives one.
                if(tieziBean.imgs.size()==0){
                    noscrollview.setNumColumns(1);
                }else  if(tieziBean.imgs.size()==1){
                    noscrollview.setNumColumns(1);
                }else  if(tieziBean.imgs.size()==2){
                    noscrollview.setNumColumns(2);
                }else  if(tieziBean.imgs.size()==3){
                    noscrollview.setNumColumns(3);
                }else {
                    noscrollview.setNumColumns(3);
                }
            } else {
                noscrollview.setNumColumns(1);
            }
            // A fresh image adapter is built for each bind over this post's imgs, so a reused row
            // never keeps the previous post's pictures.
            BaseListAdapter<ImgsBean> adapter1 = (new BaseListAdapter<ImgsBean>(tieziBean.imgs) {
                @Override
                public View getView(final int position1, View convertView1, ViewGroup parent1) {
                    if (convertView1 == null) {
                        convertView1 = inFlater.inflate(R.layout.bbs_fragment_gridview_item_new, null);
                    }
                    ImageView bbspic = ViewHolder.get(convertView1, R.id.bbspic);
                    //设置每个图片的宽高
                    if (TextUtil.isValidate(tieziBean.imgs)){
                        // Each cell is square and its side is the usable width split by the column
                        // count; an empty list gives 0 by 0.
                        if(tieziBean.imgs.size()==0){
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                            bbspic.setLayoutParams(layoutParams);
                        }else  if(tieziBean.imgs.size()==1){
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            // Usable width is the screen width minus 40dp. Example: a 1080 px
                            // screen where dip2px(40) returns 120 gives 960 px for one image, 480
                            // px each for two, and 320 px each for three or more.
                            layoutParams.width = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/1;
                            layoutParams.height = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/1;
                            bbspic.setLayoutParams(layoutParams);
                        }else  if(tieziBean.imgs.size()==2){
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/2;
                            layoutParams.height = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/2;
                            bbspic.setLayoutParams(layoutParams);
                        }else  if(tieziBean.imgs.size()==3){
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/3;
                            layoutParams.height = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/3;
                            bbspic.setLayoutParams(layoutParams);
                        }else {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/3;
                            layoutParams.height = (DensityUtil.screenWidth - DensityUtil.dip2px(40.0F))/3;
                            bbspic.setLayoutParams(layoutParams);
                        }
                    }else{
                        ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                        bbspic.setLayoutParams(layoutParams);
                    }

                    //加载缩略图
                    GlideUtils.disPlayimageOther(getActivity(), mAdapterDatas.get(position1).imgPath, bbspic);
                    //点击图片进入详情界面
                    bbspic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), BbsDetailActivity.class).putExtra("id", tieziBean.id));
                        }
                    });
                    return convertView1;
                }
            });
            noscrollview.setAdapter(adapter1);

            return convertView;
        }
    };

    /**
     * Listens for "upbbsinfo" broadcasts and reloads this board from page 1.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("data");
            // A reload happens only when the broadcast carries a non-empty "data" extra and the
            // fragment has a board id; the extra's content is not otherwise used.
            if (TextUtil.isValidate(message) && TextUtil.isValidate(bkId)) {
                //返回刷新
                pageIndex = 1;
                getBankuaiData(bkId);
                getBankuaiDataList(bkId, pageIndex, pageSize, 91);
            }
        }
    }
}
