/*
 * Shows the signed-in user's posted requirement orders as a paged pull-to-refresh list and lets
 * the user act on each one. getData posts a page request through Retrofit, then either replaces or
 * extends mData and hands it to the adapter. onResume, pull-down, returns from child screens and a
 * successful delete all restart from page 1, while pull-up asks for the next page. The adapter
 * maps each order's state string to a status label and two buttons, and the buttons' current text
 * decides what a tap does: open the detail screen, open payment, or call delateOrder. Every screen
 * opened from a row uses request code 212, so its return triggers a reload.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.setting.PayUiActivity;
import jobnew.jqdiy.bean.MyneedListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的需求
 */
public class MyneedActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Spacer at the top of the layout; from API 19 on it is sized to the status bar height, so
     * content sits below the immersive status bar.
     */
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    /**
     * A pull-to-refresh list view; initializeViews enables both pull directions on it.
     */
    private PullToRefreshListView function_gridview;
    /**
     * Orders currently shown. A page-1 load replaces this list and later pages are appended to it,
     * and it is then passed to adapter.setList.
     */
    private ArrayList<MyneedListBean> mData = new ArrayList<>();
    /**
     * Message entry in the title bar; clicking it opens MessageActivity.
     */
    private RelativeLayout xinxire;
    /**
     * Set when onActivityResult has already started a reload, so the onResume that follows the
     * returning screen skips a second identical request.
     */
    private boolean reloadedOnResult;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_myneed);
        setImmerseLayout();
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // Translucent status bars exist only from API 19, so below that the spacer keeps the
        // height from the layout file.
        if(Build.VERSION.SDK_INT>=19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("我的需求");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);

        function_gridview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // A divider height of 0 removes the ListView's own separators between order rows.
        function_gridview.getRefreshableView().setDividerHeight(0);
        // BOTH turns on pull-down, which calls onPullDownToRefresh to reload page 1, and pull-up,
        // which calls onPullUpToRefresh to fetch the next page.
        function_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        // adapter is declared further down, but field initializers run when the activity object is
        // constructed, before any lifecycle callback, so it is already set here.
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);

    }

    /**
     * Left empty because the first load happens in onResume, which runs each time the screen
     * becomes visible.
     */
    @Override
    protected void initializeData() {

    }

    /**
     * 获取数据
     */
    private void getData(String userId, int pageSize, final int pageNo, final int freshType) {
        /**
         * 1、获取数据源接口
         */
        APIService apiService = RetrofitManager.createApi(APIService.class);
        //请求数据对象
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        // The server pages by pageNo and pageSize; callers pass the inherited pageIndex, which
        // starts at 1 for a fresh list.
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        //info
        ReqstInfo reqstInfo = new ReqstInfo();
        // The user id travels in the info part of the request, separate from the paging data map.
        reqstInfo.setUserId(userId);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The loading dialog appears only while isFirst is true. Both callbacks clear it, so later
        // refreshes rely on the list's own pull indicator.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so they may touch views directly.
        Call<ResResult<Map<String, Object>>> call = apiService.getMyneeddata(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {

                isFirst = false;
                // Ends the pull indicator for a successful response and for an HTTP error alike.
                function_gridview.onRefreshComplete();
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Only the "list" entry of the data map is used. It is serialized back to
                        // JSON so fastjson can turn the generic map entries into MyneedListBean
                        // objects.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        // freshType 91 replaces the whole list with page 1. Any other value, such
                        // as the 90 sent by pull-up, appends to the list. A null parse result on
                        // append is skipped, so the earlier pages stay.
                        if (freshType == 91) {
                            mData = (ArrayList<MyneedListBean>) JSON.parseArray(ms, MyneedListBean.class);
                        } else {
                            ArrayList<MyneedListBean> nextPage = (ArrayList<MyneedListBean>) JSON.parseArray(ms, MyneedListBean.class);
                            if (nextPage != null) {
                                mData.addAll(nextPage);
                            }
                        }
                        // pageIndex advances after every successful load so that it always names
                        // the next page to fetch. For example, a page-1 load sets it to 2, and a
                        // pull-up then requests page 2 and leaves it at 3.
                        pageIndex++;
                        adapter.setList(mData);
                    } else {
                        // When the server rejects the request, the first error message from the
                        // response header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs on every response path, including loads where isFirst kept the dialog from
                // being shown.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // On a network failure or timeout, mData and pageIndex stay unchanged, so the next
                // pull asks for the same page again.
                closeLoadingDialog();
                function_gridview.onRefreshComplete();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    //删除需求订单
    private void delateOrder(String orderType, String orderId) {
        /**
         * 1、获取数据源接口
         */
        APIService apiService = RetrofitManager.createApi(APIService.class);
        //请求数据对象
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        // orderType tells the server which kind of order to delete; the row buttons always pass
        // "requirement".
        Map<String, Object> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("orderId", orderId);
        //info
        ReqstInfo reqstInfo = new ReqstInfo();
        // Unlike getData, which receives the user id from its caller, this method reads it from
        // the logged-in user directly.
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The dialog is shown for every delete, whatever the value of isFirst.
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.delateOrder(reqst);
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {

                // Clearing isFirst here also stops the follow-up reload from opening a second
                // dialog.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "删除订单成功！");
                        // After a delete, the list reloads from page 1 with freshType 91, so the
                        // removed order disappears and paging restarts from the beginning.
                        pageIndex = 1;
                        getData(MyApplication.getLoginUserBean().id, pagesize, pageIndex, 91);
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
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

    /**
     * Handles only the two title-bar views registered in initializeViews; the row buttons set
     * their own listeners in getView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from a screen started with code 212, Android calls onActivityResult
        // before onResume, and that call has already reloaded the list. The flag is cleared here
        // so only one request goes out. Any other resume, including the first start, reloads page
        // 1.
        if (reloadedOnResult) {
            reloadedOnResult = false;
            return;
        }
        pageIndex = 1;
        getData(MyApplication.getLoginUserBean().id, pagesize, pageIndex, 91);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 212 is the request code for every detail and payment screen started from a row. The
        // result code is not checked, so any return from those screens reloads the list.
        if (requestCode == 212) {
            reloadedOnResult = true;
            pageIndex = 1;
            getData(MyApplication.getLoginUserBean().id, pagesize, pageIndex, 91);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1 and replaces the list.
        pageIndex = 1;
        getData(MyApplication.getLoginUserBean().id, pagesize, pageIndex, 91);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passes the current pageIndex, which already points one past the last loaded page,
        // together with 90 so that the results are appended.
        getData(MyApplication.getLoginUserBean().id, pagesize, pageIndex, 90);
    }

    /**
     * Created with a null list; setList after each load supplies mData. getView reads rows from
     * the adapter's own mAdapterDatas.
     */
    private BaseListAdapter<MyneedListBean> adapter = new BaseListAdapter<MyneedListBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused convertView keeps its children, which ViewHolder.get
            // looks up on it, so every text, visibility and listener below is set again for each
            // position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_need_item, null);
            }
            TextView storename = ViewHolder.get(convertView, R.id.storename);
            TextView status = ViewHolder.get(convertView, R.id.status);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView price = ViewHolder.get(convertView, R.id.price);
            final TextView delate = ViewHolder.get(convertView, R.id.delate);
            final TextView toplay = ViewHolder.get(convertView, R.id.toplay);
            ImageView shoppic = ViewHolder.get(convertView, R.id.shoppic);
            LinearLayout countlin = ViewHolder.get(convertView, R.id.countlin);

            final MyneedListBean bean = mAdapterDatas.get(position);

            // Tapping the row body opens the detail screen for this orderId under code 212, so the
            // list reloads on return.
            countlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getApplicationContext(), MyneeddetailActivity.class).putExtra("orderId", bean.orderId), 212);
                }
            });
            GlideUtils.disPlayimageOther(MyneedActivity.this,bean.reqImg,shoppic);

            // The store name comes from the logged-in user rather than from the order, so every
            // row shows the same name; an invalid value shows as empty.
            storename.setText(TextUtil.isValidate(MyApplication.getLoginUserBean().storeName) ? MyApplication.getLoginUserBean().storeName : "");
            shopname.setText(TextUtil.isValidate(bean.srvName) ? bean.srvName : "");
            // totalPirce is prefixed with the yuan sign, and a missing price shows as "￥0.00".
            price.setText(TextUtil.isValidate(bean.totalPirce) ? "￥" + bean.totalPirce : "￥0.00");

            toplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Each orderState sets a status label plus the visibility and text of two buttons,
            // delate and toplay. The click listeners below choose their action from that text, so
            // the texts set here must match the strings they compare against.
            if (bean.orderState.equals("paying")) {//待付款
                status.setText("待付款");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.VISIBLE);
                delate.setText("");
                toplay.setText("支付");
            } else if (bean.orderState.equals("mr_delivery")) {//待发货，无按钮
                status.setText("待发货");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("mr_takeDelivery")) {
                status.setText("待收货");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("sevaluate")) {//待评价
                status.setText("待评价");
                delate.setVisibility(View.VISIBLE);
                toplay.setVisibility(View.VISIBLE);
                delate.setText("联系卖家");
                toplay.setText("评价");
            } else if (bean.orderState.equals("mr_completed")) {//已完成
                status.setText("已完成");
                delate.setVisibility(View.VISIBLE);
                toplay.setVisibility(View.VISIBLE);
                delate.setText("联系卖家");
                toplay.setText("删除订单");
            } else if (bean.orderState.equals("mr_afterSale")) {
                status.setText("退款/售后");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("mr_refundSucess")) {
                status.setText("退款成功");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("mr_cancel")) {//已作废
                status.setText("作废");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.VISIBLE);
                delate.setText("");
                toplay.setText("删除订单");
            } else if (bean.orderState.equals("sr_confirm")) {
                status.setText("待确认");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
                delate.setText("确认");
                toplay.setText("拒绝");
            } else if (bean.orderState.equals("sr_setout")) {
                status.setText("待出发");
                delate.setVisibility(View.VISIBLE);
                toplay.setVisibility(View.GONE);
                delate.setText("联系卖家");
                toplay.setText("");
            } else if (bean.orderState.equals("sr_inplace")) {
                status.setText("待到位");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("sr_over")) {
                status.setText("待结束");
                delate.setVisibility(View.VISIBLE);
                toplay.setVisibility(View.GONE);
                delate.setText("联系卖家");
                toplay.setText("");
            } else if (bean.orderState.equals("sr_after")) {
                status.setText("售后");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("sr_refundSucess")) {
                status.setText("退款成功");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("sr_cancel")) {
                status.setText("取消");
                delate.setVisibility(View.GONE);
                toplay.setVisibility(View.GONE);
            } else if (bean.orderState.equals("sr_completed")) {
                status.setText("已完成");
                delate.setVisibility(View.VISIBLE);
                toplay.setVisibility(View.VISIBLE);
                delate.setText("联系卖家");
                toplay.setText("删除订单");
            }

            // The action follows the button's current text. Both "联系卖家" and "确认" open the detail
            // screen under code 212, and empty or other text does nothing.
            delate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(delate.getText().toString())) {
                        if (delate.getText().toString().equals("联系卖家")) {
                            startActivityForResult(new Intent(getApplicationContext(), MyneeddetailActivity.class).putExtra("orderId", bean.orderId), 212);
                        } else if (delate.getText().toString().equals("确认")) {
                            startActivityForResult(new Intent(getApplicationContext(), MyneeddetailActivity.class).putExtra("orderId", bean.orderId), 212);

                        }
                    }
                }
            });

            // "删除订单" deletes at once through delateOrder with type "requirement". "拒绝" and "评价"
            // open the detail screen. "支付" opens PayUiActivity with pay type "need", a title, the
            // order id and the amount. All of these screens use 212, so finishing a payment
            // reloads the list.
            toplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(toplay.getText().toString())) {
                        if (toplay.getText().toString().equals("删除订单")) {//发布需求删除
                            delateOrder("requirement", bean.orderId);
                        } else if (toplay.getText().toString().equals("拒绝")) {
                            startActivityForResult(new Intent(getApplicationContext(), MyneeddetailActivity.class).putExtra("orderId", bean.orderId), 212);
                        } else if (toplay.getText().toString().equals("评价")) {
                            startActivityForResult(new Intent(getApplicationContext(), MyneeddetailActivity.class).putExtra("orderId", bean.orderId), 212);
                        } else if (toplay.getText().toString().equals("支付")) {
                            startActivityForResult(new Intent(getApplicationContext(), PayUiActivity.class).putExtra("paytype", "need")
                                    .putExtra("ordername", "发布需求").putExtra("orderNumber", bean.orderId).putExtra("paymoney", bean.totalPirce), 212);
                        }
                    }
                }
            });
            return convertView;
        }
    };
}
