/*
 * Shows the details of a shop order that is awaiting receipt and lets the user track its delivery
 * or chat with the seller. The order row passed in the intent is stored in setContentview, and the
 * views are looked up in initializeViews. initializeData reads both, sends the order id to the
 * order-details request, and writes the response into the text views. onClick later reuses the
 * same stored order row to fill the logistics screen's extras and the chat target. The methods
 * depend on each other through these fields.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.my.CheckWuliuActivity;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

/**
 * 工艺品商城里面的订单详情 待收货
 */
public class ArtworkDaiShouHuoDetailsAty extends BaseActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private Context context;
    private TextView name, phone, address, storeName, zhuangtai;//基本信息
    private ImageView shangpinPic;
    private TextView shangpinName;
    private TextView renminbi, meiyuan, shuliang, shangpinzongjia;//商品信息
    private TextView yunfei, shifukuan, bianhao, chuangjianshijian;
    private LinearLayout ll_1, ll_2;
    /**
     * Exchange rate read from preferences in initializeViews. It is multiplied with the yuan unit
     * price to show a dollar price.
     */
    Double getRate;
    /*
       订单列表子布局信息
    */
    ArtworkOrderListBean.ArtworkOrderListChildBean orderBean;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artworkorder_details_daishouhuo);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
        // The caller must supply the "orderBean" extra. initializeData and onClick read orderBean
        // without a null check.
        if (getIntent() != null) {
            orderBean = (ArtworkOrderListBean.ArtworkOrderListChildBean) getIntent().getSerializableExtra("orderBean");
        }
    }

    @Override
    protected void initializeViews() {
        // The stored value defaults to "0", so with no saved rate the dollar price shows as 0. A
        // stored value that is not numeric makes Double.valueOf throw here.
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        Log.e("得到的汇率", getRate + "");

        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        /*基本信息*/
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        storeName = (TextView) findViewById(R.id.storeName);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        /*商品信息*/
        shangpinPic = (ImageView) findViewById(R.id.shangpinPic);
        shangpinName = (TextView) findViewById(R.id.shangpinName);
        renminbi = (TextView) findViewById(R.id.renminbi);
        meiyuan = (TextView) findViewById(R.id.meiyuan);
        shuliang = (TextView) findViewById(R.id.shuliang);
        shangpinzongjia = (TextView) findViewById(R.id.shangpinzongjia);
        /*支付信息*/
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        bianhao = (TextView) findViewById(R.id.bianhao);
        chuangjianshijian = (TextView) findViewById(R.id.chuangjianshijian);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);

    }

    @Override
    protected void initializeData() {
        // On KitKat and later the placeholder view is given the status bar's height, so the blue
        // title area covers the space under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("待收货详情");
        // The details are requested only for an order id that passes validation. Otherwise no
        // loading dialog is shown and the views keep their layout defaults.
        if (TextUtil.isValidate(orderBean.getId())) {
            showLoadingDialog();
            ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                    .put("orderId", orderBean.getId())
                    .build();
            ApiConfigSingletonNew.getApiconfig().artworkOrderDetails(reqstNew)
                    .enqueue(new ResultHolderNew<Object>(this) {
                        @Override
                        public void onSuccess(Object obj) {
                            closeLoadingDialog();
                            Logger.json(JSON.toJSONString(obj));
                            // The response comes back untyped. Serialising it to JSON and parsing
                            // it again converts it into ArtworkOrderDetailsBean.
                            ArtworkOrderDetailsBean bean = JSON.parseObject(JSON.toJSONString(obj), ArtworkOrderDetailsBean.class);
                            if (bean != null) {
                                /*基本信息*/
                                name.setText("收货人：" + bean.order.deliveryName);
                                phone.setText(bean.order.phoneNum);
                                address.setText("收货地址：" + bean.order.address);
                                storeName.setText(bean.order.storeName);
                                zhuangtai.setText("待收货");
                                /*商品信息*/
                                Glide.with(context).load(bean.order.imgUrl)
                                        .error(R.color.d2d2d2).into(shangpinPic);
                                shangpinName.setText(bean.order.artName);
                                renminbi.setText("¥" + bean.order.price);
                                // Dollar price = rate × yuan unit price. For example, rate 0.15
                                // and price "100" give 15.0, which is then formatted by
                                // double2Text. A price that is null or not numeric makes
                                // parseDouble throw.
                                Double d = getRate * Double.parseDouble(bean.order.price);
                                meiyuan.setText("$" + TextVerUtils.double2Text(d));
                                shuliang.setText("X" + bean.order.num);
                                shangpinzongjia.setText("¥" + bean.order.total);

                                /*支付信息*/
                                yunfei.setText("¥" + "0");
                                shifukuan.setText("¥" + bean.order.factFee);
                                bianhao.setText(bean.order.orderNum);
                                chuangjianshijian.setText(bean.order.createTime);

                            }
                        }

                        // On failure only the dialog is closed, and the fields stay unfilled.
                        @Override
                        public void onFail() {
                            closeLoadingDialog();
                        }
                    });
        }
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            // Opens the logistics screen with the express company, the tracking number and the
            // order id. The "" + concatenation turns a null company or number into the text "null"
            // rather than passing null.
            case R.id.ll_1:
                startActivity(new Intent(ArtworkDaiShouHuoDetailsAty.this, CheckWuliuActivity.class)
                        .putExtra("mcom", "" + orderBean.getExpressCom())
                        .putExtra("msn", "" + orderBean.getExpressNum()).putExtra("morderid", orderBean.getId()));
                break;
            case R.id.ll_2:
                // Starts a private chat whose target id is the order's app user id, titled with
                // the seller's name.
                RongIM.getInstance().startConversation(ArtworkDaiShouHuoDetailsAty.this, Conversation.ConversationType.PRIVATE,
                        orderBean.getAppUserId(), "与" + orderBean.getSellerName() + "聊天中...");
                break;
        }
    }

}
