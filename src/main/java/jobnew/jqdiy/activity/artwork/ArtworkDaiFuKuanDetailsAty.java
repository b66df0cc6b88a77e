/*
 * Displays one artwork order that is still awaiting payment. The caller passes the order id as a
 * string extra, and initializeData sends it to artworkOrderDetails. The reply fills the consignee,
 * store, product, price, quantity, totals and order number fields, plus a dollar price derived
 * from an exchange rate in shared preferences. The fields are looked up in initializeViews, which
 * must run before the callback writes to them. The back arrow finishes the activity.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

/**
 * 待付款详情
 */

public class ArtworkDaiFuKuanDetailsAty extends BaseActivity {
    private Context context;
    /**
     * Order id from the orderId extra; it starts empty, and getStringExtra returns null if the
     * caller left the extra out.
     */
    private String orderId = "";
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Rate multiplied by the RMB unit price to produce the dollar price; read once in
     * initializeViews.
     */
    Double getRate;

    private TextView name;
    private TextView phone;
    private TextView address;
    private TextView storeName;
    private TextView zhuangtai;
    private ImageView shangpinPic;
    private TextView shangpinName;
    private TextView renminbi;
    private TextView meiyuan;
    private TextView shuliang;
    private TextView shangpinzongjia;
    private TextView yunfei;
    private TextView shifukuan;
    private TextView bianhao;
    private TextView chuangjianshijian;
    private LinearLayout ll_lianxi;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artworkorder_details_daifukuan);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    @Override
    protected void initializeViews() {
        /*得到汇率*/
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        // With no stored getRate value the default string 0 yields 0.0, so every dollar price
        // shows as 0; a non-numeric stored value makes Double.valueOf throw.
        Log.e("得到的汇率", "" + getRate);

        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);

        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        storeName = (TextView) findViewById(R.id.storeName);
        zhuangtai = (TextView) findViewById(R.id.zhuangtai);
        shangpinPic = (ImageView) findViewById(R.id.shangpinPic);
        shangpinName = (TextView) findViewById(R.id.shangpinName);
        renminbi = (TextView) findViewById(R.id.renminbi);
        meiyuan = (TextView) findViewById(R.id.meiyuan);
        shuliang = (TextView) findViewById(R.id.shuliang);
        shangpinzongjia = (TextView) findViewById(R.id.shangpinzongjia);
        yunfei = (TextView) findViewById(R.id.yunfei);
        shifukuan = (TextView) findViewById(R.id.shifukuan);
        bianhao = (TextView) findViewById(R.id.bianhao);
        chuangjianshijian = (TextView) findViewById(R.id.chuangjianshijian);
        ll_lianxi = (LinearLayout) findViewById(R.id.ll_lianxi);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("待付款详情");
        // The request goes out only when TextUtil.isValidate accepts orderId, which covers both
        // the empty default and a null from a missing extra.
        if (TextUtil.isValidate(orderId)) {
            showLoadingDialog();

            ReqstNew<Map<String, String>> request = new ReqstBuilderNew<Map<String, String>>()
                    .put("orderId", orderId)
                    .build();
            ApiConfigSingletonNew.getApiconfig().artworkOrderDetails(request).enqueue(new ResultHolderNew<Object>(this) {
                @Override
                public void onSuccess(Object result) {
                    closeLoadingDialog();

                    Logger.json(JSON.toJSONString(result));
                    // The untyped result is re-serialized and parsed so that its order object maps
                    // onto ArtworkOrderDetailsBean.
                    ArtworkOrderDetailsBean bean = JSON.parseObject(JSON.toJSONString(result), ArtworkOrderDetailsBean.class);
                    if (bean != null) {
                        name.setText("收货人：" + bean.order.deliveryName);
                        phone.setText(bean.order.phoneNum);
                        address.setText("收货地址：" + bean.order.address);
                        storeName.setText(bean.order.storeName);
                        // Status text is fixed to awaiting payment rather than taken from the
                        // reply.
                        zhuangtai.setText("待支付");
                        Glide.with(context).load(bean.order.imgUrl).error(R.color.d2d2d2).into(shangpinPic);
                        shangpinName.setText(bean.order.artName);
                        renminbi.setText("¥" + bean.order.price);

                        // For example, a rate of 0.14 and a price of "50" give 7.0, which
                        // double2Text formats after the dollar sign; a non-numeric price makes
                        // parseDouble throw.
                        Double meiyuan_text = getRate * Double.parseDouble(bean.order.price);
                        meiyuan.setText("$" + TextVerUtils.double2Text(meiyuan_text));

                        shuliang.setText("X" + bean.order.num);
                        shangpinzongjia.setText("¥" + bean.order.total);
                        // Shipping is always displayed as ¥0.
                        yunfei.setText("¥0");
                        // The paid amount comes from factFee and the goods total from total;
                        // neither is computed on this screen.
                        shifukuan.setText("¥" + bean.order.factFee);
                        bianhao.setText(bean.order.orderNum);
                        chuangjianshijian.setText(bean.order.createTime);
                    }
                }

                @Override
                public void onFail() {
                    // A failed call only dismisses the dialog, leaving the layout's default field
                    // values.
                    closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        ll_lianxi.setOnClickListener(this);
    }

    /**
     * Tapping the back arrow finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }
}
