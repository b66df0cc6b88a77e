/*
 * Displays one artwork order that is awaiting shipment and offers two actions: open the shipping
 * screen or chat with the other party. The caller passes an order summary as a serializable extra,
 * and its id drives a request to artworkOrderDetails. The reply fills the consignee, product,
 * price and order fields, including a dollar price derived from an exchange rate kept in shared
 * preferences. initializeData depends on the views found in initializeViews and on orderBean read
 * in setContentview. The ll_1 row opens FaHuoAty for the same order, and ll_2 opens a private
 * RongIM conversation.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.content.Intent;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;

/**
 * 待发货详情
 */

public class ArtworkDaiFaHuoDetailsAty extends BaseActivity {
    private Context context;
    /**
     * Order summary passed by the caller under the key orderBean; its id, app user id and seller
     * name feed the details request and both row actions.
     */
    ArtworkOrderListBean.ArtworkOrderListChildBean orderBean;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    /**
     * Exchange rate that turns the RMB unit price into the displayed dollar price; read once in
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
    private LinearLayout ll_1;
    private LinearLayout ll_2;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_artworkorder_details_daifahuo);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;

        if (getIntent() != null) {
            // getSerializableExtra gives null when the caller supplied no orderBean extra.
            orderBean = (ArtworkOrderListBean.ArtworkOrderListChildBean) getIntent().getSerializableExtra("orderBean");
        }
    }

    @Override
    protected void initializeViews() {
        /*得到汇率*/
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        // The rate just read falls back to the string 0 when the key getRate is missing, giving
        // 0.0 and so a dollar price of 0; a stored value that is not numeric makes Double.valueOf
        // throw.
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
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("待发货详情");


        // The details request is sent only when TextUtil.isValidate accepts the order id;
        // otherwise the fields keep their layout defaults and no dialog is shown.
        if (TextUtil.isValidate(orderBean.getId())) {
            showLoadingDialog();

            ReqstNew<Map<String, String>> request = new ReqstBuilderNew<Map<String, String>>()
                    .put("orderId", orderBean.getId())
                    .build();
            ApiConfigSingletonNew.getApiconfig().artworkOrderDetails(request).enqueue(new ResultHolderNew<Object>(this) {
                @Override
                public void onSuccess(Object result) {
                    closeLoadingDialog();

                    Logger.json(JSON.toJSONString(result));
                    // Round-tripping through a JSON string converts the untyped result into
                    // ArtworkOrderDetailsBean, whose order object holds every field shown below.
                    ArtworkOrderDetailsBean bean = JSON.parseObject(JSON.toJSONString(result), ArtworkOrderDetailsBean.class);
                    if (bean != null) {
                        name.setText("收货人：" + bean.order.deliveryName);
                        phone.setText(bean.order.phoneNum);
                        address.setText("收货地址：" + bean.order.address);
                        storeName.setText(bean.order.storeName);
                        // The status label is fixed text for awaiting shipment; it is not read
                        // from the reply.
                        zhuangtai.setText("待发货");
                        // Glide loads the product image into shangpinPic and shows the d2d2d2
                        // colour if loading fails.
                        Glide.with(context).load(bean.order.imgUrl).error(R.color.d2d2d2).into(shangpinPic);
                        shangpinName.setText(bean.order.artName);
                        renminbi.setText("¥" + bean.order.price);

                        // Dollar price is rate times the RMB unit price. For example, a rate of
                        // 0.15 and a price of "200" give 30.0, which double2Text formats for
                        // display. price must parse as a number or parseDouble throws.
                        Double meiyuan_text = getRate * Double.parseDouble(bean.order.price);
                        meiyuan.setText("$" + TextVerUtils.double2Text(meiyuan_text));

                        shuliang.setText("X" + bean.order.num);
                        shangpinzongjia.setText("¥" + bean.order.total);
                        // The shipping fee is always shown as ¥0, whatever the reply contains.
                        yunfei.setText("¥0");
                        shifukuan.setText("¥" + bean.order.factFee);
                        bianhao.setText(bean.order.orderNum);
                        chuangjianshijian.setText(bean.order.createTime);
                    }
                }

                @Override
                public void onFail() {
                    // On failure only the dialog is closed; the fields stay as laid out.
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
            case R.id.ll_1:
                // FaHuoAty receives this order's id under the key orderId.
                Intent mIntent = new Intent(context, FaHuoAty.class);
                mIntent.putExtra("orderId", orderBean.getId());
                startActivity(mIntent);
                break;
            case R.id.ll_2:
                // Opens a private RongIM conversation whose target is the order's app user id,
                // titled "Chatting with" plus the seller name.
                RongIM.getInstance().startConversation(ArtworkDaiFaHuoDetailsAty.this, Conversation.ConversationType.PRIVATE, orderBean.getAppUserId(), "与" + orderBean.getSellerName() + "聊天中...");
                break;
        }
    }
}
