/*
 * Shows a paged list of orders fetched through sellerOrderList with the status "mr_afterSale",
 * each row labelled 申请售后, and lets the seller refuse or accept the refund request from the row.
 * initView reads the exchange rate and loads page 1, onRefresh and onLoadMore call jieKou, and its
 * callback replaces or appends to result according to isload. A refuse or accept tap stores the
 * decision in refundType and fetches the order's after-sale details to get its refundNum. The
 * decision is then posted through orderRefundDealRefund, and a success shows a toast and reloads
 * from page 1.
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
import jobnew.jqdiy.activity.artwork.ArtworkShenQingShouHouDetailsAty;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

/**
 * 申请售后定义fragment
 */

public class MyOrderFragmen5 extends BaseFragment implements XListView.IXListViewListener {

    private Context context;
    private XListView xlist_view;

    /**
     * Single backing list for the adapter: replaced on refresh, appended to on load-more, and
     * passed back to the adapter after every successful response.
     */
    private ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean> result = new ArrayList<>();
    /**
     * True while the pending request came from onLoadMore and false for the first load and for
     * onRefresh; the success callback uses it to choose between appending and replacing.
     */
    private boolean isload = false;
    /**
     * Read once in initView and used to convert each row's CNY unit price to USD.
     */
    Double getRate;
    /**
     * The decision from the last refuse or accept tap, either "decline" or "agree"; it is read
     * when the after-sale details response arrives, not when the button is tapped.
     */
    String refundType = "";
    /**
     * Starts with no data and is filled by setList. getView uses context, which is set only in
     * creatFragmentView, so rows can be bound only after the view exists.
     */
    private BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean> adapter = new BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.artwork_order_item, parent, false);
            }
            final LinearLayout ll_all = ViewHolder.get(convertView, R.id.ll_all);
            TextView storeName = ViewHolder.get(convertView, R.id.storeName);
            TextView zhuangtai = ViewHolder.get(convertView, R.id.zhuangtai);

            ImageView shangpinPic = ViewHolder.get(convertView, R.id.shangpinPic);
            TextView shangpinName = ViewHolder.get(convertView, R.id.shangpinName);
            TextView renminbi = ViewHolder.get(convertView, R.id.renminbi);
            TextView meiyuan = ViewHolder.get(convertView, R.id.meiyuan);
            TextView shuliang = ViewHolder.get(convertView, R.id.shuliang);
            TextView content = ViewHolder.get(convertView, R.id.content);

            TextView tv1 = ViewHolder.get(convertView, R.id.tv1);
            TextView tv2 = ViewHolder.get(convertView, R.id.tv2);
            TextView tv3 = ViewHolder.get(convertView, R.id.tv3);
            TextView tv4 = ViewHolder.get(convertView, R.id.tv4);

            final ArtworkOrderListBean.ArtworkOrderListChildBean bean = mAdapterDatas.get(position);
            storeName.setText(bean.storeName);
            zhuangtai.setText("申请售后");

            // All four buttons get their visibility on every bind because recycled rows keep their
            // previous state; tv3 is shown here as the accept button.
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.GONE);

            tv1.setText("联系客户");
            tv2.setText("拒绝");
            tv3.setText("同意");

            Glide.with(context)
                    .load(bean.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .error(R.color.d2d2d2)
                    .into(shangpinPic);
            shangpinName.setText(bean.artName);
            renminbi.setText("¥" + bean.getPrice());//商品单价人民币
            // Example: a rate of 0.5 and a price of "100" give 50.0, which double2Text formats;
            // with the default rate of "0" the dollar price is 0.
            Double m_getRate = getRate * Double.parseDouble(bean.getPrice());
            String amount = TextVerUtils.double2Text(m_getRate);//商品单价美元
            meiyuan.setText("$" + amount);//商品单价美元
            shuliang.setText("X" + bean.num);//商品数量
            content.setText("共计" + bean.num + "件商品，合计¥" + bean.total + "（含运费¥0）");


            // A row tap opens the after-sale detail screen with the order id, app user id and
            // seller name as separate extras rather than the whole bean.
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
                public void onClick(View v) {
                    // Opens a private RongIM chat with the order's app user id, titled with the
                    // seller's name.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");
                }
            });
            //拒绝退款
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type has to be stored before the request starts, because the details
                    // callback passes this field, not a parameter, to getOrderRefundDealRefund.
                    refundType = "decline";
                    getartworkOrderDetailsShouHou(bean.getId());
                }
            });

            //同意退款
            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same chain as the refuse button; only the stored type differs.
                    refundType = "agree";
                    getartworkOrderDetailsShouHou(bean.getId());
                }
            });
            return convertView;
        }
    };

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inFlater and the paging fields used below are inherited from BaseFragment.
        inFlater = inflater;
        context = getActivity();

        View view = inflater.inflate(R.layout.frag_quanbu, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // Stored as a string in shared preferences; when none has been saved, the default "0"
        // gives a rate of 0.0.
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));//汇率
        Log.e("得到的汇率", getRate + "");

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // Load-more stays off until a response fills a whole page.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);

        // Ten orders per page, starting at page 1; each successful response advances pageIndex.
        pageSize = 10;
        pageIndex = 1;
        jieKou();
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode; also called after a refund decision succeeds, so the
        // list is reloaded.
        isload = false;
        pageIndex = 1;
        jieKou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points at the next page because the previous success incremented it.
        isload = true;
        jieKou();
    }

    /**
     * Builds the paged request for the logged-in user's id and store id with status
     * "mr_afterSale", shows the loading dialog and sends it asynchronously.
     */
    private void jieKou() {
        OrderListCanShuBean canShuBean = new OrderListCanShuBean();
        OrderListCanShuChildBean childBean = new OrderListCanShuChildBean();
        canShuBean.setTotalRecords(0 + "");
        canShuBean.setPageSize(pageSize + "");
        canShuBean.setPageNo(pageIndex + "");
        childBean.setUserId(MyApplication.getLoginUserBean().id);
        childBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        childBean.setStatus("mr_afterSale");
        canShuBean.setParams(childBean);
        showLoadingDialog();
        ReqstNew<Object> reqst = new ReqstNew<>();
        reqst.setData(canShuBean);
        Logger.json(JSON.toJSONString(reqst));
        ApiConfigSingletonNew.getApiconfig().sellerOrderList(reqst)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(result));
                        // Incremented on every success, even for an empty page, so the next
                        // load-more asks for the following page number.
                        pageIndex++;
                        // The untyped result is serialized back to JSON and parsed into
                        // ArtworkOrderListBean to get typed fields.
                        final ArtworkOrderListBean bean = JSON.parseObject(JSON.toJSONString(result), ArtworkOrderListBean.class);
                        if (bean != null && TextUtil.isValidate(bean.artOrder)) {
                            if (!isload) {//刷新
                                // The outer class is named explicitly because the callback
                                // parameter result hides the field.
                                MyOrderFragmen5.this.result.clear();
                                MyOrderFragmen5.this.result.addAll(bean.artOrder);
                                // With pageSize 10, a full reply of 10 rows keeps load-more on and
                                // a reply of 7 turns it off.
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            } else {
                                MyOrderFragmen5.this.result.addAll(bean.artOrder);
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }

                            }
                        } else {
                            // A missing or empty artOrder clears the list only on refresh; an
                            // empty load-more keeps the rows already shown.
                            if (!isload) {
                                MyOrderFragmen5.this.result.clear();
                            }
                        }
                        // Reached in every success branch, so the adapter always shows the current
                        // list.
                        adapter.setList(MyOrderFragmen5.this.result);
                    }

                    @Override
                    public void onFail() {
                        // pageIndex is not advanced on failure, so a retried load-more asks for
                        // the same page.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * 获取售后详情
     */
    private void getartworkOrderDetailsShouHou(String orderId) {

        // First step of a refund decision: it requests the after-sale details for the order id and
        // current user id, used here only to read the refund number that the next call needs.
        showLoadingDialog();
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("orderId", orderId)
                .put("userId", MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().artworkOrderDetailsShouHou(reqstNew)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(result));
                        // The details are parsed into ArtworkOrderDetailsBean, and the order's
                        // refundNum is passed on together with the current refundType.
                        ArtworkOrderDetailsBean detailsBean = JSON.parseObject(JSON.toJSONString(result), ArtworkOrderDetailsBean.class);
                        getOrderRefundDealRefund(detailsBean.getOrder().getRefundNum(), refundType);
                    }

                    @Override
                    public void onFail() {
                        // On failure the chain stops here and no decision is sent.
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * Second step: sends the refund number, the decision type and the user id to
     * orderRefundDealRefund.
     */
    private void getOrderRefundDealRefund(String refundNum, String type) {
        ReqstNew<Map<String, String>> mapReqstNew = new ReqstNew<>();
        HashMap<String, String> map = new HashMap<>();
        // Appending "" makes each value a String, so a null value is sent as the text "null".
        map.put("refundNum", refundNum + "");
        map.put("type", type + "");
        map.put("userId", MyApplication.getLoginUserBean().getId());
        mapReqstNew.setData(map);
        Logger.json(JSON.toJSONString(mapReqstNew));
        // A new loading dialog is shown because the details callback already closed its own before
        // calling this method.
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().orderRefundDealRefund(mapReqstNew)
                .enqueue(new ResultHolderNew<Object>(getActivity()) {
                    @Override
                    public void onSuccess(Object result) {
                        Logger.json(JSON.toJSONString(result));
                        closeLoadingDialog();
                        Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 in replace mode so the list reflects the decision
                        // just applied.
                        onRefresh();
                    }

                    @Override
                    public void onFail() {
                        // On failure only a toast is shown and the list is not reloaded.
                        Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                        closeLoadingDialog();
                    }
                });
    }
}
