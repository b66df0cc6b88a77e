/*
 * Shows the posts of one forum section in a pull-to-refresh list, with up to three pinned posts in
 * a header above them. The section arrives as a serialized SectionsBean extra. initializeViews
 * binds the views and listeners, then onResume and the two pull callbacks call getDatalist, which
 * sends a paged request through Retrofit. Each successful response replaces the pinned list,
 * replaces or extends the post list, advances pageIndex and redraws the screen through upTopUi and
 * the adapter. Tapping a pinned row or a post opens BbsDetailActivity with that post's id.
 */
package jobnew.jqdiy.activity.bbs;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.bean.ImgsBean;
import jobnew.jqdiy.bean.PostListBean;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.bean.StickListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.util.BaseAppcompatActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnRefreshListener2 so the list's pull-down and pull-up gestures arrive as the two
 * onPull callbacks at the end of the class.
 */
public class BbsHeadviewItemDetailActivity extends BaseAppcompatActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The pull-to-refresh ListView holding the post rows and, once pinned posts exist, the header
     * view.
     */
    private PullToRefreshListView function_gridview;
    /**
     * Replaced by a refresh (type 91) and extended by a load-more (type 90); the adapter is handed
     * this list after every successful response.
     */
    private ArrayList<PostListBean> postListBeen = new ArrayList<>();

    /**
     * Overwritten by every successful response, load-more included, so the pinned header always
     * shows the latest response. The pinned-row click handlers index into it only when clicked.
     */
    private ArrayList<StickListBean> stickListBeen = new ArrayList<>();

    private View headview;
    private View toponeview,toptwoview,bottomview,ztlview;
    private LinearLayout topone,toptwo,topthree,topview;
    private TextView toponetxt,toptwotxt,topthreetxt;
    private SectionsBean sectionsBean;
    /**
     * 0 until headview has been added to the ListView, then 1, so that later responses do not add
     * the same header again.
     */
    private int headerAdded = 0;
    private String title;
    private RelativeLayout xinxire;

    private ImageView editbbs;
    @Override
    protected void setContentview() {
        // Registers this activity with the SysApplication singleton before the immersive layout is
        // applied.
        setContentView(R.layout.activity_bbs_headview_item_detail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, for example after
        // SendBbsActivity. It reloads page 1 as a refresh, so the list starts again from the top.
        pageIndex = 1;
        if (sectionsBean != null) {
            getDatalist(sectionsBean.id, pageIndex, pagesize, null, 91);
        }
    }

    @Override
    protected void initializeViews() {
        title = getIntent().getStringExtra("title");
        ztlview=findViewById(R.id.ztlview);//状态栏背景颜色
        // On API 19 and above this strip is given the status-bar height, so it fills the space
        // behind the status bar. It then takes the action-bar color on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

        /*初始化标题栏*/
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.GONE);
        /*初始化标题栏*/

        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);

        // Without this extra the title stays empty and no load is ever started, because every
        // getDatalist call is guarded by a null check on sectionsBean.
        sectionsBean = (SectionsBean) getIntent().getSerializableExtra("sectionsBean");
        if (sectionsBean != null) {
            acbar_title_on.setText(TextUtil.isValidate(sectionsBean.name) ? sectionsBean.name : "");
        } else {
            acbar_title_on.setText("");
        }

        function_gridview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // A divider height of 0 leaves the spacing between rows to the item layout.
        function_gridview.getRefreshableView().setDividerHeight(0);//item间距
        // BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        function_gridview.setMode(PullToRefreshBase.Mode.BOTH);

        // Inflated with no parent because upTopUi attaches it later as a ListView header, and only
        // once pinned posts are present.
        headview = getLayoutInflater().inflate(R.layout.bb_headview_headview, null);
        topview=(LinearLayout)headview.findViewById(R.id.topview);

        topone=(LinearLayout)headview.findViewById(R.id.topone);
        toponetxt=(TextView)headview.findViewById(R.id.toponetxt);
        toponeview=headview.findViewById(R.id.toponeview);

        toptwo=(LinearLayout)headview.findViewById(R.id.toptwo);
        toptwotxt=(TextView)headview.findViewById(R.id.toptwotxt);
        toptwoview=headview.findViewById(R.id.toponeview);

        topthree=(LinearLayout)headview.findViewById(R.id.topthree);
        topthreetxt=(TextView)headview.findViewById(R.id.topthreetxt);

        bottomview=headview.findViewById(R.id.bottomview);



        // The adapter starts with no data; rows appear only after getDatalist calls setList.
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);

        editbbs = (ImageView) findViewById(R.id.editbbs);
        editbbs.setOnClickListener(this);


        // Each pinned row opens the pinned post at the matching index, 0, 1 or 2, in whichever
        // stickListBeen is current when it is clicked. upTopUi shows a row only when the list
        // reaches that index.
        topone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BbsDetailActivity.class).putExtra("id",stickListBeen.get(0).id));
            }
        });
        toptwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BbsDetailActivity.class).putExtra("id",stickListBeen.get(1).id));
            }
        });
        topthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BbsDetailActivity.class).putExtra("id",stickListBeen.get(2).id));
            }
        });
    }
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;

    /**
     * 如果不设置置顶 去掉置顶位置 上移
     */
    private void upTopUi() {
        // When TextUtil.isValidate accepts the pinned list, the header is attached once and
        // filled. Otherwise the header block is hidden and its texts cleared, so the posts move
        // up.
        if (TextUtil.isValidate(stickListBeen)) {
            topview.setVisibility(View.VISIBLE);
            if (headerAdded == 0) {
                function_gridview.getRefreshableView().addHeaderView(headview);
                headerAdded = 1;
            }
            // One pinned post shows only the first row and two show two rows. Any larger count
            // falls to the else branch, which shows three rows with items 0 to 2, so pinned posts
            // after the third are not displayed.
            if(stickListBeen.size()==1){
                topone.setVisibility(View.VISIBLE);
                toponeview.setVisibility(View.VISIBLE);
                toptwo.setVisibility(View.GONE);
                toptwoview.setVisibility(View.GONE);
                topthree.setVisibility(View.GONE);
                bottomview.setVisibility(View.VISIBLE);
                toponetxt.setText(stickListBeen.get(0).title);
                toptwotxt.setText("");
                topthreetxt.setText("");
            }else  if(stickListBeen.size()==2){
                topone.setVisibility(View.VISIBLE);
                toponeview.setVisibility(View.VISIBLE);
                toptwo.setVisibility(View.VISIBLE);
                toptwoview.setVisibility(View.VISIBLE);
                topthree.setVisibility(View.GONE);
                bottomview.setVisibility(View.VISIBLE);
                toponetxt.setText(stickListBeen.get(0).title);
                toptwotxt.setText(stickListBeen.get(1).title);
                topthreetxt.setText("");
            }else  {
                topone.setVisibility(View.VISIBLE);
                toponeview.setVisibility(View.VISIBLE);
                toptwo.setVisibility(View.VISIBLE);
                toptwoview.setVisibility(View.VISIBLE);
                topthree.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.VISIBLE);
                toponetxt.setText(stickListBeen.get(0).title);
                toptwotxt.setText(stickListBeen.get(1).title);
                topthreetxt.setText(stickListBeen.get(2).title);
            }

        } else {
            // If the header has never been attached, this only hides a detached view. Once
            // attached, the header stays in the ListView with its content gone.
            topview.setVisibility(View.GONE);
            toponetxt.setText("");
            toptwotxt.setText("");
            topthreetxt.setText("");
        }
    }

    /**
     * @param pageNo    页数
     * @param pageSize  每页 数量
     * @param fershType /refreshTypeTop =91 刷新 /refreshTypeBottom =90 加载更多
     */
    private void getDatalist(String sectionId, int pageNo, int pageSize, String isUser, final int fershType) {
        // Builds a map of pageNo and pageSize plus a nested params map of sectionId and isUser,
        // wraps it in a Reqst and posts it with getBbsData. fershType decides whether the returned
        // posts replace the list (91) or are appended to it (90).
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst = new Reqst<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("sectionId", sectionId);     //分区id
        // Every caller in this class passes null for isUser, so the map always carries a null
        // entry for it.
        map1.put("isUser", isUser);
        map.put("params", map1);
        reqst.setData(map);
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getBbsData(reqst);
        // The Retrofit callback runs after the request finishes and updates the views directly.
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Called before any checks, so the pull spinner stops on every response path.
                function_gridview.onRefreshComplete();//刷新完成
                if (response.isSuccessful()) {//请求成功
                    if (response.body().isSuccessful()) {//返回正确
                        String ms = JSON.toJSONString(response.body().getData().get("postList"));
                        String ms1 = JSON.toJSONString(response.body().getData().get("stickList"));
                        Log.i("jobnew.jqdiy", ms);
                        stickListBeen = (ArrayList<StickListBean>) JSON.parseArray(ms1, StickListBean.class);

                        // Example: onResume loads page 1 and replaces the list, and pageIndex
                        // becomes 2. A pull-up then requests page 2 and appends it, and pageIndex
                        // becomes 3.
                        if (fershType == 91) {
                            postListBeen = (ArrayList<PostListBean>) JSON.parseArray(ms, PostListBean.class);
                        } else {
                            postListBeen.addAll((ArrayList<PostListBean>) JSON.parseArray(ms, PostListBean.class));
                        }
                        // Advanced only after a successful, correct response. A failed or rejected
                        // request leaves pageIndex unchanged, so the next pull-up asks for the
                        // same page again.
                        pageIndex++;
                        upTopUi();
                        adapter.setList(postListBeen);
                    } else {
                        closeLoadingDialog();
                        // Shows only the first error message from the response header.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // On a network failure both the loading dialog and the pull spinner are cleared,
                // and the lists stay as they were.
                closeLoadingDialog();
                function_gridview.onRefreshComplete();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeData() {
        // The first page is loaded by onResume, which follows at once; a second load here would
        // advance pageIndex twice, and the first pull-up would skip page 2.
        pageIndex = 1;
    }

    @Override
    protected void initializeonclick() {

    }

    /**
     * Adapter for post rows. The list and the whole image grid are bound anew in every getView
     * call, so a recycled row never keeps the previous post's listener, video or images.
     */
    private BaseListAdapter<PostListBean> adapter = new BaseListAdapter<PostListBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are looked up through ViewHolder.get on every call, so only the inflation
                // is skipped when a row is reused.
                convertView = getLayoutInflater().inflate(R.layout.bbs_item_fresh_item_new, null);
            }
            ImageView userpic=(ImageView)ViewHolder.get(convertView,R.id.userpic);
            TextView username = (TextView) ViewHolder.get(convertView, R.id.username);
            TextView times = (TextView) ViewHolder.get(convertView, R.id.times);
            TextView zhiding = (TextView) ViewHolder.get(convertView, R.id.zhiding);
            TextView view = (TextView) ViewHolder.get(convertView, R.id.content);
            GridView noscrollview = (GridView) ViewHolder.get(convertView, R.id.noscrollview);
            TextView fromwhere = (TextView) ViewHolder.get(convertView, R.id.fromwhere);
            TextView zan = (TextView) ViewHolder.get(convertView, R.id.zan);
            TextView message = (TextView) ViewHolder.get(convertView, R.id.message);
            TextView titles = (TextView) ViewHolder.get(convertView, R.id.title);
            View bottomview = ViewHolder.get(convertView, R.id.bottomview);
            LinearLayout itemlin = (LinearLayout) ViewHolder.get(convertView, R.id.itemlin);
            RelativeLayout shipinrelat = (RelativeLayout) ViewHolder.get(convertView, R.id.shipinrelat);
            ImageView view2 = (ImageView) ViewHolder.get(convertView, R.id.videopic);
            final ImageView view3 = (ImageView) ViewHolder.get(convertView, R.id.playvideo);
            final JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) ViewHolder.get(convertView, R.id.videoplayer);


            // The badge is always the elite marker; the isElite check below decides only whether
            // it is visible.
            zhiding.setBackgroundResource(R.mipmap.icon_jing_bg);
            zhiding.setText("精");

            final PostListBean tieziBean = mAdapterDatas.get(position);
            GlideUtils.disPlayimageOther(BbsHeadviewItemDetailActivity.this,mAdapterDatas.get(position).head,userpic);//头像
            username.setText(TextUtil.isValidate(tieziBean.name) ? tieziBean.name : "");
            times.setText(TextUtil.isValidate(tieziBean.date) ? tieziBean.date : "");
            // Every row shows the current section's name. Rows exist only after getDatalist ran,
            // which needs a non-null sectionsBean, so it is set here.
            fromwhere.setText(sectionsBean.name);
            zan.setText(TextUtil.isValidate(tieziBean.readed) ? tieziBean.readed : "0");
            message.setText(TextUtil.isValidate(tieziBean.reply) ? tieziBean.reply : "0");
            titles.setText(TextUtil.isValidate(tieziBean.title) ? "【" + tieziBean.title + "】" : "");

            // Only the exact string "true" shows the badge; a missing value or any other string
            // hides it.
            if (TextUtil.isValidate(tieziBean.isElite)) {
                if (tieziBean.isElite.equals("true")) {
                    zhiding.setVisibility(View.VISIBLE);
                } else {
                    zhiding.setVisibility(View.GONE);
                }
            } else {
                zhiding.setVisibility(View.GONE);
            }

            // A post with a video URL shows the player, with its thumbnail loaded into the
            // player's own thumbImageView, and hides the image grid. Without a video URL the
            // player is hidden and the grid is shown.
            if (TextUtil.isValidate(tieziBean.vids)) {
                shipinrelat.setVisibility(View.VISIBLE);
                noscrollview.setVisibility(View.GONE);
                videoplayer.setUp(tieziBean.vids, 0, "");
                GlideUtils.disPlayimageOther(BbsHeadviewItemDetailActivity.this, tieziBean.videoImgUrl, videoplayer.thumbImageView);
            } else {
                shipinrelat.setVisibility(View.GONE);
                noscrollview.setVisibility(View.VISIBLE);
            }



            itemlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), BbsDetailActivity.class).putExtra("id", tieziBean.id));
                }
            });
            // Column count follows the image count: 0 or 1 give one column, 2 give two, and 3 or
            // more give three. An empty or missing list also gets one column.
            if (TextUtil.isValidate(tieziBean.imgs)) {
                if (tieziBean.imgs.size() == 0) {
                    noscrollview.setNumColumns(1);
                } else if (tieziBean.imgs.size() == 1) {
                    noscrollview.setNumColumns(1);
                } else if (tieziBean.imgs.size() == 2) {
                    noscrollview.setNumColumns(2);
                } else if (tieziBean.imgs.size() == 3) {
                    noscrollview.setNumColumns(3);
                } else {
                    noscrollview.setNumColumns(3);
                }
            } else {
                noscrollview.setNumColumns(1);
            }
            // Inner adapter for the post's images. Its position parameter hides the outer row
            // position, so here it indexes tieziBean.imgs.
            noscrollview.setAdapter(new BaseListAdapter<ImgsBean>(tieziBean.imgs) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item_new, null);
                    }
                    final ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.bbspic);
                    // Each image is sized as a square with side (screenWidth minus 40dp) divided
                    // by the column count chosen above. Example: width 1080px and 40dp = 120px
                    // leave 960, so two images get 480px each and three or more get 320px each. An
                    // empty list gets 0 by 0.
                    if (TextUtil.isValidate(tieziBean.imgs)) {
                        if (tieziBean.imgs.size() == 0) {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                            bbspic.setLayoutParams(layoutParams);
                        } else if (tieziBean.imgs.size() == 1) {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 1;
                            layoutParams.height = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 1;
                            bbspic.setLayoutParams(layoutParams);
                        } else if (tieziBean.imgs.size() == 2) {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 2;
                            layoutParams.height = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 2;
                            bbspic.setLayoutParams(layoutParams);
                        } else if (tieziBean.imgs.size() == 3) {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 3;
                            layoutParams.height = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 3;
                            bbspic.setLayoutParams(layoutParams);
                        } else {
                            ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                            layoutParams.width = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 3;
                            layoutParams.height = (MyApplication.mDensityUtil.screenWidth - MyApplication.mDensityUtil.dip2px(40)) / 3;
                            bbspic.setLayoutParams(layoutParams);
                        }
                    } else {
                        ViewGroup.LayoutParams layoutParams = bbspic.getLayoutParams();
                        layoutParams.width = 0;
                        layoutParams.height = 0;
                        bbspic.setLayoutParams(layoutParams);
                    }
                    GlideUtils.disPlayimageOther(BbsHeadviewItemDetailActivity.this, tieziBean.imgs.get(position).imgPath, bbspic);
                    bbspic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return convertView;
                }
            });
            return convertView;
        }
    };



    @Override
    public void onClick(View v) {
        // Handles clicks only for the views given this activity as their listener: the back icon,
        // the message entry and the new-post icon. The new-post screen is passed the current
        // sectionsBean.
        switch (v.getId()) {
            case R.id.acbar_back_on://返回
                finish();
                break;
            case R.id.xinxire:
                startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                break;
            case R.id.editbbs:
                startActivity(new Intent(getApplicationContext(), SendBbsActivity.class).putExtra("sectionsBean",sectionsBean));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts again from page 1 and replaces the post list, the same load onResume performs.
        pageIndex = 1;
        if (sectionsBean != null) {
            getDatalist(sectionsBean.id, pageIndex, pagesize, null, 91);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for pageIndex, which already points one past the last page loaded, and appends the
        // result as a load-more (type 90).
        if (sectionsBean != null) {
            getDatalist(sectionsBean.id, pageIndex, pagesize, null, 90);
        }
    }
}
