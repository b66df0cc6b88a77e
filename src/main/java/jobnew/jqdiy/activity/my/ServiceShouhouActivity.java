/*
 * Shows one order's refund or return request to the seller and lets them accept or decline it.
 * initializeViews reads the orderId and appuserid intent extras and binds the views, then
 * initializeData calls getOrderDetail. Its callback parses the orderRefund entry into bean and
 * calls upUi to fill the text fields, image grid and buttons. The accept and decline clicks, like
 * upUi, do nothing while bean is still null. agreeShouhou posts the seller's decision and closes
 * the screen on success, and the contact button opens a private RongIM chat with appuserid.
 */
package jobnew.jqdiy.activity.my;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import jobnew.jqdiy.bean.ServiceShouhouBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务商售后
 */

public class ServiceShouhouActivity extends BaseActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    /**
     * Null until getOrderDetail's success callback parses it; upUi and the accept/decline clicks
     * check for null before using it.
     */
    private ServiceShouhouBean bean;
    private TextView acbar_title_on;
    private TextView jujuetuikuan;
    private GridView gridviewp;
    private TextView lianxibuyer;
    private TextView querentuikuan;
    /**
     * Read from the launching intent; sent both when loading the detail and with the
     * accept/decline request.
     */
    private String orderId;
    private TextView money;
    private TextView resoun;
    private TextView speaking;
    private TextView ordernumber;
    private TextView creattime;
    private LinearLayout two_on;
    private RelativeLayout xinxire;
    /**
     * Chat target id from the intent; the contact click does nothing when TextUtil.isValidate
     * rejects it.
     */
    private String appuserid;

    /**
     * Grid adapter for the refund's image URLs, created with a null list and filled by upUi
     * through setList; each cell reuses convertView when present, finds bbspic through ViewHolder
     * and has GlideUtils load the URL at that position.
     */
    private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item,
                        null);
            }
            ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.bbspic);
            GlideUtils.disPlayimageOther(ServiceShouhouActivity.this, mAdapterDatas.get(position), bbspic);
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_shouhou);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On KITKAT and later the spacer is resized to the height from getStatusBarHeight; on
        // older versions it keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("售后详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        // The message header area is made visible and clickable here; onClick opens
        // MessageActivity for it.
        xinxire.setOnClickListener(this);
        appuserid=getIntent().getStringExtra("appuserid");
        orderId = getIntent().getStringExtra("orderId");
        jujuetuikuan = (TextView) findViewById(R.id.jujuetuikuan);
        querentuikuan = (TextView) findViewById(R.id.querentuikuan);
        lianxibuyer = (TextView) findViewById(R.id.lianxibuyer);
        money = (TextView) findViewById(R.id.money);
        resoun = (TextView) findViewById(R.id.resoun);
        speaking = (TextView) findViewById(R.id.speaking);
        ordernumber = (TextView) findViewById(R.id.ordernumber);
        creattime = (TextView) findViewById(R.id.creattime);

        two_on = (LinearLayout) findViewById(R.id.two_on);
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        gridviewp.setAdapter(adapter);

    }

    /**
     * Copies bean into the views and does nothing when bean is null; absent strings show as blank
     * and money falls back to 0.00元, while an invalid imgs list clears the grid rather than
     * leaving earlier images. two_on shows whenever backType is present, but the accept/decline
     * buttons inside it appear only for "rebate"; for example backType "return" shows the bar with
     * both buttons hidden.
     */
    private void upUi() {
        if (null != bean) {
            if (TextUtil.isValidate(bean.imgs)) {
                adapter.setList(bean.imgs);
            } else {
                adapter.setList(null);
            }
            money.setText(TextUtil.isValidate(bean.money) ? bean.money + "元" : "0.00元");
            resoun.setText(TextUtil.isValidate(bean.cause) ? bean.cause : "");
            speaking.setText(TextUtil.isValidate(bean.declare) ? bean.declare : "");
            ordernumber.setText(TextUtil.isValidate(bean.orderSn) ? bean.orderSn : "");
            creattime.setText(TextUtil.isValidate(bean.ctrTime) ? bean.ctrTime : "");
            //判断是否是退款 状态
            if (TextUtil.isValidate(bean.backType)) {
                two_on.setVisibility(View.VISIBLE);
                if (bean.backType.equals("rebate")) {
                    //退款状态
                    querentuikuan.setVisibility(View.VISIBLE);
                    jujuetuikuan.setVisibility(View.VISIBLE);
                } else {
                    querentuikuan.setVisibility(View.GONE);
                    jujuetuikuan.setVisibility(View.GONE);
                }
            } else {
                two_on.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void initializeData() {
        getOrderDetail(orderId);
    }

    //获取退货详情
    private void getOrderDetail(String orderId) {
        APIService service = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        ReqstInfo networkAuthInfo = new ReqstInfo();
        networkAuthInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(networkAuthInfo);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("orderId", orderId);
        reqst.setData(dataMap);
        // isFirst comes from the base class; the dialog shows only until an onResponse has set it
        // false, so a failed first load shows it again on the next call.
        if (isFirst) {
            showLoadingDialog();
        }
        String me = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + me);
        Call<ResResult<Map<String, Object>>> call = service.getServiceShouhdetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {//访问成功
                    // HTTP success is checked first, then the application-level flag in the body;
                    // on a body failure the first error string from the header is shown.
                    if (response.body().isSuccessful()) {
                        // The orderRefund entry of the generic data map is re-serialized to JSON
                        // and parsed into ServiceShouhouBean to get typed fields.
                        String data =
                                JSON.toJSONString(response.body().getData().get("orderRefund"));
                        Log.i("jobnew.jqdiy", data);
                        bean = JSON.parseObject(data, ServiceShouhouBean.class);
                        upUi();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Closed after every onResponse branch; onFailure closes it separately.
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
        jujuetuikuan.setOnClickListener(this);
        querentuikuan.setOnClickListener(this);
        lianxibuyer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                // The back arrow reports RESULT_OK to the caller before finishing, whether or not
                // a decision was submitted.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
            // jujuetuikuan sends "decline" and querentuikuan sends "agree", each with bean's id,
            // the intent's orderId and the logged-in user's storeId.
            case R.id.jujuetuikuan:
                if (null != bean) {
                    agreeShouhou("decline", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                }
                break;
            case R.id.querentuikuan:
                if (null != bean) {
                    agreeShouhou("agree", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                }
                break;
            case R.id.lianxibuyer:
                // ConversationActivity is started first, then RongIM opens the private
                // conversation with appuserid.
                if (TextUtil.isValidate(appuserid)){
                    startActivity(ConversationActivity.class);
                    Log.i("jobnew.jqdiy",appuserid);
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,appuserid,"聊天标题");
              }
                break;
        }

    }

    //退款处理  同意和拒绝
    private void agreeShouhou(String returnStat, String returnId, String orderId, String storeId) {
        APIService service = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("returnStat", returnStat);
        map.put("returnId", returnId);
        map.put("orderId", orderId);
        map.put("storeId", storeId);
        ReqstInfo info = new ReqstInfo();
        info.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(info);
        reqst.setData(map);
        showLoadingDialog();
        String me = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + me);
        Call<ResResult<Map<String, Object>>> call = service.agreeOrrefrus(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {//访问成功
                    if (response.body().isSuccessful()) {
                        String data =
                                JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", data);
                        T.showShort(getApplicationContext(), "提交成功！");
                        finish();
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
