/*
 * Shows one service order's details and lets the user act on it. initializeViews binds the widgets
 * and reads the serveOrderId intent extra. initializeData calls getdata, whose Retrofit callback
 * stores the response in mBean and gold and then calls upUI, which fills the screen and picks the
 * visible action button from mBean.status. onClick sends the remark (saveBeizhu), a status change
 * (upStatus) or a delete (delateOrder), all for the same serveOrderId. The first two fetch the
 * details again on success, so the screen is redrawn from a new mBean, while a successful delete
 * closes the activity.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.SerPicturesBean;
import jobnew.jqdiy.bean.ServiceContentBean;
import jobnew.jqdiy.bean.ServiceorderDetailBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with SysApplication at creation, so it joins the activity list kept there alongside
 * the rest of the app's screens.
 */
public class ServiceorderdetailActivity extends BaseActivity {

    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private View ztlview;
    private ScrollView scrlview;
    private ListView scrollcontent;
    /**
     * Widgets filled by upUI; zhuangtai holds the status label, and two_left_fahuo, chufa,
     * quredaowei, fuwuwancheng and shanchuorder are the status-dependent action buttons.
     */
    private TextView textView, textView3,zhuangtai,lianxiren, countprice, yunfei,
            shifukuan, usejinbi, creattime, paytime, servicetime, shopname, shopdanprice, two_left_fahuo, chufa,
            quredaowei, fuwuwancheng, shanchuorder;
    private TextView storename,addresss;
    private EditText beizhu;
    private LinearLayout service_content;
    private LinearLayout payline, two_on,storeinfo;
    private TextView liuyan;
    private ImageView shoppic;
    private RelativeLayout xinxire;
    /**
     * serveOrderId comes from the intent and is the id sent with every request here; gold is
     * copied from the detail response's "gold" entry and shown in usejinbi.
     */
    private String orderid,serveOrderId,gold;

    @Override
    protected void setContentview() {
        // Layout must be set before initializeViews looks up views by id, and the activity is
        // added to SysApplication's list so it can be tracked with the app's other screens.
        setContentView(R.layout.activity_serviceorderdetail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is given the status-bar height, so the action bar
        // starts below the status bar once the immersive layout is applied.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        beizhu= (EditText) findViewById(R.id.beizhu);
        liuyan = (TextView) findViewById(R.id.liuyan);
        storeinfo = (LinearLayout) findViewById(R.id.storeinfo);
        service_content = (LinearLayout) findViewById(R.id.service_content);

        // Both extras are read once here; only serveOrderId is used by the requests, so a missing
        // extra sends a null orderId to the server.
        orderid=getIntent().getStringExtra("orderid");
        serveOrderId=getIntent().getStringExtra("serveOrderId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("服务订单详情");

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        // The message icon is shown and opens MessageActivity through onClick.
        xinxire.setOnClickListener(this);

        scrlview = (ScrollView) findViewById(R.id.scrlview);
        textView = (TextView) findViewById(R.id.textView);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        lianxiren = (TextView) findViewById(R.id.lianxiren);
        textView3 = (TextView) findViewById(R.id.textView3);
        addresss = (TextView) findViewById(R.id.addresss);
        storename = (TextView) findViewById(R.id.storename);
        countprice = (TextView) findViewById(R.id.countprice);
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        usejinbi = (TextView) findViewById(R.id.usejinbi);
        creattime = (TextView) findViewById(R.id.creattime);
        paytime = (TextView) findViewById(R.id.paytime);
        servicetime = (TextView) findViewById(R.id.servicetime);
        payline = (LinearLayout) findViewById(R.id.payline);
        two_on = (LinearLayout) findViewById(R.id.two_on);
        shoppic = (ImageView) findViewById(R.id.shoppic);
        shopname = (TextView) findViewById(R.id.shopname);
        shopdanprice = (TextView) findViewById(R.id.shopdanprice);
        two_left_fahuo = (TextView) findViewById(R.id.two_left_fahuo);
        chufa = (TextView) findViewById(R.id.chufa);
        quredaowei = (TextView) findViewById(R.id.quredaowei);
        fuwuwancheng = (TextView) findViewById(R.id.fuwuwancheng);
        shanchuorder = (TextView) findViewById(R.id.shanchuorder);

        // All five action buttons share onClick; upUI decides which one is visible, so at most one
        // status action is offered at a time.
        two_left_fahuo.setOnClickListener(this);
        quredaowei.setOnClickListener(this);
        chufa.setOnClickListener(this);
        fuwuwancheng.setOnClickListener(this);
        shanchuorder.setOnClickListener(this);


        // adapter1 is a field initializer, so it already exists when this runs even though it is
        // declared further down; it starts with a null list until upUI supplies serviceContent.
        scrollcontent = (ListView) findViewById(R.id.scrollcontent);
        scrollcontent.setDividerHeight(1);
        scrollcontent.setAdapter(adapter1);

        // The save button sends the text of the beizhu field as the order remark.
        findViewById(R.id.savebtn).setOnClickListener(this);


    }

    /**
     * Latest order detail parsed from the server; null until the first successful getdata
     * response, and replaced on each refetch.
     */
    private ServiceorderDetailBean mBean;
    /**
     * Lists the service content lines; each row shows the item's discribe text, or blank when it
     * does not pass TextUtil.isValidate.
     */
    private BaseListAdapter<ServiceContentBean> adapter1 = new BaseListAdapter<ServiceContentBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when the ListView has no recycled view; ViewHolder.get
                // then finds the child view by id on the reused row.
                convertView = getLayoutInflater().inflate(R.layout.list_txt_item, null);
            }

            TextView shopname;

            shopname = ViewHolder.get(convertView, R.id.shopname);

            final ServiceContentBean bean = mAdapterDatas.get(position);

            shopname.setText(TextUtil.isValidate(bean.discribe) ? bean.discribe : "");

            return convertView;
        }
    };

    // Nudges the scroll view by one pixel after each dispatched message
    private Handler handelr = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrlview.smoothScrollBy(0, 1);
        }
    };

    /**
     * Picture-list adapter: each row loads the item's imageUrl into its image view through
     * GlideUtils; the text views are looked up but not filled.
     */
    private BaseListAdapter<SerPicturesBean> adapter = new BaseListAdapter<SerPicturesBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.serviceorderdetail_item, null);
            }

            ImageView shoppic;
            TextView shopname, shopdanprice, shopnum, guige;

            shoppic = ViewHolder.get(convertView, R.id.shoppic);
            shopname = ViewHolder.get(convertView, R.id.shopname);
            shopdanprice = ViewHolder.get(convertView, R.id.shopdanprice);
            shopnum = ViewHolder.get(convertView, R.id.shopnum);
            guige = ViewHolder.get(convertView, R.id.guige);

            final SerPicturesBean bean = mAdapterDatas.get(position);

            GlideUtils.disPlayimageOther(ServiceorderdetailActivity.this,bean.imageUrl,shoppic);

            return convertView;
        }
    };


    /**
     * Copies every mBean field into its widget, replacing invalid values with a fixed fallback,
     * then sets the status label and button visibility. When mBean is null the screen closes
     * instead, so a response that yields no detail ends this activity.
     */
    private void upUI() {
        if (mBean != null) {
            textView.setText(TextUtil.isValidate(mBean.serviceTime) ? mBean.serviceTime : "");
            beizhu.setText(TextUtil.isValidate(mBean.zremark) ? mBean.zremark : "");
            servicetime.setText(TextUtil.isValidate(mBean.serviceTime) ? mBean.serviceTime : "");
            textView3.setText(TextUtil.isValidate(mBean.serviceTime) ? "服务时间：" + mBean.serviceTime : "服务时间：");
            addresss.setText(TextUtil.isValidate(mBean.address) ? "服务地点：" + mBean.address : "服务地点：");
            // Amounts get a yuan sign prefix: totalFee "12.50" shows as "￥12.50", and a missing
            // value shows "￥0.00".
            countprice.setText(TextUtil.isValidate(mBean.totalFee) ? "￥" + mBean.totalFee : "￥0.00");
            yunfei.setText(TextUtil.isValidate(mBean.totalFee) ? "￥" + mBean.totalFee : "￥0.00");
            shifukuan.setText(TextUtil.isValidate(mBean.factFee) ? "￥" + mBean.factFee : "￥0.00");
            // gold is set in the same response that set mBean, so it matches the order being
            // shown.
            usejinbi.setText(TextUtil.isValidate(gold) ? gold : "0");
            creattime.setText(TextUtil.isValidate(mBean.creatTime) ? mBean.creatTime : "0");
            paytime.setText(TextUtil.isValidate(mBean.payTime) ? mBean.payTime : "0");
            liuyan.setText(TextUtil.isValidate(mBean.leaveMessage) ? mBean.leaveMessage : "");

            // The payment-time row is only shown once the order has a payTime.
            payline.setVisibility(TextUtil.isValidate(mBean.payTime)?View.VISIBLE:View.GONE);

            if (mBean.serviceVo != null) {
                // Only the first picture is shown, and only when serPictures passes
                // TextUtil.isValidate, which guards the get(0).
                if(TextUtil.isValidate(mBean.serviceVo.serPictures)){
                    GlideUtils.disPlayimageOther(ServiceorderdetailActivity.this,mBean.serviceVo.serPictures.get(0).imageUrl,shoppic);
                }
                if (mBean.serviceVo.service != null) {
                    shopname.setText(TextUtil.isValidate(mBean.serviceVo.service.serviceName) ? mBean.serviceVo.service.serviceName : "");
                    shopdanprice.setText(TextUtil.isValidate(mBean.serviceVo.service.price) ? "￥" + mBean.serviceVo.service.price : "￥0.00");
                }
                // The store block is hidden when the service has no store, so a previous store
                // name never stays visible after a refetch.
                if (mBean.serviceVo.store != null) {
                    storeinfo.setVisibility(View.VISIBLE);
                    storename.setText(TextUtil.isValidate(mBean.serviceVo.store.businessRemark) ? mBean.serviceVo.store.businessRemark : "");
                }else{
                    storeinfo.setVisibility(View.GONE);
                }
                // The content list is always replaced, even with an empty or null list, and its
                // whole section is hidden when there is nothing to show.
                adapter1.setList(mBean.serviceVo.serviceContent);
                if (!TextUtil.isValidate(mBean.serviceVo.serviceContent)) {
                    service_content.setVisibility(View.GONE);
                }else{
                    service_content.setVisibility(View.VISIBLE);
                }
            }

            // Name and phone join into one line: name "A" and phone "123" give "联系人：A  123";
            // without a phone only the name part remains.
            lianxiren.setText(TextUtil.isValidate(mBean.name)?"联系人："+mBean.name:"联系人：");
            lianxiren.append(TextUtil.isValidate(mBean.phone)?"  "+mBean.phone:"");

            // Each known status code sets the label and the five action buttons. A valid status
            // that matches no branch leaves label and buttons as they were; only an invalid status
            // falls to the else that shows the unknown label and hides all buttons.
            if(TextUtil.isValidate(mBean.status)){
                if(mBean.status.equals("paying")){
                    zhuangtai.setText("待付款");
                    // two_on is made visible only in this branch; no other branch changes it, so
                    // it keeps its layout default or this setting.
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.VISIBLE);

                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_delivery")){
                    zhuangtai.setText("待发货");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_takeDelivery")){
                    zhuangtai.setText("待收货");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sevaluate")){
                    zhuangtai.setText("待评价");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_completed")){
                    zhuangtai.setText("已完成");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_afterSale")){
                    zhuangtai.setText("退款/售后");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_refundSucess")){
                    zhuangtai.setText("退款成功");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("mr_cancel")){
                    zhuangtai.setText("作废");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_confirm")){
                    zhuangtai.setText("待确认");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_setout")){
                    zhuangtai.setText("待出发");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.VISIBLE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_inplace")){
                    zhuangtai.setText("待到位");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.VISIBLE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_over")){
                    zhuangtai.setText("待结束");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.VISIBLE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_after")){
                    zhuangtai.setText("售后");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_refundSucess")){
                    zhuangtai.setText("退款成功");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_cancel")){
                    zhuangtai.setText("取消");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.GONE);
                }else if(mBean.status.equals("sr_completed")){
                    zhuangtai.setText("已完成");
                    two_left_fahuo.setVisibility(View.GONE);
                    chufa.setVisibility(View.GONE);
                    quredaowei.setVisibility(View.GONE);
                    fuwuwancheng.setVisibility(View.GONE);
                    shanchuorder.setVisibility(View.VISIBLE);
                }
            }else{
                zhuangtai.setText("未知");
                two_left_fahuo.setVisibility(View.GONE);
                chufa.setVisibility(View.GONE);
                quredaowei.setVisibility(View.GONE);
                fuwuwancheng.setVisibility(View.GONE);
                shanchuorder.setVisibility(View.GONE);
            }

        } else {
            finish();
        }
    }

    @Override
    protected void initializeData() {
        // Sends one message so the handler nudges the scroll view once, then starts loading the
        // order.
        handelr.sendEmptyMessage(0);
        getdata(serveOrderId);
    }

    /**
     * Loads the order detail by posting {"orderId": orderId} and, on success, reads "gold" and
     * "srvOrderDelVo" from the returned data map before calling upUI.
     */
    private void getdata(String orderId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        reqst.setData(map);
        // The loading dialog is shown only while the inherited isFirst flag is still true; every
        // response sets it false, so later refetches run without a dialog.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.serviceOrderDetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The data arrives as a generic map, so the detail object is turned back
                        // into JSON and parsed again into ServiceorderDetailBean.
                        gold= response.body().getData().get("gold").toString();
                        String ms = JSON.toJSONString(response.body().getData().get("srvOrderDelVo"));
                        Log.i("jobnew.jqdiy", ms);
                        mBean = JSON.parseObject(ms, ServiceorderDetailBean.class);
                        upUI();
                    } else {
                        // On a business failure the first error message from the response header
                        // is shown and the screen keeps its current data.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // The dialog is closed on every response path, successful or not, and in onFailure
                // as well.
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
        // The chat button is wired here, separately from the views bound in initializeViews.
        findViewById(R.id.two_right).setOnClickListener(this);
    }


    /**
     * Saves the remark with the current user's id in the request info; on success the details are
     * fetched again, so beizhu is refilled from the server's zremark.
     */
    private void saveBeizhu(String orderId, String type, String remark) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("type", type);
        map.put("remark", remark);
        reqst.setData(map);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        // Uses the same isFirst rule as getdata, so after the first response no dialog appears for
        // this request.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.addBeizhu(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "保存成功！");
                        getdata(serveOrderId);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
            case R.id.savebtn:
                // The remark is sent only when the typed text passes TextUtil.isValidate;
                // otherwise a prompt asks for one.
                if (TextUtil.isValidate(beizhu.getText().toString())) {
                    // The type "serve" is passed with the remark.
                    saveBeizhu(serveOrderId, "serve", beizhu.getText().toString());
                } else {
                    T.showShort(getApplicationContext(), "请输入备注！");
                }
                break;
            case R.id.two_right:
                // Chat needs the order's appUserId, so nothing happens before the details load or
                // when the order has none.
                if (mBean != null&&TextUtil.isValidate(mBean.appUserId)) {
                    startActivity(ConversationActivity.class);
                    Log.i("jobnew.jqdiy", mBean.appUserId);
                    // ConversationActivity is started first, then RongIM opens a private
                    // conversation with the order's user under a fixed title.
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, mBean.appUserId, "聊天标题");
                }
                break;
            // Each action button asks the server to move the order to a fixed target state, and
            // delete removes the order. The same serveOrderId is used for all requests on this
            // screen.
            case R.id.chufa:
                upStatus("service",serveOrderId,"sr_inplace","");
                break;
            case R.id.quredaowei:
                upStatus("service",serveOrderId,"sr_over","");
                break;
            case R.id.fuwuwancheng:
                upStatus("service",serveOrderId,"sevaluate","");
                break;
            case R.id.shanchuorder:
                delateOrder("service",serveOrderId);
                break;

        }
    }

    /** Deletes the order, as the order list does, and closes this screen. */
    private void delateOrder(String orderType, String orderId) {
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderType", orderType);
        map.put("orderId", orderId);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // Unlike the other requests, the dialog is shown unconditionally, whatever isFirst holds.
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call = RetrofitManager.createApi(APIService.class).delateOrder(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // The dialog is closed before the result is handled, so it is gone before finish
                // runs on success.
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        T.showShort(getApplicationContext(), "删除订单成功！");
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Asks the server to move the order to the given state, with the current user's id in the
     * request info; rmk is added only when it passes TextUtil.isValidate.
     */
    private void upStatus(String orderType,String orderId,String state,String rmk){
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderType", orderType);
        map.put("orderId", orderId);
        map.put("state", state);
        if(TextUtil.isValidate(rmk)){
            map.put("rmk", rmk);
        }
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.upOrderstatus(reqst);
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
                        // On success the scroll view is nudged once and the details are fetched
                        // again, so upUI shows the new status and the next step's button.
                        handelr.sendEmptyMessage(0);
                        getdata(serveOrderId);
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

}
