/*
 * Shows one order's refund or return request and lets the store accept or decline it.
 * initializeViews reads the "orderId" and "make" extras and binds the views. initializeData relies
 * on orderId already being set there, and getOrderDetail fetches the request and stores it in
 * bean. upUi then fills the text fields and the image grid, and picks which action buttons to show
 * from backType. The accept and decline clicks read the shared bean and call tuiShop. A successful
 * submit closes the screen with RESULT_OK.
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
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.newWrok.PhotoActivity;
import jobnew.jqdiy.bean.ShouhouDetailBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请退款单详情
 */
public class ShouhouActivity extends BaseActivity {

    /**
     * Spacer view under the status bar; on KitKat and later its height is set to the status bar
     * height.
     */
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private RelativeLayout xinxire;
    /**
     * Comes from the "orderId" intent extra. It is sent as the request data in getOrderDetail and
     * again under the "orderId" key in tuiShop.
     */
    private String orderId;
    private TextView jujuetuihuo, jujuetuikuan, querentuihuo, querentuikuan, lianxibuyer; //拒绝退货   拒绝退款    确认退货   确认退款  联系买家
    private TextView money, resoun, speaking, ordernumber, creattime;//退款金额   退款原因    退款说明   订单编号  申请时间
    private LinearLayout two_on;
    private GridView gridviewp;//选择的图片
    /**
     * Stays null until the detail response is parsed. The click handlers check it, so the action
     * buttons do nothing before the detail arrives.
     */
    private ShouhouDetailBean bean;
    /**
     * Starts with a null list and only gets data from upUi. Each cell loads one image URL from
     * mAdapterDatas.
     */
    private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
            }
            ImageView bbspic = ViewHolder.get(convertView, R.id.bbspic);
            GlideUtils.disPlayimageOther(ShouhouActivity.this, mAdapterDatas.get(position), bbspic);
            bbspic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a new list holding every URL, so PhotoActivity can page through all
                    // images starting at the tapped position.
                    List<String> photos = new ArrayList<>();
                    for (int i = 0; i < mAdapterDatas.size(); i++) {
                        photos.add(mAdapterDatas.get(i));
                    }
                    PhotoActivity.StartActivity(photos, position, ShouhouActivity.this);
                }
            });
            return convertView;
        }
    };
    /**
     * The "make" extra only picks the title. "0" gives the return title; "1", "2" or a value
     * TextUtil.isValidate rejects gives the refund title. Any other value keeps the layout's own
     * title.
     */
    private String make;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shouhou);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) this.findViewById(R.id.ztlview);
        // Below KitKat the spacer keeps the height given in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getStatusBarHeight()));
        }
        make = getIntent().getStringExtra("make");


        ztlview.setBackgroundColor(this.getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) this.findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) this.findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        xinxire = (RelativeLayout) this.findViewById(R.id.xinxire);
        xinxire.setVisibility(View.VISIBLE);
        xinxire.setOnClickListener(this);

        orderId = getIntent().getStringExtra("orderId");

        jujuetuihuo = (TextView) this.findViewById(R.id.jujuetuihuo);
        jujuetuikuan = (TextView) this.findViewById(R.id.jujuetuikuan);
        querentuihuo = (TextView) this.findViewById(R.id.querentuihuo);
        querentuikuan = (TextView) this.findViewById(R.id.querentuikuan);
        lianxibuyer = (TextView) this.findViewById(R.id.lianxibuyer);
        money = (TextView) this.findViewById(R.id.money);
        resoun = (TextView) this.findViewById(R.id.resoun);
        speaking = (TextView) this.findViewById(R.id.speaking);
        ordernumber = (TextView) this.findViewById(R.id.ordernumber);
        creattime = (TextView) this.findViewById(R.id.creattime);

        two_on = (LinearLayout) this.findViewById(R.id.two_on);
        gridviewp = (GridView) this.findViewById(R.id.gridviewp);
        // GridView spacing is in pixels, so this gap does not scale with screen density.
        gridviewp.setVerticalSpacing(20);
        gridviewp.setAdapter(adapter);

        if (TextUtil.isValidate(make)) {
            if (make.equals("0")) {
                acbar_title_on.setText("申请退货");
            } else if (make.equals("1")) {
                acbar_title_on.setText("申请退款");
            } else if (make.equals("2")) {
                acbar_title_on.setText("申请退款");
            }
        } else {
            acbar_title_on.setText("申请退款");
        }

    }


    /**
     * Returns without changes while bean is null. Example: money "12.50" shows "12.50元", and an
     * invalid money shows "0.00元". backType "rebate" shows confirm-refund and refuse-refund. Any
     * other valid backType shows confirm-return and refuse-return. An invalid backType hides the
     * whole two_on button row.
     */
    private void upUi() {
        if (bean != null) {
            if (TextUtil.isValidate(bean.imgs)) {
                adapter.setList(bean.imgs);
            } else {
                // Passing null clears images left over from an earlier bean.
                adapter.setList(null);
            }
            money.setText(TextUtil.isValidate(bean.money) ? bean.money + "元" : "0.00元");
            resoun.setText(TextUtil.isValidate(bean.cause) ? bean.cause : "");
            speaking.setText(TextUtil.isValidate(bean.declare) ? bean.declare : "");
            ordernumber.setText(TextUtil.isValidate(bean.orderSn) ? bean.orderSn : "");
            creattime.setText(TextUtil.isValidate(bean.ctrTime) ? bean.ctrTime : "");
            if (TextUtil.isValidate(bean.backType)) {
                two_on.setVisibility(View.VISIBLE);
                if (bean.backType.equals("rebate")) {
                    querentuikuan.setVisibility(View.VISIBLE);
                    querentuihuo.setVisibility(View.GONE);
                    jujuetuihuo.setVisibility(View.GONE);
                    jujuetuikuan.setVisibility(View.VISIBLE);
                } else {
                    querentuikuan.setVisibility(View.GONE);
                    querentuihuo.setVisibility(View.VISIBLE);
                    jujuetuihuo.setVisibility(View.VISIBLE);
                    jujuetuikuan.setVisibility(View.GONE);
                }
            } else {
                two_on.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initializeData() {
        // Needs orderId, which initializeViews reads, so initializeViews must run first.
        getOrderDetail(orderId);
    }

    /**
     * Sends the logged-in user's id in the info part and the order id as data. The result arrives
     * asynchronously and only updates the screen through bean and upUi.
     */
    private void getOrderDetail(String id) {
        // 创建一个获取信息Call 对象
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(id);

        // The loading dialog shows only while isFirst is true. onResponse clears the flag, but
        // onFailure leaves it, so a retry after a failure shows the dialog again.
        if (isFirst) {
            showLoadingDialog();
        }
        // This serialized request is only logged; Retrofit serializes reqst itself.
        String ms = JSON.toJSONString(reqst);
        Logger.json(ms);
        Call<ResResult<Map<String, Object>>> call = apiService.getShouhdetail(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    // HTTP success and the body's own success flag are checked separately. On a
                    // body-level failure, the first message in the header's error array is shown.
                    if (response.body().isSuccessful()) {
                        // Re-serializes the generic "orderRefund" map entry to JSON and parses it,
                        // which turns the untyped map into a ShouhouDetailBean.
                        String ms = JSON.toJSONString(response.body().getData().get("orderRefund"));
                        Logger.json(ms);
                        bean = JSON.parseObject(ms, ShouhouDetailBean.class);
                        upUi();
                    } else {
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs after every onResponse branch, so the dialog closes whether the result
                // succeeded or not.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {
        jujuetuihuo.setOnClickListener(this);
        jujuetuikuan.setOnClickListener(this);
        querentuihuo.setOnClickListener(this);
        querentuikuan.setOnClickListener(this);
        lianxibuyer.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                // -1 is the value of RESULT_OK, so leaving with back reports the same result code
                // as a successful submit.
                setResult(-1);
                finish();
                break;
            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
            // Both refuse buttons send "decline" and both confirm buttons send "agree", with
            // identical other fields. The request itself does not tell return from refund.
            case R.id.jujuetuihuo:
                // Uses bean.id as the returnId, while orderId is the value from the intent.
                if (bean != null)
                    tuiShop("decline", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                break;
            case R.id.jujuetuikuan:
                if (bean != null)
                    tuiShop("decline", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                break;
            case R.id.querentuikuan:
                if (bean != null)
                    tuiShop("agree", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                break;
            case R.id.querentuihuo:
                if (bean != null)
                    tuiShop("agree", bean.id, orderId, MyApplication.getLoginUserBean().storeId);
                break;

            default:
                break;
        }
    }

    /**
     * Puts the four values in a map under the keys returnStat, returnId, orderId and storeId, with
     * the logged-in user's id in the info part. Unlike getOrderDetail, the loading dialog always
     * shows here.
     */
    private void tuiShop(String returnStat, String returnId, String orderId, String storeId) {
        // 创建一个获取信息Call 对象
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("returnStat", returnStat);
        map.put("returnId", returnId);
        map.put("orderId", orderId);
        map.put("storeId", storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);

        showLoadingDialog();
        String ms = JSON.toJSONString(reqst);
        // The logged JSON includes the user id and the store id.
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.tuiShopmoney(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Shares the isFirst flag with getOrderDetail, so a submit response also ends the
                // first-load state.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        com.dalteza.utils.T.showShort(getApplicationContext(), "已提交！");
                        // Reports RESULT_OK to the activity that started this screen, then closes
                        // it. The dialog is closed just before the callback returns.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Uses the same header error path as the detail request. The screen stays
                        // open, so the user can tap again.
                        com.dalteza.utils.T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // On a network failure the screen stays open with bean unchanged.
                closeLoadingDialog();
                com.dalteza.utils.T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }
}
