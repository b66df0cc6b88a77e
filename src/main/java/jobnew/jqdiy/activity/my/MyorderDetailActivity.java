/*
 * Shows one order to the store owner. initializeData fetches it with shopOrderdetail, using the
 * orderId extra plus the logged-in user's storeId and id. The "order" object in the reply becomes
 * the data field, and upUi fills the header, price and time labels and the item list from it. upUi
 * also picks which action bar and buttons show, based on orderStatus and the "make" extra. The
 * list adapter, the chat buttons and the ship button all read the shared data field, so they only
 * work with content after a load. Saving the remark posts addBeizhu and, on success, loads the
 * order again so the screen shows the stored value.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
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
import android.widget.PopupWindow;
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
import jobnew.jqdiy.bean.OrderdetailBean;
import jobnew.jqdiy.bean.OrderdetailShoplistBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商户端订单详情
 */
public class MyorderDetailActivity extends BaseActivity {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private RelativeLayout xinxire;
    private ListView scrolllistview;
    private TextView ordernumber;
    private TextView orderstus,address,sendtime,paytime,userinfo,storename,shopmoney,yunfei,shipay,bottoncreattime,bottompaytime,bottomsendtime;
    private TextView usejinbi;
    private TextView two_right, qure_tuihuo, changemoney, sqsh, ckwl,qrsh,two_left_fahuo;
    private LinearLayout btn_on,two_on;
    private PopupWindow popupWindow;
    private View ztlview;
    private EditText beizhu;
    /**
     * Both come from the launching Intent in initializeViews. orderId drives every request. make
     * only affects the mr_afterSale button labels, where "0", "1" and "2" choose the return,
     * refund or hidden layouts.
     */
    private String orderId,make;

    /**
     * Set only when a detail reply parses. It stays null until then and is read by the adapter
     * rows, the status buttons and the two_right click.
     */
    private OrderdetailBean data;
    private ScrollView scrlview;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_myorder_detail );
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // A status-bar-high spacer is only sized on API 19 and up; on older versions it keeps its
        // layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        beizhu= (EditText) findViewById(R.id.beizhu);
        // Read before initializeData runs, so getOrderdetail always has the id from the launching
        // Intent.
        orderId=getIntent().getStringExtra("orderId");
        make=getIntent().getStringExtra("make");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("订单详情");

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);
        scrolllistview = (ListView) findViewById(R.id.scrolllistview);
        scrolllistview.setDividerHeight(1);
        // The adapter field is already built when the field initializers ran, so it can be
        // attached here even though its list is still null.
        scrolllistview.setAdapter(adapter);
        scrlview= (ScrollView) findViewById(R.id.scrlview);
        ordernumber = (TextView) findViewById(R.id.ordernumber);
        orderstus = (TextView) findViewById(R.id.orderstus);
        address= (TextView) findViewById(R.id.address);
        sendtime= (TextView) findViewById(R.id.sendtime);
        paytime= (TextView) findViewById(R.id.paytime);
        userinfo= (TextView) findViewById(R.id.userinfo);
        storename= (TextView) findViewById(R.id.storename);
        shopmoney= (TextView) findViewById(R.id.shopmoney);
        yunfei= (TextView) findViewById(R.id.yunfei);
        bottoncreattime= (TextView) findViewById(R.id.bottoncreattime);
        bottompaytime= (TextView) findViewById(R.id.bottompaytime);
        bottomsendtime= (TextView) findViewById(R.id.bottomsendtime);
        usejinbi= (TextView) findViewById(R.id.usejinbi);

        shipay= (TextView) findViewById(R.id.shipay);
        btn_on= (LinearLayout) findViewById(R.id.btn_on);
        two_on= (LinearLayout) findViewById(R.id.two_on);
        two_left_fahuo= (TextView) findViewById(R.id.two_left_fahuo);
        two_right = (TextView) findViewById(R.id.two_right);
        changemoney = (TextView) findViewById(R.id.changemoney);
        qure_tuihuo = (TextView) findViewById(R.id.qure_tuihuo);
        sqsh = (TextView) findViewById(R.id.sqsh);
        ckwl = (TextView) findViewById(R.id.ckwl);
        qrsh = (TextView) findViewById(R.id.qrsh);
        findViewById(R.id.savebtn).setOnClickListener(this);
    }
    /**
     * Each message scrolls the ScrollView down by one pixel after normal dispatch. upUi sends one
     * at its end, so the nudge runs later on the main queue, after the new texts and list rows are
     * set.
     */
    private Handler handelr=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scrlview.smoothScrollBy(0, 1);
        }
    };
    /**
     * Called with the freshly parsed data field, so orderdetailBean and data are the same object
     * here. Missing fields fall back to fixed text. For example, an empty payTime shows "未支付" (not
     * paid) and an empty postage shows "￥0.00".
     */
    private void upUi(final OrderdetailBean orderdetailBean) {
        if (orderdetailBean!= null) {
            beizhu.setText(TextUtil.isValidate(orderdetailBean.remark)?orderdetailBean.remark:"");
            ordernumber.setText(TextUtil.isValidate(orderdetailBean.ordersNum)?orderdetailBean.ordersNum:"");
            orderstus.setText(TextUtil.isValidate(orderdetailBean.chinOrderStatus)?orderdetailBean.chinOrderStatus:"");
            address.setText(TextUtil.isValidate(orderdetailBean.address)?orderdetailBean.address:"");
            sendtime.setText(TextUtil.isValidate(orderdetailBean.deliveryTime)?orderdetailBean.deliveryTime:"未发货");
            paytime.setText(TextUtil.isValidate(orderdetailBean.payTime)?orderdetailBean.payTime:"未支付");
            userinfo.setText(TextUtil.isValidate(orderdetailBean.deliveryName)?orderdetailBean.deliveryName:"");
            // Appended rather than set, so the phone follows the name with two spaces. With no
            // valid name but a phone, the label becomes just "  " plus the phone.
            userinfo.append(TextUtil.isValidate(orderdetailBean.phoneNum)?"  "+orderdetailBean.phoneNum:"");
            storename.setText(TextUtil.isValidate(orderdetailBean.storeName)?orderdetailBean.storeName:"");
            shopmoney.setText(TextUtil.isValidate(orderdetailBean.total)?"￥"+orderdetailBean.total:"￥0.00");
            yunfei.setText(TextUtil.isValidate(orderdetailBean.postage)?"￥"+orderdetailBean.postage:"￥0.00");
            shipay.setText(TextUtil.isValidate(orderdetailBean.allTotal)?"￥"+orderdetailBean.allTotal:"￥0.00");
            bottoncreattime.setText(TextUtil.isValidate(orderdetailBean.createTime)?orderdetailBean.createTime:"");
            bottompaytime.setText(TextUtil.isValidate(orderdetailBean.payTime)?orderdetailBean.payTime:"未支付");
            bottomsendtime.setText(TextUtil.isValidate(orderdetailBean.deliveryTime)?orderdetailBean.deliveryTime:"未发货");
            usejinbi.setText(TextUtil.isValidate(orderdetailBean.totalScore)?orderdetailBean.totalScore:"0");

            // Replaces the adapter's list, so rows always match the latest reply instead of piling
            // up on reload.
            adapter.setList(orderdetailBean.listMer);
            // Without a usable status, both button bars are hidden in the else branch and the qrsh
            // and ship listeners are not attached at all.
            if (data != null && TextUtil.isValidate(data.orderStatus)) {
                // "paying", "sevaluate" and "mr_completed" all give the same layout: the
                // two-button bar with only changemoney visible among its toggled buttons.
                if (data.orderStatus.equals("paying")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (data.orderStatus.equals("mr_delivery")) {//待发货
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.VISIBLE);
                    changemoney.setVisibility(View.GONE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (data.orderStatus.equals("mr_takeDelivery")) {//待收货
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.VISIBLE);
                    qrsh.setVisibility(View.VISIBLE);
                    sqsh.setText("");
                    ckwl.setText("查看物流");
                    qrsh.setText("联系买家");
                } else if (data.orderStatus.equals("sevaluate")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (data.orderStatus.equals("mr_completed")) {
                    btn_on.setVisibility(View.GONE);
                    two_on.setVisibility(View.VISIBLE);
                    two_left_fahuo.setVisibility(View.GONE);
                    changemoney.setVisibility(View.VISIBLE);
                    qure_tuihuo.setVisibility(View.GONE);
                } else if (data.orderStatus.equals("mr_afterSale")) {
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    if(TextUtil.isValidate(make)){
                        if(make.equals("0")){
                            sqsh.setVisibility(View.VISIBLE);
                            ckwl.setVisibility(View.VISIBLE);
                            sqsh.setText("确认退货");
                            ckwl.setText("拒绝退货");
                        }else if(make.equals("1")){
                            sqsh.setVisibility(View.VISIBLE);
                            ckwl.setVisibility(View.VISIBLE);
                            sqsh.setText("确认退款");
                            ckwl.setText("拒绝退款");
                        }else if(make.equals("2")){
                            sqsh.setVisibility(View.GONE);
                            ckwl.setVisibility(View.GONE);
                            sqsh.setText("确认退款");
                            ckwl.setText("拒绝退款");
                        }
                    }else {
                        sqsh.setText("确认退款");
                        ckwl.setText("拒绝退款");
                    }
                    qrsh.setText("联系买家");
                } else if (data.orderStatus.equals("mr_refundSucess")) {
                    btn_on.setVisibility(View.VISIBLE);
                    two_on.setVisibility(View.GONE);
                    sqsh.setVisibility(View.GONE);
                    ckwl.setVisibility(View.GONE);
                    qrsh.setVisibility(View.VISIBLE);
                    sqsh.setText("确认退款");
                    ckwl.setText("拒绝退款");
                    qrsh.setText("联系买家");
                } else if (data.orderStatus.equals("mr_cancel")) {
                }
                // Opens ConversationActivity, then asks RongIM to open a private chat with the
                // buyer's appUId. Nothing happens when appUId is empty.
                qrsh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TextUtil.isValidate(data.appUId)){
                            startActivity(ConversationActivity.class);
                            Log.i("jobnew.jqdiy",data.appUId);
                            RongIM.getInstance().startConversation(MyorderDetailActivity.this, Conversation.ConversationType.PRIVATE, data.appUId, "聊天标题");

                        }
                    }
                });
                two_left_fahuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes ordersId to the shipping screen and closes this one, so this
                        // detail view is not left behind showing the old status.
                        startActivity(new Intent(getApplicationContext(), SendShopActivity.class).putExtra("orderId",data.ordersId));
                        finish();
                    }
                });
            } else {
                btn_on.setVisibility(View.GONE);
                two_on.setVisibility(View.GONE);
            }
            // Attached for every loaded order, but it acts only for the three statuses shown on
            // it; for any other status the click does nothing. Request code 919 tags the
            // after-sale screen result.
            ckwl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtil.isValidate(orderdetailBean.orderStatus)){
                        if(orderdetailBean.orderStatus.equals("mr_refundSucess")||orderdetailBean.orderStatus.equals("mr_afterSale")){
                            startActivityForResult(new Intent(getApplicationContext(),ShouhouActivity.class).putExtra("orderId",orderdetailBean.ordersId),919);
                        }else if(orderdetailBean.orderStatus.equals("mr_takeDelivery")){
                            startActivity(new Intent(getApplicationContext(), CheckWuliuActivity.class).putExtra("mcom",orderdetailBean.expressCom).putExtra("msn",orderdetailBean.expressNum).putExtra("morderid",orderdetailBean.ordersId));
                        }
                    }
                }
            });
            // Unlike ckwl, this button acts only in the after-sale and refunded states, both
            // opening the after-sale screen with code 919.
            sqsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtil.isValidate(orderdetailBean.orderStatus)) {
                        if (orderdetailBean.orderStatus.equals("mr_refundSucess") || orderdetailBean.orderStatus.equals("mr_afterSale")) {
                            startActivityForResult(new Intent(getApplicationContext(), ShouhouActivity.class).putExtra("orderId", orderdetailBean.ordersId), 919);
                        }
                    }
                }
            });
        }
        // Sent even when orderdetailBean is null, so the one-pixel scroll nudge always follows a
        // call.
        handelr.sendEmptyMessage(0);
    }

    @Override
    protected void initializeData() {
        getOrderdetail(orderId);
    }

    private void getOrderdetail(String id) {
        APIService apiService = RetrofitManager.createApi(APIService.class);

        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        // getLoginUserBean is dereferenced directly, so a user must be logged in before this
        // screen loads.
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        map.put("orderId", id);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The loading dialog shows only while the inherited isFirst flag is true. Any reply clears
        // it, so reloads after a save run without a dialog; a failure leaves it set.
        if (isFirst==true) {
            showLoadingDialog();
        }
        String ms1= JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.shopOrderdetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Two checks apply: the HTTP status first, then the app-level success flag in the
                // body. Each failing path shows its own toast, and closeLoadingDialog runs after
                // all of them.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // The "order" entry arrives as a generic map. Writing it back to JSON and
                        // parsing it with fastjson turns it into a typed OrderdetailBean.
                        String ms=JSON.toJSONString(response.body().getData().get("order"));
                        Log.i("jobnew.jqdiy",ms);
                        data= JSON.parseObject(ms,OrderdetailBean.class);
                        upUi(data);

                    } else {
                        // Shows only the first error string from the reply header.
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
     * Built with a null list, which upUi replaces through setList. Views are recycled through
     * convertView, and ViewHolder.get looks up each child view in the row.
     */
    private BaseListAdapter<OrderdetailShoplistBean> adapter = new BaseListAdapter<OrderdetailShoplistBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.orderdetail_item, null);
            }
            ImageView shoppic = (ImageView) ViewHolder.get(convertView, R.id.shoppic);
            TextView shopname = (TextView) ViewHolder.get(convertView, R.id.shopname);
            TextView shopdanprice = (TextView) ViewHolder.get(convertView, R.id.shopdanprice);
            TextView shopnum = (TextView) ViewHolder.get(convertView, R.id.shopnum);
            TextView guige = (TextView) ViewHolder.get(convertView, R.id.guige);
            TextView liuyan = (TextView) ViewHolder.get(convertView, R.id.liuyan);
            LinearLayout liuyanline=(LinearLayout)ViewHolder.get(convertView,R.id.liuyanline);
            OrderdetailShoplistBean bean = mAdapterDatas.get(position);
            GlideUtils.disPlayimageOther(MyorderDetailActivity.this, bean.image, shoppic);
            shopname.setText(TextUtil.isValidate(bean.merName) ? bean.merName : "");
            guige.setText(TextUtil.isValidate(bean.alias) ? bean.alias : "");
            shopdanprice.setText(TextUtil.isValidate(bean.price) ? "￥" + bean.price : "￥0.00");
            // A valid num of 3 shows "X3"; a missing one shows "X0".
            shopnum.setText(TextUtil.isValidate(bean.num) ? "X" + bean.num : "X0");
            // the buyer's message is shown only under the last item
            if(position==(mAdapterDatas.size()-1)){
                // Both branches set visibility, so a recycled row that was last won't keep the
                // message line when it moves to another position.
                liuyanline.setVisibility(View.VISIBLE);
            }else {
                liuyanline.setVisibility(View.GONE);
            }
            // The message comes from the order, not the item. Before any load the recycled
            // TextView keeps its old text.
            if(data!=null){
                liuyan.setText(TextUtil.isValidate(data.message)?data.message:"");
            }
            return convertView;
        }
    };

    @Override
    protected void initializeonclick() {
        // savebtn, acbar_back_on and xinxire get this activity as listener in initializeViews.
        // two_right is registered here, and onClick handles all four ids.
        findViewById(R.id.two_right).setOnClickListener(this);
    }

    /**
     * The "mer" type is passed in from the save button. On success, this reloads the order detail
     * using the activity's own orderId field rather than the parameter.
     */
    private void saveBeizhu(String orderId, final String type, String remark) {
        APIService apiService = RetrofitManager.createApi(APIService.class);

        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();

        map.put("orderId", orderId);
        map.put("type", type);
        map.put("remark", remark);
        reqst.setData(map);
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        // This shares the isFirst flag with getOrderdetail, so after the first load has replied,
        // saving shows no loading dialog.
        if (isFirst==true) {
            showLoadingDialog();
        }
        String ms1= JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.addBeizhu(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms=JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy",ms);
                        T.showShort(getApplicationContext(), "保存成功！");
                        // Reloading updates the remark field and every other label from the server
                        // copy instead of trusting the local edit.
                        getOrderdetail(MyorderDetailActivity.this.orderId);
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
                // An empty or invalid remark is never sent; the user gets a prompt instead.
                if(TextUtil.isValidate(beizhu.getText().toString())){
                    saveBeizhu(orderId,"mer",beizhu.getText().toString());
                }else {
                    T.showShort(getApplicationContext(),"请输入备注！");
                }
                break;
            case R.id.two_right:
                // Reads data.appUId directly, so this works only after a detail reply has set
                // data; it then opens the same private chat as qrsh.
                if(TextUtil.isValidate(data.appUId)){
                    startActivity(ConversationActivity.class);
                    Log.i("jobnew.jqdiy",data.appUId);
                    RongIM.getInstance().startConversation(MyorderDetailActivity.this, Conversation.ConversationType.PRIVATE, data.appUId, "聊天标题");
                }
                break;
            default:
                break;
        }
    }
}
