/*
 * Shows a store's sell orders in a pull-to-refresh expandable list, where each group is one order
 * and each child is one item of that order, filtered by five status tabs in a horizontal scroller.
 * Tab clicks, pulls and returns from follow-up screens all call getData. getData pages through the
 * sellOrderlist endpoint and either replaces or appends to the shared mData list that OrderAdapter
 * renders. The ordertype intent extra picks the starting tab and must be 0 to 4, since it indexes
 * the five tab buttons. Each row's buttons depend on the order's status and lead to changeMoey,
 * shipping, after-sale handling, order details or a RongIM chat with the buyer.
 */
package jobnew.jqdiy.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.OrderBean;
import jobnew.jqdiy.bean.OrderBeanList;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull listener: a pull down reloads page 1, and a pull up loads the page
 * currently held in pageIndex.
 */
public class ShopOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    private RadioGroup rg_nav_content;
    private HorizontalScrollView mHsv;
    private ImageView iv_nav_indicator;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private RelativeLayout xinxire;
    private PullToRefreshExpandableListView listview;
    private View ztlview;
    /**
     * Pixel x of the tab indicator. Each tab is 255 px wide, so tab n starts at n * 255; for
     * example, tab 3 starts at 765.
     */
    private int currentIndicatorLeft = 0;
    /**
     * Serves both as the tab index and as the filter code in getData: 0 all, 1 paying, 2
     * mr_delivery, 3 mr_takeDelivery, 4 mr_afterSale.
     */
    private int orderType = 0;
    /**
     * Replaced by a freshly parsed list on every page-1 load, so no code should hold on to an old
     * reference; the adapter receives the new list through setData.
     */
    private ArrayList<OrderBean> mData = new ArrayList<>();  //所有数据列表
    private OrderAdapter adapterorder;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shop_order);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view takes the status bar height, so content starts below
        // the immersive status bar set up in setContentview.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("我的订单");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);
        mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        // Built over the still empty mData; rows appear only after a getData success calls
        // setData.
        adapterorder = new OrderAdapter(mData);
        listview = (PullToRefreshExpandableListView) findViewById(R.id.pulllistview);
        // BOTH enables pull down and pull up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.getRefreshableView().setDividerHeight(0);//不显示listview默认的分割线
        listview.getRefreshableView().setGroupIndicator(null);//去掉默认箭头
        listview.setOnRefreshListener(this);

        // Read before initView so that the tabs and indicator built next match the requested
        // status.
        orderType = getIntent().getIntExtra("ordertype", 0);
        // Returning true consumes the tap, so groups never collapse and stay expanded as setData
        // left them. Instead, the order's detail screen opens with its orderId, plus make only
        // when make is non-empty.
        listview.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (TextUtil.isValidate(mData.get(groupPosition).make)) {
                    startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("make", mData.get(groupPosition).make).putExtra("orderId", mData.get(groupPosition).orderId));
                } else {
                    //为空直接进入详情
                    startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("orderId", mData.get(groupPosition).orderId));
                }
                return true;
            }
        });
        listview.getRefreshableView().setAdapter(adapterorder);
        // initView must run before setListener, because setListener checks a tab by index and
        // needs the five buttons added by initNavigationHSV.
        initView();
        setListener();

        // Checks the record-audio permission for the package by name. If it is missing, asks once
        // with request code 1 and shows a toast; this class has no handler for the result.
        boolean  isgot=(getApplicationContext().getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, "jobnew.jqdiy") == PackageManager.PERMISSION_GRANTED);
        if (!isgot) {
            ActivityCompat.requestPermissions(ShopOrderActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            T.showShort(getApplicationContext(), "请先开启应用权限！");
        }




    }


    /**
     * 初始化
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        // Matches the 255 px width given to every tab button, so the indicator spans exactly one
        // tab.
        cursor_Params.width = 255;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        initNavigationHSV();
    }

    /**
     * 初始化头部RadioGroup
     */
    private void initNavigationHSV() {
        // Clearing first keeps the child index equal to the tab index whenever the tabs are
        // rebuilt.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < 5; i++) {
            final RadioButton rb = (RadioButton) getLayoutInflater().inflate(
                    R.layout.xinxian_radiogroup_item, null);
            // Using the loop index as the view id makes the checkedId reported by the RadioGroup
            // equal to the child index and to orderType.
            rb.setId(i);
            if (i == 0) {
                rb.setText("全部");
            } else if (i == 1) {
                rb.setText("待付款");
            } else if (i == 2) {
                rb.setText("待发货");
            } else if (i == 3) {
                rb.setText("待收货");
            } else if (i == 4) {
                rb.setText("售后");
            }
            rb.setBackgroundColor(this.getResources().getColor(R.color.white));
            rb.setLayoutParams(new LinearLayout.LayoutParams(255,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first call comes from performClick on tab 0 below while num is 0, and it
                    // sends no request. Later clicks map the label back to orderType, reset paging
                    // to page 1 and empty the visible list before the new request returns.
                    if (num != 0) {
                        if (rb.getText().toString().equals("全部")) {
                            orderType = 0;
                        } else if (rb.getText().toString().equals("待付款")) {
                            orderType = 1;
                        } else if (rb.getText().toString().equals("待发货")) {
                            orderType = 2;
                        } else if (rb.getText().toString().equals("待收货")) {
                            orderType = 3;
                        } else if (rb.getText().toString().equals("售后")) {
                            orderType = 4;
                        }
                        pageIndex = 1;
                        mData.clear();
                        adapterorder.setData(mData);
                        // freshType 91 tells getData to replace the list rather than append to it.
                        getData(orderType, pagesize, pageIndex, 91);
                    }
                    num++;

                }
            });
            if (i == 0) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // performClick runs this button's listener before the button is added to the
                // group; this is the click that the num check skips.
                rb.performClick();
            }
            rg_nav_content.addView(rb);
        }
    }

    //首次由performClick触发的点击不请求数据
    private int num = 0;

    /**
     * 设置监听
     */
    private void setListener() {
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After clearCheck the group reports -1, for which getChildAt returns null, so
                // this guard skips the cleared state.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Both branches set 13 dip, so checked and unchecked tabs end up the same
                    // size.
                    for (int i = 0; i < 5; i++) {
                        if (i == checkedId) {
                            RadioButton checked = (RadioButton) rg_nav_content
                                    .getChildAt(checkedId);
                            checked.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        } else {
                            RadioButton noCheck = (RadioButton) rg_nav_content.getChildAt(i);
                            noCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        }
                    }
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    // Scrolls so the checked tab lands where the third tab sits. With tab lefts 0,
                    // 255, 510, 765 and 1020, checking tab 4 scrolls to 1020 - 510 = 510. Tabs 0
                    // and 1 give a negative target, which HorizontalScrollView clamps to the
                    // start.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft()
                            : 0)
                            - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                    float sd = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    System.out.print("" + sd);
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                    .getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // fillAfter keeps the indicator at its end position after the 100 ms animation
                    // instead of letting it snap back.
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                }
            }
        });
        orderType = getIntent().getIntExtra("ordertype", 0);
        // Clearing first makes the setChecked below always fire onCheckedChanged, even when that
        // tab was already checked.
        rg_nav_content.clearCheck();
        ((RadioButton) rg_nav_content.getChildAt(orderType)).setChecked(true);
        float sd = ((RadioButton) rg_nav_content.getChildAt(orderType)).getLeft();
        System.out.print("" + sd);
        // Uses orderType * 255 instead of measured button positions; for example, orderType 2
        // moves the indicator to 510 px.
        TranslateAnimation animation = new TranslateAnimation(
                currentIndicatorLeft, orderType * 255, 0f, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);
        // Posting to the handler runs the scroll on a later main-thread turn rather than inside
        // this setup call.
        handler.sendEmptyMessage(0);
        iv_nav_indicator.startAnimation(animation);
        // Records where the indicator now sits, as the starting point for later tab animations.
        currentIndicatorLeft = orderType * 255;
    }

    //导航栏滚动到当前分类位置
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (orderType != 1) {
                mHsv.smoothScrollTo(orderType * 255, 0);
            }
        }
    };


    @Override
    protected void initializeData() {
        // Starts from page 1 with an empty list and requests the tab given by the ordertype extra,
        // with freshType 91 so the result replaces the list.
        pageIndex = 1;
        mData.clear();
        orderType = getIntent().getIntExtra("ordertype", 0);
        getData(orderType, pagesize, pageIndex, 91);
    }

    /**
     * 获取数据
     */
    private void getData(int ordertype, final int pageSize, int pageNo, final int freshType) {
        ReqstNew<Map<String, Object>> reqstNew = new ReqstNew<>();
        //分页及筛选参数
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        Map<String, String> map1 = new HashMap<>();
        map1.put("storeId", MyApplication.getLoginUserBean().getStoreId());
        // Only codes 0 to 4 set orderStatus; any other value sends params with storeId alone.
        if (ordertype == 0) {
            //全部
            map1.put("orderStatus", "");
        } else if (ordertype == 1) {
            //待付款
            map1.put("orderStatus", "paying");
        } else if (ordertype == 2) {
            //待发货
            map1.put("orderStatus", "mr_delivery");
        } else if (ordertype == 3) {
            //待收货
            map1.put("orderStatus", "mr_takeDelivery");
        } else if (ordertype == 4) {
            //售后
            map1.put("orderStatus", "mr_afterSale");
        }
        // Paging sits at the top level of data, while the filters are nested under params.
        map.put("params", map1);
        //base参数
        ReqstInfoNew reqstInfo = new ReqstInfoNew();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqstNew.setInfo(reqstInfo);
        reqstNew.setData(map);
        // The dialog shows only while isFirst is true; changeMoey sets it false, after which
        // reloads run without a dialog.
        if (isFirst) {
            showLoadingDialog();
        }

        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().sellOrderlist(reqstNew).enqueue(new ResultHolderNew<Object>(this) {


            @Override
            public void onSuccess(Object o) {
                // Re-serializes the body object and reads its result field as a JSON string
                // holding the order array.
                String jsonString = JSON.toJSONString(o);
                String ms = JSONObject.parseObject(jsonString).getString("result");
                Logger.json(ms);
                // For 91 the parsed list becomes mData itself, replacing the old list object;
                // setData(null) drops the adapter's old reference before the new list is set
                // below.
                if (freshType == 91) {
                    mData = (ArrayList<OrderBean>) JSON.parseArray(ms, OrderBean.class);
                    adapterorder.setData(null);
                } else {
                    // On later pages a null parse is ignored, so the existing rows stay.
                    ArrayList<OrderBean> nextPage = (ArrayList<OrderBean>) JSON.parseArray(ms, OrderBean.class);
                    if (nextPage != null) {
                        mData.addAll(nextPage);
                    }
                }
                // Advances after every success, even when the page came back empty. For example, a
                // first load with pageIndex 1 leaves it at 2, so the next pull up asks for page 2.
                pageIndex++;
                // setData also expands every group, so items show without a tap.
                adapterorder.setData(mData);
                closeLoadingDialog();
                listview.onRefreshComplete();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
                listview.onRefreshComplete();
            }

        });


    }


    /**
     * 修改订单金额
     */
    private void changeMoey(String total, String postage, String orderItemId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("total", total);
        map.put("postage", postage);
        map.put("orderItemId", orderItemId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);

        //base参数
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // Shown unconditionally; closed at the end of onResponse or in onFailure.
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.changeOrdermonry(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Any HTTP response, successful or not, turns off the loading dialog for later
                // getData calls.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);

                        T.showShort(getApplicationContext(), "修改金额成功！");
                        // The reload uses freshType 91, so the changed amounts replace the old
                        // rows.
                        pageIndex = 1;
                        getData(orderType, pagesize, pageIndex, 91);

                    } else {
                        //数据加载失败toast提示
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Closes the dialog opened at the start of this call; the getData started above
                // shows none of its own because isFirst is now false.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }


    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, and the message area opens MessageActivity.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Page 1 with freshType 91 replaces the list once the request succeeds; nothing is cleared
        // beforehand, so old rows stay visible until then.
        pageIndex = 1;
        getData(orderType, pagesize, pageIndex, 91);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // freshType 90 appends the page held in pageIndex, which getData advances on each success.
        getData(orderType, pagesize, pageIndex, 90);
    }

    /**
     * 订单适配器
     */
    private class OrderAdapter extends BaseExpandableListAdapter {
        ArrayList<OrderBean> mdata;

        public OrderAdapter(ArrayList<OrderBean> mdata) {
            this.mdata = mdata;
            notifyDataSetChanged();
        }

        /**
         * When the list passes TextUtil.isValidate, every group is expanded after the change, so
         * items are visible without tapping.
         */
        public void setData(ArrayList<OrderBean> data) {
            this.mdata = data;
            notifyDataSetChanged();
            //数据列表默认展开
            if (TextUtil.isValidate(mdata)) {
                for (int i = 0; i < data.size(); i++) {
                    listview.getRefreshableView().expandGroup(i);
                }
            }
        }

        @Override
        public int getGroupCount() {
            // Reports zero groups when TextUtil.isValidate rejects the list.
            return TextUtil.isValidate(mdata) ? mdata.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return TextUtil.isValidate(mdata.get(groupPosition).list) ? mdata.get(groupPosition).list.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return mdata.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mdata.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are constant and hasStableIds returns false, so the list view does not track
            // rows by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are recycled: a passed convertView is reused, and ViewHolder.get looks up its
            // children.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.myorder_group_item, null);
            }
            TextView storename = (TextView) ViewHolder.get(convertView, R.id.storename);
            TextView issend = (TextView) ViewHolder.get(convertView, R.id.issend);
            OrderBean orderBean = mdata.get(groupPosition);
            //订单编号
            storename.setText((TextUtil.isValidate(orderBean.orderNum) ? "订单编号:" + orderBean.orderNum : "订单编号:"));
            //支付情况
            issend.setText(TextUtil.isValidate(orderBean.orderStatusName) ? orderBean.orderStatusName + "" : "");

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Every button's state and listener is set again on each bind, because a recycled row
            // still carries the previous order's state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_order_item, null);
            }
            ImageView shoppic = (ImageView) ViewHolder.get(convertView, R.id.shoppic);
            TextView shopname = (TextView) ViewHolder.get(convertView, R.id.shopname);
            TextView shopdanprice = (TextView) ViewHolder.get(convertView, R.id.shopdanprice);
            TextView shopnum = (TextView) ViewHolder.get(convertView, R.id.shopnum);
            TextView countprice = (TextView) ViewHolder.get(convertView, R.id.countprice);
            TextView sqsh = (TextView) ViewHolder.get(convertView, R.id.sqsh);
            TextView ckwl = (TextView) ViewHolder.get(convertView, R.id.ckwl);
            TextView qrsh = (TextView) ViewHolder.get(convertView, R.id.qrsh);
            TextView guige = (TextView) ViewHolder.get(convertView, R.id.guige);//规格类型
            LinearLayout ordercount_on = (LinearLayout) ViewHolder.get(convertView, R.id.ordercount_on);
            LinearLayout bottomview = (LinearLayout) ViewHolder.get(convertView, R.id.bottomview);
            LinearLayout bottomlin = (LinearLayout) ViewHolder.get(convertView, R.id.bottomlin);
            View botomview = ViewHolder.get(convertView, R.id.botomview);
            LinearLayout btn_on = (LinearLayout) ViewHolder.get(convertView, R.id.btn_on);
            //商家特有
            LinearLayout two_on = (LinearLayout) ViewHolder.get(convertView, R.id.two_on);
            TextView two_left_fahuo = (TextView) ViewHolder.get(convertView, R.id.two_left_fahuo);//发货
            TextView two_right = (TextView) ViewHolder.get(convertView, R.id.two_right);//联系买家
            TextView two_left_change = (TextView) ViewHolder.get(convertView, R.id.two_left_change);//修改金额
            TextView changemoney = (TextView) ViewHolder.get(convertView, R.id.changemoney);
            TextView qure_tuihuo = (TextView) ViewHolder.get(convertView, R.id.qure_tuihuo);//确认退货

            // The item shown in this row; the order-level fields further down come from its group.
            OrderBeanList orderBeanList = mdata.get(groupPosition).list.get(childPosition);
            two_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            GlideUtils.disPlayimageOther(ShopOrderActivity.this, orderBeanList.merUrl, shoppic);
            guige.setText(TextUtil.isValidate(orderBeanList.speInfo) ? orderBeanList.speInfo : "");
            shopname.setText(TextUtil.isValidate(orderBeanList.merName) ? orderBeanList.merName : "");
            shopnum.setText(TextUtil.isValidate(orderBeanList.num) ? "X" + orderBeanList.num : "X0");
            shopdanprice.setText(TextUtil.isValidate(orderBeanList.price) ? "￥" + orderBeanList.price : "￥0.00");
            // Builds the footer text from the group. For example, 2 items with total 30 and
            // postage 5 give 共计2件商品 合计￥30(含运费￥5).
            countprice.setText("共计" + (TextUtil.isValidate(mData.get(groupPosition).list) ? mData.get(groupPosition).list.size() : "0") + "件商品 ");
            countprice.append(TextUtil.isValidate(mdata.get(groupPosition).total) ? "合计￥" + mdata.get(groupPosition).total :
                    "合计￥0.00");
            countprice.append(TextUtil.isValidate(mdata.get(groupPosition).postage) ? "(含运费￥" + mdata.get(groupPosition).postage + ")" :
                    "含运费￥0.00)");

            // Only an order's last item shows the footer with totals and buttons; the other items
            // show the divider instead, so each order gets one footer.
            if (childPosition == mdata.get(groupPosition).list.size() - 1) {
                bottomlin.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.VISIBLE);
                botomview.setVisibility(View.GONE);
            } else {
                bottomlin.setVisibility(View.GONE);
                bottomview.setVisibility(View.GONE);
                botomview.setVisibility(View.VISIBLE);
            }
            // Chooses the button bar for the order's status. two_on holds the seller actions
            // (ship, change amount), and btn_on is the three-button bar relabelled per status.
            // Views a branch does not touch keep the visibility from the row's previous binding,
            // and unlisted statuses change nothing.
            if (TextUtil.isValidate(mData.get(groupPosition).orderStatus)) {
                if (mData.get(groupPosition).orderStatus.equals("paying")) {
                    //待付款，申请售后不显示，查看物流不显示，确认收获不显示
                    btn_on.setVisibility(View.GONE);
                    // paying shows the seller bar with only the change-amount controls.
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    two_left_change.setVisibility(View.VISIBLE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);

                } else if (mData.get(groupPosition).orderStatus.equals("mr_delivery")) {
                    //待发货，申请售后不显示，查看物流不显示，确认收获不显示
                    btn_on.setVisibility(View.GONE);
                    // mr_delivery shows the seller bar with only the ship button.
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.VISIBLE);
                    two_left_change.setVisibility(View.GONE);
                    changemoney.setVisibility(View.GONE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (mData.get(groupPosition).orderStatus.equals("mr_takeDelivery")) {
                    //待收货，只显示联系买家
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    // Only qrsh is visible, relabelled below as contact buyer.
                    qrsh.setVisibility(View.VISIBLE);
                    sqsh.setText("");
                    ckwl.setText("查看物流");
                    qrsh.setText("联系买家");
                } else if (mData.get(groupPosition).orderStatus.equals("sevaluate")) {
                    //申请售后不显示，查看物流不显示，确认收获不显示
                    btn_on.setVisibility(View.GONE);
                    // sevaluate and the next branch, mr_completed, both show the seller bar with
                    // only changemoney visible.
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    two_left_change.setVisibility(View.GONE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (mData.get(groupPosition).orderStatus.equals("mr_completed")) {
                    //已完成，申请售后不显示，查看物流不显示，确认收获不显示
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    two_left_change.setVisibility(View.GONE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (mData.get(groupPosition).orderStatus.equals("mr_afterSale")) {
                    //售后
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                    if ("0".equals(mData.get(groupPosition).make)) {
                        sqsh.setVisibility(View.VISIBLE);
                        ckwl.setVisibility(View.VISIBLE);
                    } else if ("1".equals(mData.get(groupPosition).make)) {
                        sqsh.setVisibility(View.VISIBLE);
                        ckwl.setVisibility(View.VISIBLE);
                    } else if ("2".equals(mData.get(groupPosition).make)) {
                        sqsh.setVisibility(View.GONE);
                        ckwl.setVisibility(View.GONE);
                    }
                    sqsh.setText("确认退款");
                    ckwl.setText("拒绝退款");
                    qrsh.setText("联系买家");

                } else if (mData.get(groupPosition).orderStatus.equals("mr_refundSucess")) {
                    //退款成功，只显示联系买家
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                    sqsh.setText("确认退款");
                    ckwl.setText("拒绝退款");
                    qrsh.setText("联系买家");
                } else if (mData.get(groupPosition).orderStatus.equals("mr_cancel")) {
                    //已取消
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.GONE);
                }


            } else {
                // Without a status, both bars are hidden.
                btn_on.setVisibility(View.GONE);
                two_on.setVisibility(View.GONE);
            }


            // Opens the detail screen just like a group tap, passing make only when it is
            // non-empty.
            ordercount_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mData.get(groupPosition).make)) {
                        startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("make", mData.get(groupPosition).make).putExtra("orderId", mData.get(groupPosition).orderId));
                    } else {
                        startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("orderId", mData.get(groupPosition).orderId));
                    }
                }
            });
            qure_tuihuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            two_left_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改金额
                    View popview = getLayoutInflater().inflate(R.layout.change_ordermoney, null);
                    final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                    final EditText yunfei = (EditText) popview.findViewById(R.id.yunfei);
                    TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                    TextView queren = (TextView) popview.findViewById(R.id.queren);
                    ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                    TextUtil.setEditTextAccuracy(inputeditext, 2);
                    TextUtil.setEditTextAccuracy(yunfei, 2);
                    final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    queren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both fields must be non-empty after trimming. If so, the popup
                            // closes and the values go to changeMoey with this item's orderItemId.
                            if (TextUtil.isValidate(inputeditext.getText().toString().trim()) && TextUtil.isValidate(yunfei.getText().toString().trim())) {
                                popupWindow.dismiss();
                                changeMoey(inputeditext.getText().toString().trim(), yunfei.getText().toString().trim(), mdata.get(groupPosition).list.get(childPosition).orderItemId);
                            } else {
                                T.showShort(getApplicationContext(), "请输入金额和运费！");
                            }

                        }
                    });
                    outimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }
            });

            two_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系买家
                    if (TextUtil.isValidate(mData.get(groupPosition).appUserId)) {
                        startActivity(ConversationActivity.class);
                        Log.i("jobnew.jqdiy", mData.get(groupPosition).appUserId);
                        RongIM.getInstance().startConversation(ShopOrderActivity.this, Conversation.ConversationType.PRIVATE, mData.get(groupPosition).appUserId, "聊天标题");


                    }
                }
            });

            two_left_fahuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 919 makes onActivityResult reload page 1 when the shipping
                    // screen returns.
                    startActivityForResult(new Intent(getApplicationContext(), SendShopActivity.class).putExtra("orderId", mdata.get(groupPosition).orderId), 919);

                }
            });

            ckwl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mData.get(groupPosition).orderStatus)) {
                        // After-sale and refund-success orders open the after-sale screen for
                        // result 919, passing make or "" when it is absent. mr_takeDelivery opens
                        // the detail screen instead, and other statuses do nothing.
                        if (mData.get(groupPosition).orderStatus.equals("mr_refundSucess") || mData.get(groupPosition).orderStatus.equals("mr_afterSale")) {
                            startActivityForResult(new Intent(getApplicationContext(), ShouhouActivity.class).putExtra("orderId", mdata.get(groupPosition).orderId).putExtra("make", TextUtil.isValidate(mdata.get(groupPosition).make) ? mdata.get(groupPosition).make : ""), 919);

                        } else if (mData.get(groupPosition).orderStatus.equals("mr_takeDelivery")) {
                            //查看物流进入订单详情
                            if (TextUtil.isValidate(mData.get(groupPosition).make)) {
                                startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("make", mData.get(groupPosition).make).putExtra("orderId", mData.get(groupPosition).orderId));
                            } else {
                                //为空直接进入详情
                                startActivity(new Intent(getApplicationContext(), MyorderDetailActivity.class).putExtra("orderId", mData.get(groupPosition).orderId));
                            }
                        }

                    }
                }
            });
            sqsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mData.get(groupPosition).orderStatus)) {
                        // Same after-sale route as ckwl; other statuses ignore the tap.
                        if (mData.get(groupPosition).orderStatus.equals("mr_refundSucess") || mData.get(groupPosition).orderStatus.equals("mr_afterSale")) {
                            startActivityForResult(new Intent(getApplicationContext(), ShouhouActivity.class).putExtra("orderId", mdata.get(groupPosition).orderId).putExtra("make", TextUtil.isValidate(mdata.get(groupPosition).make) ? mdata.get(groupPosition).make : ""), 919);
                        }

                    }
                }
            });

            qrsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //联系买家
                    if (TextUtil.isValidate(mData.get(groupPosition).appUserId)) {
                        Log.i("jobnew.jqdiy", mData.get(groupPosition).appUserId);
                        RongIM.getInstance().startConversation(ShopOrderActivity.this, Conversation.ConversationType.PRIVATE, mData.get(groupPosition).appUserId, "与客服聊天中...");
                    }

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so taps reach only the listeners set inside each row.
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 919 is the request code of the ship and after-sale launches. Any result code, including
        // a cancel, reloads page 1 of the current tab.
        if (requestCode == 919) {
            pageIndex = 1;
            getData(orderType, pagesize, pageIndex, 91);
        }

    }
}
