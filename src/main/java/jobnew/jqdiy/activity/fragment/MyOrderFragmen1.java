/*
 * Shows the logged-in seller's artwork orders in a pull-to-refresh list and lets the seller act on
 * each order according to its status. onResume and pull-to-refresh call onRefresh, which resets to
 * page 1 and calls jieKou; pull-up calls onLoadMore, which requests the next page; each successful
 * response either replaces or extends the shared result list, which the adapter then renders. For
 * an after-sale row, the refuse and agree buttons store their choice in refundType, then
 * getartworkOrderDetailsShouHou fetches the order to read its refund number, and
 * getOrderRefundDealRefund posts the decision and refreshes the list. Dollar prices use an
 * exchange rate read once from shared preferences.
 */
package jobnew.jqdiy.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.ArtworkDaiFaHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkDaiFuKuanDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkDaiShouHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.ArtworkShenQingShouHouDetailsAty;
import jobnew.jqdiy.activity.artwork.FaHuoAty;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuChildBean;
import jobnew.jqdiy.activity.my.CheckWuliuActivity;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

/**
 * The XListView listener interface is why the list's pull-down and pull-up gestures arrive here as
 * onRefresh and onLoadMore.
 */
public class MyOrderFragmen1 extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Set to the host activity in creatFragmentView, and used by the adapter for inflating rows
     * and loading images, so it is null until the view is created.
     */
    private Context context;

    private XListView xlist_view;
    /**
     * Holds every row loaded so far across pages. A refresh clears it and a load-more appends to
     * it, and this same list object is handed to the adapter after each response.
     */
    private ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean> result = new ArrayList<>();

    /**
     * True while a load-more request is outstanding and false for a refresh. onSuccess reads it to
     * choose between replacing and appending, so the most recent call decides.
     */
    private boolean isload = false;
    ArtworkOrderListBean bean;

    /**
     * Set to "decline" or "agree" by the after-sale buttons and read only when the order-details
     * response arrives, so a second tap before that response changes the value that gets sent.
     */
    String refundType = "";


    /**
     * Built with no data; jieKou supplies the rows later through setList.
     */
    private BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean> adapter = new BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean>(null) {

        // Reuses convertView when given, looks up the child views through ViewHolder, then sets
        // the status label, the four action buttons and the row click target from the order's
        // status string.
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.artwork_order_item, viewGroup, false);
            }

            LinearLayout ll_all = ViewHolder.get(convertView, R.id.ll_all);//整个item
            TextView storeName = ViewHolder.get(convertView, R.id.storeName);//店铺名称
            TextView zhuangtai = ViewHolder.get(convertView, R.id.zhuangtai);//状态
            ImageView shangpinPic = ViewHolder.get(convertView, R.id.shangpinPic);//商品图片
            TextView shangpinName = ViewHolder.get(convertView, R.id.shangpinName);//商品名称
            TextView renminbi = ViewHolder.get(convertView, R.id.renminbi);//人民币
            TextView meiyuan = ViewHolder.get(convertView, R.id.meiyuan);//美元
            TextView shuliang = ViewHolder.get(convertView, R.id.shuliang);//数量
            TextView content = ViewHolder.get(convertView, R.id.content);//最后合计数量
            TextView tv1 = ViewHolder.get(convertView, R.id.tv1);
            TextView tv2 = ViewHolder.get(convertView, R.id.tv2);
            TextView tv3 = ViewHolder.get(convertView, R.id.tv3);
            TextView tv4 = ViewHolder.get(convertView, R.id.tv4);
            // Shadows the field of the same name; it is final so that each click listener captures
            // this row's order rather than whatever the row shows after it is recycled.
            final ArtworkOrderListBean.ArtworkOrderListChildBean bean = mAdapterDatas.get(position);

            storeName.setText(bean.storeName);


            // The status branches run only when TextUtil.isValidate accepts the status; the store
            // name, image, prices and totals below are filled in either way.
            if (TextUtil.isValidate(bean.status)) {
                // Status codes are matched with case-sensitive equals, and each branch first sets
                // the visibility of all four buttons because a recycled row may still carry
                // another status's buttons.
                if (bean.status.equals("paying")) {
                    //待付款
                    zhuangtai.setText("待支付");

                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                    tv1.setText("联系买家");

                    // The pending-payment details screen receives only the order id, whereas the
                    // shipping and receiving branches pass the whole order object under
                    // "orderBean".
                    ll_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ArtworkDaiFuKuanDetailsAty.class);
                            intent.putExtra("orderId", bean.id);
                            startActivity(intent);
                        }
                    });

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens a private chat with the order's app user id, and the title is
                            // built from the seller name.
                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");

                        }
                    });
                } else if (bean.status.equals("mr_delivery")) {
                    //待发货
                    zhuangtai.setText("待发货");

                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                    tv1.setText("发货");
                    tv2.setText("联系买家");

                    ll_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ArtworkDaiFaHuoDetailsAty.class);
                            intent.putExtra("orderBean", bean);
                            startActivity(intent);
                        }
                    });

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The shipping screen is given only the order id.
                            Intent intent = new Intent(context, FaHuoAty.class);
                            intent.putExtra("orderId", bean.id);
                            startActivity(intent);
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");

                        }
                    });
                } else if (bean.status.equals("mr_takeDelivery")) {
                    //待收货
                    zhuangtai.setText("待收货");

                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                    tv1.setText("查看物流");
                    tv2.setText("联系买家");

                    ll_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ArtworkDaiShouHuoDetailsAty.class);
                            intent.putExtra("orderBean", bean);
                            startActivity(intent);
                        }
                    });

                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Prefixing with "" turns a null express company or number into the
                            // text "null" instead of a null extra.
                            startActivity(new Intent(getActivity(), CheckWuliuActivity.class).putExtra("mcom", "" + bean.getExpressCom()).putExtra("msn", "" + bean.getExpressNum()).putExtra("morderid", bean.getId()));

                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");

                        }
                    });
                } else if (bean.status.equals("sevaluate")) {
                    //待评价
                    zhuangtai.setText("待评价");

                    // INVISIBLE keeps the space that tv1 takes in the layout while GONE collapses
                    // the other buttons.
                    tv1.setVisibility(View.INVISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                    // An empty listener replaces any handler left by a recycled row, so tapping
                    // does nothing.
                    ll_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                } else if (bean.status.equals("mr_completed")) {
                    //已完成
                    zhuangtai.setText("已完成");

                    // Clears any click handler left on a recycled row, so tapping a completed
                    // order does nothing.
                    ll_all.setOnClickListener(null);
                    tv1.setVisibility(View.INVISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                } else if (bean.status.equals("mr_afterSale")) {
                    //售后
                    zhuangtai.setText("申请售后");

                    tv1.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setVisibility(View.VISIBLE);
                    tv4.setVisibility(View.GONE);

                    tv1.setText("联系客户");
                    tv2.setText("拒绝");
                    tv3.setText("同意");

                    // The after-sale details screen gets the order id together with the buyer id
                    // and the seller name, which it needs to open the same chat.
                    ll_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ArtworkShenQingShouHouDetailsAty.class);
                            intent.putExtra("orderId", bean.id);
                            intent.putExtra("appUserId", bean.getAppUserId());
                            intent.putExtra("sellerName", bean.getSellerName());
                            startActivity(intent);
                        }
                    });
                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The choice has to be stored before the two-step request chain
                            // starts, because the second request reads refundType only after the
                            // first one returns.
                            refundType = "decline";
                            getartworkOrderDetailsShouHou(bean.getId());
                        }
                    });
                    tv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refundType = "agree";
                            getartworkOrderDetailsShouHou(bean.getId());
                        }
                    });
                } else if (bean.status.equals("mr_refundSucess")) {
                    //退款成功
                    zhuangtai.setText("退款成功");
                    ll_all.setOnClickListener(null);

                    // All four buttons are GONE here, unlike the completed and cancelled states,
                    // where tv1 stays INVISIBLE and keeps its space.
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                } else if (bean.status.equals("mr_cancel")) {
                    //已取消
                    zhuangtai.setText("已取消");
                    ll_all.setOnClickListener(null);

                    tv1.setVisibility(View.INVISIBLE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                }
            }

            // Loads the product image as a center-cropped bitmap cached on disk, and shows the
            // d2d2d2 color resource if loading fails.
            Glide.with(context)
                    .load(bean.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.d2d2d2)
                    .into(shangpinPic);

            shangpinName.setText(bean.artName);
            renminbi.setText("¥" + bean.getPrice());

            // The dollar figure is the rate times the yuan price: with a price of "100" and a rate
            // of 0.15 it is 15.0 before double2Text formats it. A stored rate of "0" gives $0, and
            // a price that is not numeric makes parseDouble throw.
            Double d = getRate * Double.parseDouble(bean.getPrice());
            meiyuan.setText("$" + TextVerUtils.double2Text(d));

            shuliang.setText("X" + bean.num);

            // The freight part of the summary is fixed text showing ¥0 rather than a value from
            // the order.
            content.setText("共计" + bean.num + "件商品，合计¥" + bean.total + "（" + "含运费¥0" + "）");


            return convertView;
        }
    };
    /**
     * Exchange rate read in initView before the list is attached; getView unboxes it, so it must
     * be set before any row is drawn.
     */
    Double getRate;

    /**
     * Stores the inflater in the inherited inFlater and keeps the activity as context before
     * initView needs it; the layout is inflated without a parent.
     */
    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        inFlater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.frag_quanbu, null);
        initView(view);
        return view;
    }


    private void initView(View view) {

        // Read from the "getRate" preference with a default of "0"; Double.valueOf throws if the
        // stored text is not a number.
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        Log.e("得到的汇率", getRate + "");

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);

        // Load-more stays off until a response returns a full page.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);

        xlist_view.setAdapter(adapter);


        // pageSize and pageIndex are inherited fields; each request asks for 10 orders starting
        // from page 1.
        pageSize = 10;
        pageIndex = 1;
    }


    @Override
    protected void freshData() {

    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Reloads page 1 every time the fragment resumes, so statuses changed on a details, shipping
     * or chat screen show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        isload = false;
        pageIndex = 1;
        jieKou();
    }

    /**
     * Does not reset pageIndex; it relies on the previous success having already advanced it to
     * the next page.
     */
    @Override
    public void onLoadMore() {
        isload = true;
        jieKou();
    }

    /**
     * Builds a paged order-list request for the logged-in user's id and store id and sends it
     * asynchronously; the callback updates the list and the paging state.
     */
    private void jieKou() {
        OrderListCanShuBean canShuBean = new OrderListCanShuBean();
        OrderListCanShuChildBean childBean = new OrderListCanShuChildBean();

        // totalRecords is always sent as "0" and status as an empty string, so only the page
        // number changes between calls.
        canShuBean.setTotalRecords("0");
        canShuBean.setPageSize(pageSize + "");
        canShuBean.setPageNo(pageIndex + "");

        // Requires a logged-in user; getLoginUserBean is dereferenced here without a null check.
        childBean.setUserId(MyApplication.getLoginUserBean().id);
        childBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        childBean.setStatus("");

        canShuBean.setParams(childBean);


        showLoadingDialog();
        ReqstNew<Object> reqst = new ReqstNew<Object>();
        reqst.setData(canShuBean);

        Logger.json(JSON.toJSONString(reqst));
        ApiConfigSingletonNew.getApiconfig().sellerOrderList(reqst).enqueue(

                new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object o) {
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();

                        Logger.json(JSON.toJSONString(o));

                        // Advances the page on every success, even an empty one: a refresh sets
                        // page 1, its success makes it 2, a load-more then requests page 2, and
                        // its success makes it 3.
                        pageIndex++;
                        bean = JSON.parseObject(JSON.toJSONString(o), ArtworkOrderListBean.class);
                        if (bean != null && TextUtil.isValidate(bean.artOrder)) {
                            if (!isload) {//刷新
                                result.clear();
                                result.addAll(bean.artOrder);
                                // A page holding at least pageSize orders turns load-more on; with
                                // pageSize 10, a page of 10 enables it and a page of 7 disables
                                // it.
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            } else {//加载
                                result.addAll(bean.artOrder);
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            }
                        } else {
                            // An empty or missing order list clears the rows on a refresh; on a
                            // load-more it keeps the existing rows and leaves the load-more
                            // setting unchanged.
                            if (!isload) {//刷新
                                result.clear();
                            }
                        }


                        // Hands the same result list to the adapter after every success, whether
                        // or not anything changed.
                        adapter.setList(result);
                    }

                    @Override
                    public void onFail() {
                        // A failure stops the pull indicators and closes the dialog but keeps the
                        // current rows and pageIndex, so the next load-more asks for the same page
                        // again.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                }


        );
    }


    /**
     * First step of the refund decision: fetches the order details only to obtain the refund
     * number that the second request needs.
     */
    private void getartworkOrderDetailsShouHou(String orderId) {
        showLoadingDialog();

        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>().put("orderId", orderId)
                .put("userId", MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew
                .getApiconfig().artworkOrderDetailsShouHou(reqstNew)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object o) {

                        closeLoadingDialog();

                        Logger.json(JSON.toJSONString(o));

                        ArtworkOrderDetailsBean bean = JSON.parseObject(JSON.toJSONString(o), ArtworkOrderDetailsBean.class);

                        // Reads refundType when this response arrives rather than when the button
                        // was tapped.
                        getOrderRefundDealRefund(bean.getOrder().getRefundNum(), refundType);

                    }

                    @Override
                    public void onFail() {
                        closeLoadingDialog();
                    }
                });
    }


    /**
     * Second step of the refund decision: posts the refund number, the decision type and the user
     * id; the "" + prefix sends a null value as the text "null".
     */
    private void getOrderRefundDealRefund(String refundNum, String type) {
        //参数
        ReqstNew<Map<String, String>> mapReqstNew = new ReqstNew<Map<String, String>>();
        HashMap<String, String> map = new HashMap<>();
        map.put("refundNum", refundNum + "");
        map.put("type", type + "");
        map.put("userId", MyApplication.getLoginUserBean().getId());


        mapReqstNew.setData(map);

        Logger.json(JSON.toJSONString(mapReqstNew));

        showLoadingDialog();
        // The callback is built with getActivity() rather than the stored context.
        ApiConfigSingletonNew.getApiconfig().orderRefundDealRefund(mapReqstNew).enqueue(new ResultHolderNew<Object>(getActivity()) {
            @Override
            public void onSuccess(Object o) {
                Logger.json(JSON.toJSONString(o));
                closeLoadingDialog();
                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                // Reloads from page 1 so the handled order is shown with its new status.
                onRefresh();
            }

            @Override
            public void onFail() {
                // On failure only a toast appears; the list is left as it was and no refresh runs.
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                closeLoadingDialog();
            }
        });
    }
}
