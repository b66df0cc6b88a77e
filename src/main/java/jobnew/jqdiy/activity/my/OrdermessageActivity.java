/*
 * Shows a seller's order notifications in a list, with a long-press delete action. At startup it
 * first marks all order notices as read on the server, and only when that succeeds does it fetch
 * the notice list and hand it to the adapter. Deleting a row sends the notice id to the server
 * and, on success, reloads the whole list. The activity is also a RongIM user info provider. It
 * resolves an id through two store lookups, and each lookup pushes its result into RongIM's cache
 * when it arrives.
 */
package jobnew.jqdiy.activity.my;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.OrderNoticeList;
import jobnew.jqdiy.bean.SearchStoreBean;
import jobnew.jqdiy.bean.StoreDetailBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.RequestBuilderNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.IQGlide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The two refresh callbacks only close the refresh indicator. Pulling is disabled in
 * initializeViews, so the list is filled only by getSystemList.
 */
public class OrdermessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> ,RongIM.UserInfoProvider{

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private PullToRefreshListView function_gridview;
    private static final String TAG="OrdermessageActivity";
    private String messagetypr;
    /**
     * A successful list load replaces this list as a whole and does not append to it.
     */
    private ArrayList<OrderNoticeList> sysList=new ArrayList<>();
    /**
     * The adapter starts with no data. Rows appear once getSystemList passes a parsed list to
     * setList.
     */
    private BaseListAdapter<OrderNoticeList> adapter=new BaseListAdapter<OrderNoticeList>(null){
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.messagedetail_list_item,null);
            }
            final OrderNoticeList bean=mAdapterDatas.get(position);
            TextView tvName=ViewHolder.get(convertView, R.id.tv_time);
            TextView tvContent=ViewHolder.get(convertView, R.id.tv_content);
            TextView tvSN=ViewHolder.get(convertView, R.id.tv_sn);
            TextView tvStatus=ViewHolder.get(convertView, R.id.tv_status);
            ImageView imgPic=ViewHolder.get(convertView, R.id.im_pic);
            final LinearLayout lilayout=ViewHolder.get(convertView, R.id.outline);

            IQGlide.setImageRes(OrdermessageActivity.this, bean.getImageUrl(), imgPic);
            tvName.setText(bean.getDate());
            tvContent.setText(bean.getContent());
            // The order number is cleared explicitly when it is absent, because a recycled
            // convertView would otherwise keep the previous row's number.
            if(bean.getOrders()!=null&&bean.getOrders().getOrderNum()!=null){
                tvSN.setText("订单编号："+bean.getOrders().getOrderNum());
            }else {
                tvSN.setText("");
            }
            tvStatus.setText(bean.getOrderType());

            // The listener is set again on every bind, so the captured bean always matches the row
            // now shown. Returning false leaves the long press unconsumed by this listener.
            lilayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(lilayout,bean.id);
                    return false;
                }
            });

            return convertView;
        }
    };


    @Override
    protected void setContentview() {

        setContentView(R.layout.activity_ordermessage);
        // Registers the activity in SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // The status-bar spacer is sized to the status bar height only on API 19 and above, to go
        // with setImmerseLayout. Older devices keep the spacer's layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        messagetypr=getIntent().getStringExtra("messagetypr");
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("订单通知");

        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        function_gridview=(PullToRefreshListView)findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
        // With Mode.DISABLED, pull gestures never trigger onPullDownToRefresh or
        // onPullUpToRefresh.
        function_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
    }

    @Override
    protected void initializeData() {
        // Mark-read must finish before the list is loaded. If the mark-read call fails, the list
        // is not fetched at startup.
        setAllReadNotice();
    }

    private void setAllReadNotice(){
        // The request carries the logged-in user's id, type "order" and userType "seller".
        ReqstNew<Map<String, String>> reqstNew = new RequestBuilderNew()
                .put("userId", MyApplication.getLoginUserBean().getId())
                .put("type", "order")
                .put("userType", "seller")
                .build();

        Logger.json(JSON.toJSONString(reqstNew));

        // Both callbacks close this dialog before getSystemList may open its own.
        showLoadingDialog();

        ApiConfigSingletonNew.getApiconfig()
                .allReadNotice(reqstNew)
                .enqueue(new ResultHolderNew<Object>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Object o) {
                        // The dialog is closed before getSystemList runs, so only one loading
                        // dialog shows at a time.
                        closeLoadingDialog();
                        getSystemList();
                    }

                    @Override
                    public void onFail() {
                        closeLoadingDialog();
                    }
                });


    }
    /**
     * Sends the user id in the info part and "seller" as the data, then replaces sysList with the
     * returned "orderNoticeList".
     */
    private void getSystemList(){
        //加载订单通知列表
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData("seller");
        // The dialog depends on isFirst, which is set to false on the first response. A reload
        // started after a delete therefore shows no dialog of its own and relies on the dialog
        // opened by delateOrder.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Logger.json(ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.orderMessage(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call,
                                   Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "orderNoticeList" entry arrives as an untyped map value. Serializing
                        // it back to JSON and parsing that text with OrderNoticeList.class turns
                        // it into typed beans.
                        String ms = JSON.toJSONString(response.body().getData().get("orderNoticeList"));
                        Logger.json(ms);
                        sysList = (ArrayList<OrderNoticeList>) JSON.parseArray(ms,OrderNoticeList.class);
                        adapter.setList(sysList);
                    } else {
                        // When the HTTP call succeeds but the body reports failure, the first
                        // error message from the header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // The dialog is closed on every response path, whether the result is a success, a
                // body error or an HTTP error.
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
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();

                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        function_gridview.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        function_gridview.onRefreshComplete();
    }


    /**
     * Opens a popup holding a delete action above the long-pressed row. It is placed 110 px left
     * of the screen's horizontal centre and 100 px above the row's top on screen. For example, on
     * a 1080 px wide screen with the row at y=800, the popup appears at (430, 700).
     */
    private void showPop(View showView, final String id){
        View popview= getLayoutInflater().inflate(R.layout.notification_popwindow,null);
        TextView delatetxt=(TextView)popview.findViewById(R.id.delatetxt);

        final PopupWindow popupWindow;
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable are set together with a background drawable, so that
        // taps outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置显示的菜单框的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location =new int[2];
        showView.getLocationOnScreen(location);
        Log.e("ORderMessageActivity",showView.getY()+"---"+location[1]+"...."+popupWindow.getHeight());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width minus 110 gives the popup's left edge.
        int w_screen = dm.widthPixels/2-110;

        popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY,w_screen, location[1]-100);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        // The popup is dismissed right after the delete request is enqueued, without waiting for
        // the result.
        delatetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delateOrder(id);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Deletes one notice by the id taken from the row's bean. Once the server confirms, the full
     * list is fetched again instead of removing the item locally.
     */
    private void delateOrder(String id){
        //删除订单通知
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(id);

            // This dialog covers the delete request and is closed in both callbacks. On success it
            // closes after the reload request has been enqueued, not after the reload finishes.
            showLoadingDialog();

        String ms1 = JSON.toJSONString(reqst);
        Logger.json(ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.delateOrdermessage(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call,
                                   Response<ResResult<Map<String, Object>>> response) {
                // Setting isFirst here as well keeps the reload triggered below from opening a
                // second loading dialog.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Logger.json(ms);
                        T.showShort(getApplicationContext(), "删除成功！");
                        getSystemList();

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

        });}

    /**
     * Returns null straight away and starts two lookups, a store search and a store detail query,
     * both using the same request with the id as data. Each lookup that returns a store with an id
     * replaces RongIM's cached UserInfo for that id. If both succeed, the name and portrait from
     * the later response are the ones that stay.
     */
    @Override
    public UserInfo getUserInfo(final String s) {
        Log.e(TAG, "getUserInfo：" + s);
        final ReqstNew<String> mapReqst = new ReqstNew<>();
        mapReqst.setData(s);
        ApiConfigSingletonNew.getApiconfig().sonAccountSearchStore(mapReqst)
                .enqueue(new ResultHolderNew<SearchStoreBean>(this) {
                    @Override
                    public void onSuccess(SearchStoreBean searchStoreBean) {
                        // A missing bean, store or store id is ignored, so the cache is left
                        // untouched.
                        if (searchStoreBean == null || searchStoreBean.getSearchStore() == null || searchStoreBean.getSearchStore().getId() == null) {
                        } else {
                            String imgUrl = searchStoreBean.getSearchStore().getImgUrl();
                            // A null image URL gives a UserInfo with no portrait URI, so Uri.parse
                            // is never called with null.
                            UserInfo userInfo = new UserInfo(s, searchStoreBean.getSearchStore().getName(), imgUrl == null ? null : Uri.parse(imgUrl));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }

                    }

                    @Override
                    public void onFail() {

                    }
                });
        findUserById(s,mapReqst);

        return null;
    }
    /**
     * Looks up store details for the same id and request object as getUserInfo. When a store with
     * an id comes back, its name and image are written into RongIM's user info cache. Failures are
     * ignored.
     */
    private void findUserById(final String s, ReqstNew<String> mapReqst){
        ApiConfigSingletonNew.getApiconfig().sonAccountFindStore(mapReqst)
                .enqueue(new ResultHolderNew<StoreDetailBean>(this) {
                    @Override
                    public void onSuccess(StoreDetailBean o) {
                        // The cache is not updated unless the response has a store with a non-null
                        // id.
                        if (o == null || o.getStore() == null || o.getStore().getId() == null) {
                        } else {
                            String imgUrl = o.getStore().getImgUrl();
                            UserInfo userInfo = new UserInfo(s, o.getStore().getName(), imgUrl == null ? null : Uri.parse(imgUrl));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                    @Override
                    public void onFail() {

                    }
                });
    }

}
