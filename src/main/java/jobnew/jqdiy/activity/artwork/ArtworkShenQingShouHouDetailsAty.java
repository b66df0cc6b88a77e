package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

/**
 * Screen for handling an after-sale request on an order. It loads the order by the "orderId"
 * extra, and the seller can decline, agree, or open a private chat with appUserId.
 */
public class ArtworkShenQingShouHouDetailsAty extends BaseActivity {

    private static final String TAG = ArtworkShenQingShouHouDetailsAty.class.getSimpleName();

    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView tuikuan;
    private TextView tuikuan_doller;

    private TextView storeName, zhuangtai, shangpinName, renminbi, meiyuan, shuliang, bianhao, shenqingshijian, tuikuanjine, tuikuanyuanyin;

    private ImageView shangpinPic;
    /**
     * These default to "", but getStringExtra returns null when an extra is absent, so after
     * setContentview each may be null.
     */
    private String orderId = "", appUserId = "", sellerName = "";

    private LinearLayout ll_1, ll_2, ll_3;
    ArtworkOrderDetailsBean bean;

    Double getRate;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artworkorder_details_shenqingshouhou);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;

        // Extras are read here, before initializeData uses orderId, so the order request sees the
        // value from the intent.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            appUserId = getIntent().getStringExtra("appUserId");
            sellerName = getIntent().getStringExtra("sellerName");
        }
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = findViewById(R.id.acbar_back_on);
        acbar_title_on = findViewById(R.id.acbar_title_on);
        tuikuan = findViewById(R.id.tuikuan);
        tuikuan_doller = findViewById(R.id.tuikuan_doller);
        storeName = (TextView) findViewById(R.id.storeName);
        zhuangtai = findViewById(R.id.zhuangtai);
        shangpinPic = findViewById(R.id.shangpinPic);
        shangpinName = (TextView) findViewById(R.id.shangpinName);
        renminbi = (TextView) findViewById(R.id.renminbi);
        meiyuan = findViewById(R.id.meiyuan);
        shuliang = (TextView) findViewById(R.id.shuliang);
        bianhao = findViewById(R.id.bianhao);
        shenqingshijian = (TextView) findViewById(R.id.shenqingshijian);
        tuikuanjine = (TextView) findViewById(R.id.tuikuanjine);
        tuikuanyuanyin = (TextView) findViewById(R.id.tuikuanyuanyin);
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        ll_3 = findViewById(R.id.ll_3);
    }

    @Override
    protected void initializeData() {
        // The stored rate text must parse as a double, or Double.valueOf throws. When nothing is
        // stored, the default "0" makes every dollar amount show as 0.
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        Log.e("得到的汇率", getRate + "");

        // The status-bar spacer is sized to the status bar height only on API 19 and above, where
        // the immersive layout draws under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("售后处理详情");

        // With no valid orderId, no request is sent and the screen keeps its layout defaults.
        if (TextUtil.isValidate(orderId)) {
            showLoadingDialog();
            ReqstNew<Map<String, String>> build = new ReqstBuilderNew<Map<String, String>>().put("orderId", orderId)
                    .put("userId", MyApplication.getLoginUserBean().getId())
                    .build();

            ApiConfigSingletonNew.getApiconfig().artworkOrderDetailsShouHou(build).enqueue(new ResultHolderNew<Object>(context) {
                @Override
                public void onSuccess(Object t) {
                    closeLoadingDialog();
                    Logger.json(JSON.toJSONString(t));
                    // The response is serialized back to JSON and parsed again, which turns the
                    // untyped result into ArtworkOrderDetailsBean.
                    bean = JSON.parseObject(JSON.toJSONString(t), ArtworkOrderDetailsBean.class);
                    if (bean != null) {
                        storeName.setText(bean.order.storeName);
                        // A status not in this list leaves zhuangtai unchanged rather than blank.
                        if (TextUtil.isValidate(bean.order.status)) {
                            if (bean.order.status.equals("paying")) {
                                zhuangtai.setText("待付款");
                            } else if (bean.order.status.equals("mr_delivery")) {
                                zhuangtai.setText("待发货");
                            } else if (bean.order.status.equals("mr_takeDelivery")) {
                                zhuangtai.setText("待收货");
                            } else if (bean.order.status.equals("sevaluate")) {
                                zhuangtai.setText("待评价");
                            } else if (bean.order.status.equals("mr_completed")) {
                                zhuangtai.setText("已完成");
                            } else if (bean.order.status.equals("mr_afterSale")) {
                                zhuangtai.setText("退款/售后");
                            } else if (bean.order.status.equals("mr_refundSucess")) {
                                zhuangtai.setText("退款成功");
                            } else if (bean.order.status.equals("mr_cancel")) {
                                zhuangtai.setText("已取消");
                            }
                        }

                        // The dollar amount is the refund money times the stored rate. For
                        // example, money "100" at rate 0.15 gives 15.0. parseDouble throws if
                        // money is null or not numeric.
                        double myubie = getRate * (Double.parseDouble(bean.getOrder().getMoney()));


                        Glide.with(context).load(bean.order.imgUrl)
                                .error(R.color.d2d2d2)
                                .into(shangpinPic);
                        shangpinName.setText(bean.order.artName);
                        renminbi.setText("¥" + bean.order.price);
                        // The "$" figure is based on the refund money, not on price, even though
                        // it sits next to the "¥" price.
                        meiyuan.setText("$" + TextVerUtils.double2Text(myubie));
                        shuliang.setText("X" + bean.order.num);
                        bianhao.setText(bean.order.orderNum);
                        shenqingshijian.setText("" + bean.getOrder().getApplyTime());
                        tuikuanjine.setText("¥" + bean.getOrder().getMoney());
                        tuikuanyuanyin.setText("" + bean.getOrder().getCause());
                        tuikuan.setText("¥" + bean.getOrder().getMoney());


                        tuikuan_doller.setText("$" + TextVerUtils.double2Text(myubie));


                    }
                }

                @Override
                public void onFail() {
                    closeLoadingDialog();
                }
            });

        }
    }

    /**
     * All three option rows route to this activity's onClick.
     */
    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.ll_1:
                // The "decline" and "agree" strings are sent as the request's type. Both rows rely
                // on bean already being loaded.
                getOrderRefundDealRefund("decline");
                break;
            case R.id.ll_2:

                getOrderRefundDealRefund("agree");
                break;
            case R.id.ll_3:
                RongIM.getInstance().startConversation(ArtworkShenQingShouHouDetailsAty.this, Conversation.ConversationType.PRIVATE, appUserId, "与" + sellerName + "聊天中...");
                break;

        }
    }

    // 订单管理/售后/退款处理
    private void getOrderRefundDealRefund(String type) {
        // bean is only set by the detail request, so a tap before it returns hits a null bean
        // here.
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("refundNum", "" + bean.getOrder().getRefundNum());
        map.put("type", "" + type);
        map.put("userId", MyApplication.getLoginUserBean().getId());

        reqstNew.setData(map);

        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        // The application context is used so the callback does not need the activity's context.
        ApiConfigSingletonNew.getApiconfig().orderRefundDealRefund(reqstNew).enqueue(new ResultHolderNew<Object>(getApplicationContext()) {
            @Override
            public void onSuccess(Object t) {
                Logger.json(JSON.toJSONString(t));
                closeLoadingDialog();
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onFail() {
                Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
                closeLoadingDialog();
            }
        });
    }


}
