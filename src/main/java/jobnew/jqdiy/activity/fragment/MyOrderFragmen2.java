/*
 * Shows a pull-to-refresh, paged list of the logged-in seller's orders in the "paying" status.
 * Each row shows the store, the artwork image, the yuan price, a converted dollar figure, the
 * quantity and the total. initView reads the stored exchange rate, wires the XListView to this
 * fragment and the adapter, then fires the first request through jieKou. onRefresh and onLoadMore
 * set isload and pageIndex before calling jieKou, whose success callback either replaces or
 * extends the shared result list and decides whether load-more stays on.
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

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.ArtworkDaiFuKuanDetailsAty;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

public class MyOrderFragmen2 extends BaseFragment implements XListView.IXListViewListener {
    private Context context;
    private XListView xlist_view;
    /**
     * Backing list for the adapter; the success callback clears it on a first-page load and
     * appends to it on a load-more, so it holds every page fetched since the last refresh.
     */
    private ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean> result = new ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean>();
    /**
     * True while the pending request is a load-more, false for the first load or a
     * pull-to-refresh; the success callback reads it to choose between replacing and appending.
     */
    private boolean isload = false;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inFlater is not declared in this class, so this fills an inherited field before the view
        // is built.
        inFlater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.frag_quanbu, null);
        initView(view);
        return view;
    }


    /**
     * Exchange rate used for the dollar figure in each row; it is read only in initView, so a rate
     * stored later shows only after the view is recreated.
     */
    Double getRate;

    private void initView(View view) {
        // The stored value falls back to "0", so with no rate saved every dollar figure works out
        // to 0; a stored value that is not a number makes parseDouble throw here.
        getRate = Double.parseDouble(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        Log.e("得到的汇率", getRate + "");
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // 设置可以下拉刷新
        xlist_view.setPullLoadEnable(false);
        // Load-more starts off and is switched on only after a page comes back full, while
        // pull-to-refresh stays available throughout.
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        // The adapter field is initialized when the fragment object is constructed, so it already
        // exists here; it holds a null list until the first successful response calls setList.
        xlist_view.setAdapter(adapter);
        // pageSize and pageIndex are inherited fields; the first request asks for page 1 with 10
        // rows.
        pageSize = 10;
        pageIndex = 1;

        jieKou();
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Renders each order with the artwork_order_item layout, inflating only when the list hands
     * back no recycled convertView; ViewHolder.get looks up each child view by id on that row.
     */
    private BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean> adapter = new BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.artwork_order_item, parent, false);
            }

            LinearLayout ll_all = ViewHolder.get(convertView, R.id.ll_all);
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
            // The status label is fixed because this list only requests orders whose status is
            // "paying".
            zhuangtai.setText("待支付");

            //一个按钮  联系买家
            tv1.setVisibility(View.VISIBLE);
            // Visibility is set on every bind because convertView may be a recycled row, so each
            // bind fully decides which of the four buttons appear.
            tv2.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);

            tv1.setText("联系买家");

            // The image is loaded as a bitmap, center-cropped, cached on disk in both source and
            // resized form, and the d2d2d2 color is shown if loading fails.
            Glide.with(context)
                    .load(bean.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.d2d2d2)
                    .into(shangpinPic);
            shangpinName.setText(bean.artName);


            renminbi.setText("¥" + bean.getPrice());
            // The dollar amount is rate times the yuan price: with price "200" and rate 0.15, d is
            // 30.0. A price string that does not parse throws NumberFormatException.
            Double d = getRate * Double.parseDouble(bean.getPrice());

            meiyuan.setText("$" + TextVerUtils.double2Text(d));


            shuliang.setText("X" + bean.num);

            //合计4480（含运费￥0）
            content.setText("共计" + bean.num + "件商品，合计¥" + bean.total + "（含运费¥0" + "）");

            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //订单详情
                    Intent intent = new Intent(context, ArtworkDaiFuKuanDetailsAty.class);
                    // The detail screen receives only the order id, under the key "orderId".
                    intent.putExtra("orderId", bean.id);
                    startActivity(intent);
                }
            });


            //联系买家
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a private chat with the id from getAppUserId, using getSellerName in
                    // the title.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与"+bean.getSellerName()+"聊天中...");
                }
            });


            return convertView;
        }
    };

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and tells the callback to replace the list instead of
        // appending.
        isload = false;
        pageIndex = 1;
        jieKou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is left alone here because the previous successful response already advanced
        // it to the next page.
        isload = true;
        jieKou();
    }

    private void jieKou() {

        OrderListCanShuBean orderListCanShuBean = new OrderListCanShuBean();
        OrderListCanShuChildBean orderListCanShuChildBean = new OrderListCanShuChildBean();

        // Paging fields go in OrderListCanShuBean and the filter (user, store, status) in
        // OrderListCanShuChildBean; totalRecords is always sent as "0".
        orderListCanShuBean.setTotalRecords("0");
        orderListCanShuBean.setPageSize(pageSize + "");
        orderListCanShuBean.setPageNo(pageIndex + "");
        orderListCanShuChildBean.setUserId(MyApplication.getLoginUserBean().id);
        orderListCanShuChildBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        orderListCanShuChildBean.setStatus("paying");

        orderListCanShuBean.setParams(orderListCanShuChildBean);

        // The loading dialog opened here is closed in both onSuccess and onFail.
        showLoadingDialog();
        ReqstNew<Object> reqObj = new ReqstNew<Object>();
        reqObj.setData(orderListCanShuBean);
        Logger.json(JSON.toJSONString(reqObj));

        ApiConfigSingletonNew.getApiconfig()
                .sellerOrderList(reqObj)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object bean) {
                        // Both stop calls run regardless of which gesture started the request,
                        // ending whichever indicator is active.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();

                        Logger.json(JSON.toJSONString(bean));
                        // pageIndex advances on every success, even when no rows come back; only a
                        // refresh resets it to 1.
                        pageIndex++;

                        // The response arrives as an untyped Object, so it is serialized back to
                        // JSON and parsed into ArtworkOrderListBean.
                        ArtworkOrderListBean artworkOrderListBean = JSON.parseObject(JSON.toJSONString(bean), ArtworkOrderListBean.class);

                        if (artworkOrderListBean != null && TextUtil.isValidate(artworkOrderListBean.artOrder)) {
                            if (!isload) {
                                result.clear();
                                result.addAll(artworkOrderListBean.artOrder);
                                // A full page suggests more rows exist: with pageSize 10, a page
                                // of 10 rows enables load-more while 7 rows disable it.
                                if (artworkOrderListBean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            } else {
                                result.addAll(artworkOrderListBean.artOrder);
                                if (artworkOrderListBean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            }

                        } else {
                            // A null or invalid response clears the list only on a refresh; on a
                            // load-more the earlier pages stay.
                            if (!isload) {
                                result.clear();
                            }
                        }

                        // setList runs on every branch, so the adapter is refreshed even when
                        // nothing was added.
                        adapter.setList(result);
                    }

                    @Override
                    public void onFail() {
                        // On failure, result, pageIndex and the load-more state all stay as they
                        // were, so the same page is requested again next time.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                });
    }


}
