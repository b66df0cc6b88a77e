/*
 * Shows one of the seller's artworks with the bids placed on it, and lets the seller accept one
 * bid as the order. The base activity's setup hooks read the intent extras, find the header views
 * and start two parallel requests: getArtworkDetails fills the header and the image carousel, and
 * getSellerBiddingList fills the bid list in result. Pull-to-refresh reloads both from page 1, and
 * load-more appends further pages. The row adapter records the single chosen bid in IndexBeanItem,
 * which onClick checks before getartBiddingSureOrder sends that bid to the server.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.DateUtis;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ArtworkDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.JingJiaTouBiaoBean;
import jobnew.jqdiy.activity.artwork.bean.JingJiaTouBiaoCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.JingJiaTouBiaoCanShuChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.CommonUtils;
import jobnew.jqdiy.util.GetDollor;
import jobnew.jqdiy.view.AutoScrollViewPager;
import jobnew.jqdiy.view.XListView;

/**
 * 作品管理
 */
public class ArtworkManageDetailsAty extends BaseActivity implements XListView.IXListViewListener {
    private ImageView iv_back, iv_edit;
    private XListView xlist_view;
    private TextView tv_queding;
    private View headView;
    private TextView title, renminbi, meiyuan, baoliujia, toubiao, daojishi, beizhu;
    private Context context;
    private AutoScrollViewPager mPosterPager;//轮播图
    private PosterPagerAdapter mPosterPagerAdapter;
    private LinearLayout pointsLayout;
    private List<ImageView> points;
    private View ztlview; //沉浸式title
    /**
     * Bids shown in the list; this same list instance is what the adapter gets, and the row clicks
     * and the order request index into it.
     */
    private ArrayList<JingJiaTouBiaoBean.JingJiaTouBiaoChildBean> result = new ArrayList<>();
    /**
     * False for a first-page or refresh request, so the response replaces result; true for
     * load-more, so the response is appended.
     */
    private boolean isload = false;
    private int pageSize = 10;
    /**
     * 1-based page number of the next request; it rises by one after each successful page
     * response.
     */
    private int pageIndex = 1;
    /**
     * Last selected carousel page (a virtual position, not an image index), kept so the dots can
     * be redrawn on the same image when the banner is rebuilt.
     */
    private int index = 0;
    /**
     * Number of carousel images; the adapter and the dots map every virtual page position into
     * 0..bannerCount-1 with it.
     */
    private int bannerCount = 0;
    ArtworkDetailsBean artworkDetailsBean;
    private ArrayList<ArtworkDetailsBean.ArtworkDetailsChildBean.ImageItemClass> data = new ArrayList<>();
    private String artworkId = "";
    /**
     * String passed with the yuan price to GetDollor to get the dollar text; read from
     * preferences, with the literal default used when nothing is stored.
     */
    private String rate;
    private String artworkstatus;//编辑时判断状态
    /**
     * Position in result of the bid the seller ticked, or -1 when none is chosen; confirming is
     * refused while it is -1.
     */
    private Integer IndexBeanItem = -1;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artwork_manage_details);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
        if (getIntent() != null) {
            // artworkId keys every request below, and artworkstatus decides whether the edit
            // button may open the editor.
            artworkId = getIntent().getStringExtra("artworkId");
            artworkstatus = getIntent().getStringExtra("artworkstatus");//编辑根据不同传值
        }
    }

    @Override
    protected void initializeViews() {
        SharePreHelper mSharePreHelper = SharePreHelper.getIns();
        mSharePreHelper.initialize(this, "getRate");
        rate = mSharePreHelper.getShrepreValue("getRate", "0.1456");
        xlist_view = (XListView) findViewById(R.id.xlist_view);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
        // All the detail views live in a header row of the list, so they scroll together with the
        // bids.
        headView = LayoutInflater.from(context).inflate(R.layout.head_artwork_manage_details, null);
        xlist_view.addHeaderView(headView);
        ztlview = headView.findViewById(R.id.ztlview);
        mPosterPager = (AutoScrollViewPager) headView.findViewById(R.id.asv_viewpager);
        pointsLayout = (LinearLayout) headView.findViewById(R.id.points);
        iv_back = (ImageView) headView.findViewById(R.id.iv_back);
        iv_edit = (ImageView) headView.findViewById(R.id.iv_edit);
        title = (TextView) headView.findViewById(R.id.title);
        renminbi = (TextView) headView.findViewById(R.id.renminbi);
        meiyuan = (TextView) headView.findViewById(R.id.meiyuan);
        baoliujia = (TextView) headView.findViewById(R.id.baoliujia);
        toubiao = (TextView) headView.findViewById(R.id.toubiao);
        daojishi = (TextView) headView.findViewById(R.id.daojishi);
        beizhu = (TextView) headView.findViewById(R.id.beizhu);

    }

    @Override
    protected void initializeData() {
        // From KitKat on, the spacer view is given the status bar's height so the header content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));//获取状态栏的高度,沉浸式使用
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.touming));//沉浸式title 背景透明
        // Load-more stays off until a bid page arrives holding a full pageSize of items.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        // Both requests run at once; the bid list callbacks also close the loading dialog, so the
        // dialog closes when either response comes back first.
        getArtworkDetails();
        getSellerBiddingList();
    }

    private void getArtworkDetails() {
        // userId is sent as an empty string when the logged-in user bean has no valid id.
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("artId", artworkId)
                .put("type", "seller")
                .put("userId", TextUtil.isValidate(MyApplication.getLoginUserBean().id) ? MyApplication.getLoginUserBean().id : "")
                .build();
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().artworkDetails(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(data));
                // The untyped response is serialised back to JSON and parsed into the bean,
                // because the callback only gives an Object.
                artworkDetailsBean = JSON.parseObject(JSON.toJSONString(data), ArtworkDetailsBean.class);
                if (artworkDetailsBean.artVo != null) {
                    // The carousel is rebuilt only when the response has images; with none, the
                    // images from an earlier load stay in place.
                    if (artworkDetailsBean.artVo.voList != null && artworkDetailsBean.artVo.voList.size() > 0) {
                        ArtworkManageDetailsAty.this.data.clear();
                        ArtworkManageDetailsAty.this.data.addAll(artworkDetailsBean.artVo.voList);
                        bannerCount = ArtworkManageDetailsAty.this.data.size();
                        setBannerData();
                    }
                    title.setText(artworkDetailsBean.artVo.name);
                    renminbi.setText("¥" + artworkDetailsBean.artVo.price);
                    String dd = GetDollor.getDollor(artworkDetailsBean.artVo.price, rate);
                    // The locally computed dollar value wins; the server's dollar field is shown
                    // only when the computation gives no valid text.
                    String s = TextUtil.isValidate(dd) ? dd : artworkDetailsBean.artVo.dollar;
                    meiyuan.setText("$" + s);
                    baoliujia.setText("保留价：" + artworkDetailsBean.artVo.reservePrice);
                    toubiao.setText("投标人：" + artworkDetailsBean.artVo.tenderNum + "个");
                    daojishi.setText("倒计时：" + artworkDetailsBean.artVo.countdown);
                    beizhu.setText(artworkDetailsBean.artVo.remark);
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    private void getSellerBiddingList() {
        // Paging request: page size and current pageIndex, filtered by artId, with the total
        // record count sent as 0.
        final JingJiaTouBiaoCanShuBean baoLiuJiaBean = new JingJiaTouBiaoCanShuBean();
        JingJiaTouBiaoCanShuChildBean baoLiuJiaChildBean = new JingJiaTouBiaoCanShuChildBean();
        baoLiuJiaBean.setTotalRecords("0");
        baoLiuJiaBean.setPageSize("" + pageSize);
        baoLiuJiaBean.setPageNo("" + pageIndex);
        baoLiuJiaChildBean.setArtId(artworkId);
        baoLiuJiaBean.setParams(baoLiuJiaChildBean);
        ReqstNew<Object> reqstNew = new ReqstNew<>();
        reqstNew.setData(baoLiuJiaBean);
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().sellerBiddingList(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(data));
                // Advances the page for the next load-more, e.g. from 1 to 2 after the first page.
                pageIndex++;
                // The list may be replaced below, so a selection made against the old list is
                // cleared.
                IndexBeanItem = -1;
                JingJiaTouBiaoBean mybean = JSON.parseObject(JSON.toJSONString(data), JingJiaTouBiaoBean.class);
                // An empty or missing bid list clears the rows only on a first-page load; on
                // load-more the rows already shown are kept, and the load-more setting is left
                // unchanged.
                if (mybean == null || !TextUtil.isValidate(mybean.artBidding)) {
                    if (!isload) {
                        result.clear();
                    }
                } else {
                    if (!isload) {
                        result.clear();
                        result.addAll(mybean.artBidding);
                        // A full page suggests more may follow: with pageSize 10, a page of 10
                        // turns load-more on and a page of 7 turns it off.
                        if (mybean.artBidding.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        result.addAll(mybean.artBidding);
                        if (mybean.artBidding.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    }
                }
                // Hands the same list to the adapter so the rows are redrawn from result.
                adapter.setList(result);
            }

            @Override
            public void onFail() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void initializeonclick() {
        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_queding:
                // Confirming needs a ticked bid; otherwise a toast asks the seller to choose the
                // highest price.
                if (IndexBeanItem==-1){
                    Toast.makeText(context,"请选择一个最高价",Toast.LENGTH_SHORT).show();
                }else {
                    getartBiddingSureOrder();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit://编辑
                try {
                    // A positive count blocks editing; a non-number, or a tap before the details
                    // have loaded, throws and ends in the catch below with a data-error toast.
                    if (artworkDetailsBean.getArtVo().getCountNum()!=null&&!"".equals(artworkDetailsBean.getArtVo().getCountNum())){
                        int i = Integer.parseInt(artworkDetailsBean.getArtVo().getCountNum());

                        if (i>0){
                            Toast.makeText(context,"竞价开始，无法进行编辑", Toast.LENGTH_SHORT).show();
                            // Leaves the switch, so the status checks and the editor are skipped.
                            break;
                        }
                    }


                    // presell means bidding has started and sell means the work is sold; only
                    // other states open the editor with the store and artwork ids.
                    if ("presell".equals(artworkstatus)) {
                        Toast.makeText(getApplicationContext(), "竞价开始，无法进行编辑", Toast.LENGTH_SHORT).show();
                    } else if ("sell".equals(artworkstatus)) {

                        Toast.makeText(getApplicationContext(), "已出售，无法进行编辑", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this, CollectionDetailsAty.class);
                        intent.putExtra("storeId", artworkDetailsBean.artVo.getStoreId());
                        intent.putExtra("artId", artworkDetailsBean.artVo.getId());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("数据异常：",e.getMessage());
                    Toast.makeText(context,"数据异常",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void getartBiddingSureOrder() {
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> stringHashMap = new HashMap<>();
        // Store id comes from the loaded details, and buyer, artwork and price from the chosen bid
        // row.
        stringHashMap.put("storeId", "" + artworkDetailsBean.artVo.getStoreId());
        // The order is built from the bid at IndexBeanItem, so that index has to match the current
        // result list; a refreshed list resets the index to -1 when it arrives.
        stringHashMap.put("artId", "" + result.get(IndexBeanItem).getArtId());
        stringHashMap.put("userId", "" + result.get(IndexBeanItem).getAppUserId());
        stringHashMap.put("price", result.get(IndexBeanItem).getPrice());
        reqstNew.setData(stringHashMap);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().artBiddingSureOrder(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                closeLoadingDialog();
                Toast.makeText(ArtworkManageDetailsAty.this,"竞价成功",Toast.LENGTH_SHORT).show();
                // After the server accepts the order the screen closes.
                finish();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    private void setBannerData() {
        // The old dots are removed first because a refresh can run this again, and initPoints
        // would otherwise add a second row of dots.
        pointsLayout.removeAllViews();
        initPoints();
        initPoster();
    }

    private void initPoints() {
        points = new LinkedList<ImageView>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context,
                6));
        // Each dot is 6dp square, but its side margins are 8 raw pixels.
        lp.setMargins(8, 0, 8, 0);
        for (int i = 0; i < bannerCount; i++) {
            ImageView point = new ImageView(context);
            // Highlights the dot of the image being shown; with index 0 and 3 images, dot 0 is
            // lit.
            if (i == index % bannerCount) {
                point.setImageResource(R.drawable.cir_home_vp_choice_shap);
            } else {
                point.setImageResource(R.drawable.cir_home_vp_nochoice_shap);
            }
            point.setLayoutParams(lp);

            points.add(point);

            pointsLayout.addView(point);
        }
    }

    private void initPoster() {
        mPosterPagerAdapter = new PosterPagerAdapter();
        mPosterPager.setAdapter(mPosterPagerAdapter);
        // The pager starts far from position 0 so the user can swipe backwards at once; with 3
        // images it starts at 1500, and 1500 % 3 = 0 shows the first image.
        mPosterPager.setCurrentItem(500 * (bannerCount));
        // With a single image there is no auto-scroll, no page listener and no touch handling, so
        // its dot stays lit from initPoints.
        if (data.size() > 1) {
            mPosterPager.setInterval(2000);
            mPosterPager.setOnPageChangeListener(new PosterPageChange());
            mPosterPager.setSlideBorderMode(1);
            mPosterPager.startAutoScroll();
            mPosterPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Auto-scroll pauses while a finger is down and resumes on move or lift;
                    // returning false lets the pager still handle the swipe.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosterPager.stopAutoScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                            mPosterPager.startAutoScroll();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mPosterPager.startAutoScroll();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private class PosterPagerAdapter extends PagerAdapter {


        // 无限循环轮播
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Maps the virtual page to an image, e.g. position 1501 with 3 images loads image 1;
            // the error placeholder is a plain colour.
            Glide.with(context).load(ArtworkManageDetailsAty.this.data.get(position % bannerCount).getUrl()).error(R.color.d2d2d2).into(imageView);
            container.addView(imageView);
            // The listener gets the real image index, not the virtual page position.
            imageView.setOnClickListener(new PosterClickListener(position % bannerCount));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Click handler for one carousel page, holding the image index it was built with.
     */
    private class PosterClickListener implements View.OnClickListener {


        private int position;

        public PosterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }


    /**
     * Keeps the dot row in step with the page the carousel lands on.
     */
    private class PosterPageChange implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored so a later rebuild of the dots starts on the same image.
            index = position;
            // Every dot is reset before one is lit, because the previous page is not tracked here.
            for (int i = 0; i < bannerCount; i++) {
                points.get(i).setImageResource(
                        R.drawable.cir_home_vp_nochoice_shap);
            }
            points.get(position % bannerCount).setImageResource(
                    R.drawable.cir_home_vp_choice_shap);
        }

    }

    /**
     * Created with no data; rows appear once a response passes result in through setList.
     */
    private BaseListAdapter<JingJiaTouBiaoBean.JingJiaTouBiaoChildBean> adapter = new BaseListAdapter<JingJiaTouBiaoBean.JingJiaTouBiaoChildBean>(null) {


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible, and ViewHolder.get looks up each child view of the
            // row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_jingbiao_people, null);
            }
            ImageView iv_jingbiao = ViewHolder.get(convertView, R.id.iv_jingbiao);
            TextView name = ViewHolder.get(convertView, R.id.name);

            RelativeLayout relayout = ViewHolder.get(convertView, R.id.relayout_people);
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView address = ViewHolder.get(convertView, R.id.address);
            TextView chujia = ViewHolder.get(convertView, R.id.chujia);
            final ImageView ivIschecked = (ImageView) ViewHolder.get(convertView, R.id.img_item_people);
            // Rows read the adapter's own list, which is the same result instance the click
            // handler below changes.
            final JingJiaTouBiaoBean.JingJiaTouBiaoChildBean bean = mAdapterDatas.get(position);
            Glide.with(context).load(bean.headPortrait).error(R.color.d2d2d2).into(iv_jingbiao);
            name.setText(bean.name);
            // The time string goes through BigDecimal so exponent forms parse as a long, e.g.
            // 1.5E12 becomes 1500000000000 before formatting.
            time.setText(DateUtis.getSimpleDateFormat(Long.parseLong(new BigDecimal(bean.getCreateTime()).toPlainString())));
            address.setText(""+ bean.getAddress());
            chujia.setText("出价：¥"+bean.getPrice());
            // The tick shows the checked flag stored on the bid itself, so it survives row reuse
            // and redraws.
            if (bean.getChecked()) {
                ivIschecked.setImageResource(R.mipmap.icon_item_people_true);
            } else {
                ivIschecked.setImageResource(R.mipmap.icon_item_people_false);
            }
            relayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Single choice: tapping the ticked row unticks it, tapping another clears all
                    // ticks and ticks that one, e.g. ticking row 2 while row 0 is ticked leaves
                    // only row 2.
                    if (bean.getChecked()) {
                        result.get(position).setChecked(false);
                    } else {
                        for (int i = 0; i < result.size(); i++) {
                            result.get(i).setChecked(false);
                        }
                        result.get(position).setChecked(true);
                    }
                    // Mirrors the tick into the index the confirm button uses; -1 after an untick.
                    IndexBeanItem = result.get(position).getChecked() ? position : -1;
                    // Setting the list again redraws all rows so the cleared ticks disappear too.
                    adapter.setList(result);
                }
            });
            return convertView;
        }
    };

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1 and replaces, not appends, the bids, and also reloads
        // the details and carousel.
        isload = false;
        pageIndex = 1;
        getArtworkDetails();
        getSellerBiddingList();
    }

    @Override
    public void onLoadMore() {
        // Same request as getSellerBiddingList but marked as load-more, so its response is
        // appended to the rows already shown.
        isload = true;
        // Body matches the first-page request; only pageIndex differs, being the page after the
        // last one received.
        final JingJiaTouBiaoCanShuBean baoLiuJiaBean = new JingJiaTouBiaoCanShuBean();
        JingJiaTouBiaoCanShuChildBean baoLiuJiaChildBean = new JingJiaTouBiaoCanShuChildBean();
        baoLiuJiaBean.setTotalRecords("0");
        baoLiuJiaBean.setPageSize("" + pageSize);
        baoLiuJiaBean.setPageNo("" + pageIndex);
        baoLiuJiaChildBean.setArtId(artworkId);
        baoLiuJiaBean.setParams(baoLiuJiaChildBean);
        ReqstNew<Object> reqstNew = new ReqstNew<>();
        reqstNew.setData(baoLiuJiaBean);
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().sellerBiddingList(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(data));
                // Moves on to the following page for the next load-more.
                pageIndex++;
                JingJiaTouBiaoBean mybean = JSON.parseObject(JSON.toJSONString(data), JingJiaTouBiaoBean.class);
                // An empty page during load-more leaves the existing rows in place.
                if (mybean == null || !TextUtil.isValidate(mybean.artBidding)) {
                    if (!isload) {
                        result.clear();
                    }
                } else {
                    if (!isload) {
                        result.clear();
                        result.addAll(mybean.artBidding);
                        if (mybean.artBidding.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        result.addAll(mybean.artBidding);
                        // A short page means this was the last one, so load-more is turned off; a
                        // full page keeps it on.
                        if (mybean.artBidding.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    }
                }
                // Redraws the list with the appended bids.
                adapter.setList(result);
            }

            @Override
            public void onFail() {
                // On failure only the pull indicators and the dialog are reset; pageIndex is not
                // advanced, so the next load-more asks for the same page again.
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
            }
        });
    }

}
