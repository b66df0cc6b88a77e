/*
 * Lists the logged-in seller's orders in the "mr_delivery" status, labeled as awaiting shipment,
 * with pull-to-refresh and paged load-more. initView reads the stored exchange rate, attaches the
 * XListView to this fragment and the adapter, then requests page 1 through jieKou. onRefresh and
 * onLoadMore prepare isload and pageIndex, and the success callback merges each page into the
 * shared result list and sets the load-more state. Each row opens the order detail screen when
 * tapped, and offers a ship button and a contact button that starts a private RongIM chat.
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
import jobnew.jqdiy.activity.artwork.ArtworkDaiFaHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.FaHuoAty;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

public class MyOrderFragmen3 extends BaseFragment implements XListView.IXListViewListener {
    private Context context;
    private XListView xlist_view;
    /**
     * Rows shown by the adapter; emptied and refilled on a first-page load, extended on a
     * load-more, so it holds every page fetched since the last refresh.
     */
    private ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean> result = new ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean>();
    /**
     * Marks whether the in-flight request is a load-more (true) or a first load or refresh
     * (false); the success callback branches on it.
     */
    private boolean isload = false;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inFlater is not a field of this class, so this sets a field inherited from the base
        // fragment.
        inFlater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.frag_quanbu, null);
        initView(view);
        return view;
    }


    /**
     * Rate multiplied into each yuan price to get the dollar text; read once in initView, so a
     * rate saved afterwards is used only once the view is rebuilt.
     */
    Double getRate;

    private void initView(View view) {
        // With no saved rate the default "0" gives 0.0, so every dollar amount shows as zero; a
        // non-numeric saved value makes parseDouble throw.
        getRate = Double.parseDouble(SharePreHelper.getIns().getShrepreValue("getRate", "0"));
        Log.e("得到的汇率", getRate + "");
        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // 设置可以下拉刷新
        xlist_view.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled at first; load-more turns on after a response returns a
        // full page.
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        // The adapter was created along with the fragment object, so it can be attached now; it
        // shows nothing until setList supplies the first page.
        xlist_view.setAdapter(adapter);
        // Both paging fields are inherited; the first request is page 1 of 10 rows.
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
     * Binds one order per row from artwork_order_item, inflating only when no recycled convertView
     * is supplied, and fetches child views by id through ViewHolder.get.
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
            // The label is constant because every order requested here has status "mr_delivery".
            zhuangtai.setText("待发货");
            //两个按钮
            tv1.setVisibility(View.VISIBLE);
            // Setting all four visibilities on each bind keeps a recycled row from showing buttons
            // left over from its previous state; this list shows two.
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);

            tv1.setText("发货");
            tv2.setText("联系买家");

            // Glide decodes the image as a center-cropped bitmap, caches source and result on
            // disk, and falls back to the d2d2d2 color on error.
            Glide.with(context)
                    .load(bean.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.d2d2d2)
                    .into(shangpinPic);
            shangpinName.setText(bean.artName);


            renminbi.setText("¥" + bean.getPrice());
            // Dollar figure equals rate times yuan price, so price "500" at rate 0.15 yields 75.0;
            // an unparseable price throws NumberFormatException.
            Double d = getRate * Double.parseDouble(bean.getPrice());

            meiyuan.setText("$" + TextVerUtils.double2Text(d));


            shuliang.setText("X" + bean.num);

            //合计4480（含运费￥0）
            content.setText("共计" + bean.num + "件商品，合计¥" + bean.total + "（含运费¥0" + "）");

            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //订单详情
                    Intent intent = new Intent(context, ArtworkDaiFaHuoDetailsAty.class);
                    // Unlike the row tap in the paying list, the whole order bean is passed, so
                    // ArtworkOrderListChildBean must be Serializable or Parcelable for this
                    // putExtra call to compile.
                    intent.putExtra("orderBean", bean);
                    startActivity(intent);
                }
            });


            //发货
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FaHuoAty.class);
                    // The shipping screen receives only the order id, under "orderId".
                    intent.putExtra("orderId", bean.id);
                    startActivity(intent);
                }
            });


            //联系买家
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a private chat with the id from getAppUserId, titled using
                    // getSellerName.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与"+bean.getSellerName()+"聊天中...");
                }
            });


            return convertView;
        }
    };


    @Override
    public void onRefresh() {
        // A refresh goes back to page 1 and marks the request so its result replaces the list.
        isload = false;
        pageIndex = 1;
        jieKou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex already points at the next page, since each successful response increments it.
        isload = true;
        jieKou();
    }

    private void jieKou() {

        OrderListCanShuBean orderListCanShuBean = new OrderListCanShuBean();
        OrderListCanShuChildBean orderListCanShuChildBean = new OrderListCanShuChildBean();

        // Paging values go in the outer bean and the user, store and status filter in the child
        // bean; totalRecords is fixed at "0".
        orderListCanShuBean.setTotalRecords("0");
        orderListCanShuBean.setPageSize(pageSize + "");
        orderListCanShuBean.setPageNo(pageIndex + "");
        orderListCanShuChildBean.setUserId(MyApplication.getLoginUserBean().id);
        orderListCanShuChildBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        orderListCanShuChildBean.setStatus("mr_delivery");

        orderListCanShuBean.setParams(orderListCanShuChildBean);

        // Both callbacks close this dialog, so it is dismissed on either outcome.
        showLoadingDialog();
        ReqstNew<Object> reqObj = new ReqstNew<Object>();
        reqObj.setData(orderListCanShuBean);
        Logger.json(JSON.toJSONString(reqObj));

        ApiConfigSingletonNew.getApiconfig()
                .sellerOrderList(reqObj)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object bean) {
                        // Stopping both indicators is harmless for the one not running and avoids
                        // tracking which gesture triggered the request.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();

                        Logger.json(JSON.toJSONString(bean));
                        // Incremented on every success, including empty pages; only onRefresh sets
                        // it back to 1.
                        pageIndex++;

                        // The untyped response Object is round-tripped through a JSON string to
                        // obtain a typed ArtworkOrderListBean.
                        ArtworkOrderListBean artworkOrderListBean = JSON.parseObject(JSON.toJSONString(bean), ArtworkOrderListBean.class);

                        if (artworkOrderListBean != null && TextUtil.isValidate(artworkOrderListBean.artOrder)) {
                            if (!isload) {
                                result.clear();
                                result.addAll(artworkOrderListBean.artOrder);
                                // A page as large as pageSize may have more after it: 10 of 10
                                // rows keeps load-more on, 4 rows turns it off.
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
                            // When nothing valid returns, a refresh empties the list while a
                            // load-more keeps what was already shown.
                            if (!isload) {
                                result.clear();
                            }
                        }

                        // Called on every path so the adapter reflects result after any success.
                        adapter.setList(result);
                    }

                    @Override
                    public void onFail() {
                        // Failure leaves result, pageIndex and the load-more setting unchanged, so
                        // a retry asks for the same page.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                });
    }


}
