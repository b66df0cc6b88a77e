/*
 * Lists a store's service orders for one status, chosen by the "ordertypeservice" intent extra,
 * and lets the store advance or delete those orders. initializeViews maps the extra once to a
 * title and to a server status string kept in ordertypestring. getData sends that string with the
 * logged-in user's store id. onResume and pull-down request page 1 and replace the list, while
 * pull-up requests pageIndex and appends. Results collect in mData and go to OrderAdapter, which
 * shows each order as a group held open with one child of status-specific buttons; those buttons
 * call upStatus or delateOrder, and each success reloads page 1.
 */
package jobnew.jqdiy.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.ServiceorderBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity handles both pull directions of the list itself; initializeViews sets the refresh
 * mode to BOTH so that both callbacks can fire.
 */
public class ServiceOrderActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    private ImageView acbar_back_on;
    /**
     * Raw status code from the intent, expected as "0" to "6". The adapter also reads it to choose
     * the header text, the visible buttons and where taps lead.
     */
    private String ordertypeservice;
    private TextView acbar_title_on;
    private View ztlview;
    private RelativeLayout xinxire;
    /**
     * Server status string matching ordertypeservice, sent as serveStat. It stays null when the
     * extra is missing or outside "0" to "6".
     */
    private String ordertypestring;
    /**
     * Orders loaded so far across every fetched page. A page-1 load replaces the list and a later
     * page is appended to it.
     */
    private ArrayList<ServiceorderBean> mData = new ArrayList<>();
    private PullToRefreshExpandableListView listview;
    private OrderAdapter adapterorder;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_order);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();

    }

    @Override
    protected void initializeViews() {
        // May be null or empty; the isValidate check below routes that case to the unknown-order
        // title with no server status set.
        ordertypeservice = getIntent().getStringExtra("ordertypeservice");

        ztlview = (View) findViewById(R.id.ztlview);
        // From API 19 on, the spacer view takes the status bar's height, so its colour fills the
        // strip under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        // Maps the code to a title and a server status, for example "2" gives serveStat
        // "sr_setout". A valid string outside 0 to 6 sets neither and leaves ordertypestring null.
        if (TextUtil.isValidate(ordertypeservice)) {
            if (ordertypeservice.equals("0")) {
                acbar_title_on.setText("待确认");
                ordertypestring = "sr_confirm";
            } else if (ordertypeservice.equals("1")) {
                acbar_title_on.setText("待付款");
                ordertypestring = "paying";
            } else if (ordertypeservice.equals("2")) {
                acbar_title_on.setText("待出发");
                ordertypestring = "sr_setout";
            } else if (ordertypeservice.equals("3")) {
                acbar_title_on.setText("待到位");
                ordertypestring = "sr_inplace";
            } else if (ordertypeservice.equals("4")) {
                acbar_title_on.setText("待结束");
                ordertypestring = "sr_over";
            } else if (ordertypeservice.equals("5")) {
                acbar_title_on.setText("退款/售后");
                ordertypestring = "sr_after";
            } else if (ordertypeservice.equals("6")) {
                acbar_title_on.setText("已完成");
                ordertypestring = "sr_completed";
            }
        } else {
            acbar_title_on.setText("未知订单");
        }
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);
        // Created with no data, so getGroupCount reports 0 until the first successful response
        // arrives.
        adapterorder = new ServiceOrderActivity.OrderAdapter(null);
        listview = (PullToRefreshExpandableListView) findViewById(R.id.pulllistview);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.getRefreshableView().setDividerHeight(0);
        // Null removes the expand arrow, since groups are kept open anyway.
        listview.getRefreshableView().setGroupIndicator(null);
        listview.setOnRefreshListener(this);
        // Returning true consumes group taps, so no group can be collapsed; together with
        // expandGroup in setData, every order stays open with its single child showing.
        listview.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        listview.getRefreshableView().setAdapter(adapterorder);
        // Checks RECORD_AUDIO for the package by name. If it is not granted, the code requests it
        // with request code 1 and shows a toast, and nothing here waits for the user's answer.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission("android.permission.RECORD_AUDIO", "jobnew.jqdiy"));
        if (!permission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
            T.showShort(getApplicationContext(), "请先开启应用权限！");
        }
    }

    /**
     * Left empty; loading happens in onResume, which runs after setup and again on every return to
     * this screen.
     */
    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging so each resume replaces the list with page 1 of the current status.
        pageIndex = 1;
        getData(pagesize, pageIndex, MyApplication.getLoginUserBean().storeId, ordertypestring, 91);

    }

    /*获取信息，freshType 91 重新加载第一页，90 加载下一页*/
    private void getData(int pageSize, int pageNo, String storeId, String serveStat, final int freshType) {
        // Builds the request envelope: info carries the user id, and data holds a params map
        // {storeId, serveStat} plus pageSize and pageNo beside it.
        APIService api = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> requstList = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("storeId", storeId);//店铺id
        params.put("serveStat", serveStat);//服务状态
        map.put("params", params);
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        requstList.setInfo(reqstInfo);
        requstList.setData(map);
        // Only the first load shows the dialog, because isFirst is cleared in onResponse and later
        // refreshes rely on the pull indicator. A failed first request leaves isFirst set, so the
        // next attempt shows the dialog again.
        if (isFirst)
            showLoadingDialog();
        String ms1 = JSON.toJSONString(requstList);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = api.serviceOrder(requstList);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Ends the pull indicator first, so it stops on every response, error responses
                // included.
                listview.onRefreshComplete();
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "result" entry comes back as a generic structure, so it is
                        // serialized back to JSON text and parsed into a list of ServiceorderBean.
                        String ms = JSON.toJSONString(response.body().getData().get("result"));
                        Log.i("jobnew.jqdiy", ms);
                        // freshType 91 replaces mData with the new page and empties the adapter
                        // first; 90 appends the page to the list already held.
                        if (freshType == 91) {
                            mData = (ArrayList<ServiceorderBean>) (JSON.parseArray(ms, ServiceorderBean.class));
                            adapterorder.setData(null);
                        } else {
                            mData.addAll(((JSON.parseArray(ms, ServiceorderBean.class))));
                        }
                        // Advances only after a successful page, so pageIndex then names the next
                        // page to request. For example, onResume sets 1, page 1 arrives and
                        // pageIndex becomes 2; pull-up then asks for 2, appends it and makes it 3.
                        // Error responses and failures leave it unchanged, so the same page is
                        // asked for again.
                        pageIndex++;
                        // Passing mData itself means the adapter and the activity share one list,
                        // and setData expands each group.
                        adapterorder.setData(mData);
                    } else {
                        // The server rejected the request, so the first error text from the
                        // response header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    // A non-success HTTP status.
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // Network failure or timeout: the indicator and dialog close, while the data and
                // pageIndex stay as they were.
                listview.onRefreshComplete();
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-down restarts at page 1 with freshType 91, which replaces the list.
        pageIndex = 1;
        getData(pagesize, pageIndex, MyApplication.getLoginUserBean().storeId, ordertypestring, 91);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-up asks for pageIndex, the page after the last one loaded, and appends it with
        // freshType 90.
        getData(pagesize, pageIndex, MyApplication.getLoginUserBean().storeId, ordertypestring, 90);

    }

    /*订单删除*/
    private void delateOrder(String orderType, String orderId) {
        // Unlike getData, orderType and orderId go straight into data without a params map, and
        // the loading dialog is shown whatever isFirst holds.
        APIService api = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> requstList = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderType", orderType);//订单类型
        map.put("orderId", orderId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        requstList.setInfo(reqstInfo);
        requstList.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(requstList);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = api.delateOrder(requstList);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "删除订单成功！");
                        // After a delete, paging restarts and page 1 of the same status is fetched
                        // again, replacing the list.
                        pageIndex = 1;
                        getData(pagesize, pageIndex, MyApplication.getLoginUserBean().storeId, ordertypestring, 91);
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
    /*订单状态变更*/
    private void upStatus(String orderType, String orderId,String param,String rmk ) {
        // Asks the server to set the order's state to param; the step buttons in getChildView call
        // it with orderType "service".
        APIService api = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> requstList = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orderType", orderType);
        map.put("orderId", orderId);
        map.put("state", param);
        // rmk is sent only when non-empty; each call in this class passes an empty string, so the
        // key is left out.
        if(TextUtil.isValidate(rmk)) {
            map.put("rmk", rmk);
        }
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        requstList.setInfo(reqstInfo);
        requstList.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(requstList);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = api.upOrderstatus(requstList);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "提交成功！");
                        // On success, paging restarts and page 1 of the current status is fetched
                        // again, replacing the list.
                        pageIndex = 1;
                        getData(pagesize, pageIndex, MyApplication.getLoginUserBean().storeId, ordertypestring, 91);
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
    /**
     * Shows each order as a group header with its order number and status text, plus one child
     * with image, name, price and action buttons. Both views read the same ServiceorderBean
     * through groupPosition.
     */
    private class OrderAdapter extends BaseExpandableListAdapter {

        /**
         * Holds the same list object as the activity's mData once setData(mData) has run; null
         * before that and during a reload.
         */
        ArrayList<ServiceorderBean> mdata;

        public OrderAdapter(ArrayList<ServiceorderBean> data) {
            mdata = data;
            notifyDataSetChanged();
        }

        public void setData(ArrayList<ServiceorderBean> data) {
            mdata = data;
            notifyDataSetChanged();
            // Groups are expanded after notifyDataSetChanged, so the new groups exist; a null or
            // empty list expands nothing.
            if (TextUtil.isValidate(data)) {
                for (int i = 0; i < data.size(); i++) {
                    ((ExpandableListView) listview.getRefreshableView()).expandGroup(i);
                }
            }
        }

        @Override
        public int getGroupCount() {
            // The null check lets the adapter hold null, which it does when created and briefly
            // during a reload.
            return TextUtil.isValidate(mdata) ? mdata.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per order, so getChildView only receives childPosition 0.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mdata.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group and child both resolve to the order itself.
            return mdata.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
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
            // Reuses a recycled header view when one is passed in; ViewHolder.get finds the child
            // views on it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.myorder_group_item, null);
            }
            TextView storename = ViewHolder.get(convertView, R.id.storename);
            TextView issend = ViewHolder.get(convertView, R.id.issend);
            RelativeLayout countlin = ViewHolder.get(convertView, R.id.countlin);
            issend.setTextColor(getResources().getColor(R.color.actionbgcolor));
            issend.setTextSize(12f);
            storename.setTextSize(12f);
            storename.setTextColor(getResources().getColor(R.color.txt66));
            // Falls back to the bare label when serveSn is empty.
            storename.setText(TextUtil.isValidate(mdata.get(groupPosition).serveSn) ? "订单编号:" + mdata.get(groupPosition).serveSn : "订单编号:");
            // The header text follows the screen's status code, not a field of the order, so every
            // group shows the same status. ordertypestring is set again to the value
            // initializeViews chose for that code.
            if (TextUtil.isValidate(ordertypeservice)) {
                if (ordertypeservice.equals("0")) {
                    issend.setText("待确认");
                    ordertypestring = "sr_confirm";
                } else if (ordertypeservice.equals("1")) {
                    issend.setText("待付款");
                    ordertypestring = "paying";
                } else if (ordertypeservice.equals("2")) {
                    issend.setText("待出发");
                    ordertypestring = "sr_setout";
                } else if (ordertypeservice.equals("3")) {
                    issend.setText("待到位");
                    ordertypestring = "sr_inplace";
                } else if (ordertypeservice.equals("4")) {
                    issend.setText("待结束");
                    ordertypestring = "sr_over";
                } else if (ordertypeservice.equals("5")) {
                    issend.setText("退款/售后");
                    ordertypestring = "sr_after";
                } else if (ordertypeservice.equals("6")) {
                    issend.setText("已完成");
                    ordertypestring = "sr_completed";
                }
            } else {
                acbar_title_on.setText("未知订单");
            }
            // The listener is replaced on each bind, so it captures the current groupPosition.
            // Code "5" opens after-sales handling and any other code opens the order detail.
            countlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ordertypeservice.equals("5")) {
                        // The after-sales screen receives the customer's appUserId and
                        // serveOrderId under "orderId".
                        startActivity(new Intent(getApplicationContext(), ServiceShouhouActivity.class).putExtra("appuserid", mData.get(groupPosition).appUserId).putExtra("orderId", mdata.get(groupPosition).serveOrderId));

                    } else {
                        // The detail screen receives serveId as "orderid" along with serveOrderId.
                        startActivity(new Intent(getApplicationContext(), ServiceorderdetailActivity.class).putExtra("orderid", mdata.get(groupPosition).serveId).putExtra("serveOrderId", mdata.get(groupPosition).serveOrderId));

                    }

                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_serviceorder_item, null);
            }
            LinearLayout bottomview = ViewHolder.get(convertView, R.id.bottomview);
            LinearLayout bottomlin = ViewHolder.get(convertView, R.id.bottomlin);
            View botomview = ViewHolder.get(convertView, R.id.botomview);
            LinearLayout btn_on = ViewHolder.get(convertView, R.id.btn_on);
            LinearLayout two_on = ViewHolder.get(convertView, R.id.two_on);
            // Taps on the two_on container do nothing; its child buttons get their own listeners
            // further down.
            two_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            TextView chufa = ViewHolder.get(convertView, R.id.chufa);
            TextView quredaowei = ViewHolder.get(convertView, R.id.quredaowei);
            TextView fuwuwancheng = ViewHolder.get(convertView, R.id.fuwuwancheng);
            TextView shanchuorder = ViewHolder.get(convertView, R.id.shanchuorder);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            TextView shopdanprice = ViewHolder.get(convertView, R.id.shopdanprice);
            TextView qrsh = ViewHolder.get(convertView, R.id.qrsh);
            TextView two_right = ViewHolder.get(convertView, R.id.two_right);
            TextView sqsh = ViewHolder.get(convertView, R.id.sqsh);
            TextView ckwl = ViewHolder.get(convertView, R.id.ckwl);
            LinearLayout ordercount_on = ViewHolder.get(convertView, R.id.ordercount_on);
            ImageView shoppic = ViewHolder.get(convertView, R.id.shoppic);
            // Loads the order image into shoppic through GlideUtils.
            GlideUtils.disPlayimageOther(ServiceOrderActivity.this, mdata.get(groupPosition).img, shoppic);
            shopname.setText(TextUtil.isValidate(mdata.get(groupPosition).serveName) ? mdata.get(groupPosition).serveName : "");
            // The price is shown as stored, with a currency prefix; an empty price shows a zero
            // amount.
            shopdanprice.setText(TextUtil.isValidate(mdata.get(groupPosition).price) ? "￥" + mdata.get(groupPosition).price : "￥0.00");
            // Opens a private chat with the customer's appUserId, and does nothing when that id is
            // empty.
            two_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mData.get(groupPosition).appUserId)) {
                        Log.i("jobnew.jqdiy", mData.get(groupPosition).appUserId);
                        RongIM.getInstance().startConversation(ServiceOrderActivity.this, Conversation.ConversationType.PRIVATE, mData.get(groupPosition).appUserId, "聊天标题");
                    }
                }
            });
            // Starts ConversationActivity and also opens a private chat with the customer; nothing
            // happens when appUserId is empty.
            qrsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isValidate(mData.get(groupPosition).appUserId)) {
                        startActivity(ConversationActivity.class);
                        Log.i("jobnew.jqdiy", mData.get(groupPosition).appUserId);
                        RongIM.getInstance().startConversation(ServiceOrderActivity.this, Conversation.ConversationType.PRIVATE, mData.get(groupPosition).appUserId, "聊天标题");
                    }
                }
            });
            // With one child per group, this first branch is the one taken: the bottom action area
            // shows and botomview hides.
            if (childPosition == 0) {
                bottomlin.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.VISIBLE);
                botomview.setVisibility(View.GONE);
            } else {
                bottomlin.setVisibility(View.GONE);
                bottomview.setVisibility(View.GONE);
                botomview.setVisibility(View.VISIBLE);
            }
            // Chooses the button set for the status. Codes 0, 1 and 5 show btn_on with the contact
            // button qrsh. Codes 2, 3, 4 and 6 show two_on with one button each: chufa,
            // quredaowei, fuwuwancheng and delete. Each branch sets visibility explicitly because
            // row views are recycled.
            if (TextUtil.isValidate(ordertypeservice)) {
                if (ordertypeservice.equals("1")) {
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                    qrsh.setText("联系顾客");
                } else if (ordertypeservice.equals("2")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    chufa.setVisibility(View.VISIBLE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.GONE);
                } else if (ordertypeservice.equals("3")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.VISIBLE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.GONE);
                } else if (ordertypeservice.equals("4")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.VISIBLE);
                    shanchuorder.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.GONE);
                } else if (ordertypeservice.equals("5")) {
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                    sqsh.setText("拒绝");
                    ckwl.setText("确认");
                    qrsh.setText("联系买家");
                } else if (ordertypeservice.equals("6")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.VISIBLE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.GONE);
                }else if (ordertypeservice.equals("0")) {
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    qrsh.setText("联系顾客");
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                }
            } else {
                // With no status code, the contact-button layout is used.
                btn_on.setVisibility(View.VISIBLE);
                two_on.setVisibility(View.GONE);
                sqsh.setVisibility(View.GONE);
                ckwl.setVisibility(View.GONE);
                qrsh.setVisibility(View.VISIBLE);
            }
            // Each step button moves the order to the next server status: chufa (shown for "2",
            // sr_setout) sends sr_inplace, quredaowei ("3") sends sr_over, and fuwuwancheng ("4")
            // sends sevaluate.
            chufa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upStatus("service",mdata.get(groupPosition).serveOrderId,"sr_inplace","");
                }
            });
            quredaowei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upStatus("service",mdata.get(groupPosition).serveOrderId,"sr_over","");
                }
            });
            fuwuwancheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upStatus("service",mdata.get(groupPosition).serveOrderId,"sevaluate","");

                }
            });
            // Delete is shown only in the completed list ("6"), and it sends serveOrderId, the
            // same id the status calls use.
            shanchuorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delateOrder("service",mdata.get(groupPosition).serveOrderId);
                }
            });
            // Routes the same way as a header tap: after-sales for "5", order detail for any other
            // code.
            ordercount_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ordertypeservice.equals("5")) {
                        startActivity(new Intent(getApplicationContext(), ServiceShouhouActivity.class).putExtra("appuserid", mData.get(groupPosition).appUserId).putExtra("orderId", mdata.get(groupPosition).serveOrderId));
                    } else {
                        startActivity(new Intent(getApplicationContext(), ServiceorderdetailActivity.class).putExtra("orderid", mdata.get(groupPosition).serveId).putExtra("serveOrderId", mdata.get(groupPosition).serveOrderId));
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; all interaction goes through the listeners set in
            // getChildView.
            return false;
        }
    }

    /**
     * Left empty; click listeners are attached in initializeViews.
     */
    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        // Handles the views that registered the activity as their listener: the back button
        // finishes the screen and xinxire opens MessageActivity.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
        }

    }
}
