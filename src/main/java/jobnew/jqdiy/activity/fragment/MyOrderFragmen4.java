/*
 * Shows a paged, pull-to-refresh list of orders fetched through sellerOrderList for the logged-in
 * user's id and store id with the status "mr_takeDelivery", each row labelled 待收货 with buttons to
 * view logistics or chat. creatFragmentView stores the context, and initView reads the stored
 * exchange rate and requests page 1. onRefresh and onLoadMore both call jieKou again, and the
 * isload flag tells its callback whether to replace or append the rows. The callback advances the
 * shared pageIndex and hands the single backing list to the adapter, which shows each unit price
 * in CNY and converted to USD.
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
import jobnew.jqdiy.activity.artwork.ArtworkDaiShouHuoDetailsAty;
import jobnew.jqdiy.activity.artwork.bean.ArtworkOrderListBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.OrderListCanShuChildBean;
import jobnew.jqdiy.activity.my.CheckWuliuActivity;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

/**
 * 待收货定义fragment
 */

public class MyOrderFragmen4 extends BaseFragment implements XListView.IXListViewListener {

    private Context context;
    private XListView xlist_view;

    /**
     * Single backing list for the adapter: a refresh replaces its contents, a load-more appends to
     * it, and it is passed back to the adapter after every successful response.
     */
    private ArrayList<ArtworkOrderListBean.ArtworkOrderListChildBean> result = new ArrayList<>();
    /**
     * True while the pending request came from onLoadMore and false for the first load and for
     * onRefresh; the success callback reads it to choose between appending and replacing.
     */
    private boolean isload = false;
    /**
     * Read once in initView; each row multiplies its CNY unit price by it to get the USD price.
     */
    Double getRate;
    /**
     * Starts with no data, and rows arrive through setList after the first successful request.
     * getView uses context, which is assigned only in creatFragmentView, so rows can be bound only
     * after the view has been created.
     */
    private BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean> adapter = new BaseListAdapter<ArtworkOrderListBean.ArtworkOrderListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when there is no recycled row; ViewHolder.get then finds the
            // child views on the reused view.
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
            zhuangtai.setText("待收货");

            // Visibility and labels are set on every bind because a recycled row keeps the state
            // it was last given.
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);

            tv1.setText("查看物流");
            tv2.setText("联系买家");

            Glide.with(context)
                    .load(bean.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .error(R.color.d2d2d2)
                    .into(shangpinPic);
            shangpinName.setText(bean.artName);
            renminbi.setText("¥" + bean.getPrice());//商品单价人民币
            // Example: with a stored rate of 0.5 and a price of "100" this gives 50.0, which
            // double2Text formats for display; with the default rate of "0" the dollar price is 0.
            Double m_getRate = getRate * Double.parseDouble(bean.getPrice());
            String amount = TextVerUtils.double2Text(m_getRate);//商品单价美元
            meiyuan.setText("$" + amount);//商品单价美元
            shuliang.setText("X" + bean.num);//商品数量
            content.setText("共计" + bean.num + "件商品，合计¥" + bean.total + "（含运费¥0）");


            // A tap anywhere on the row opens the detail screen with the whole bean as the
            // "orderBean" extra, so putExtra needs the bean type to be Serializable or Parcelable.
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
                public void onClick(View v) {
                    // Appending an empty string turns the express company and number into Strings,
                    // so a null value reaches CheckWuliuActivity as the text "null"; the order id
                    // is passed unchanged.
                    startActivity(new Intent(getActivity(), CheckWuliuActivity.class)
                            .putExtra("mcom", bean.getExpressCom() + "")
                            .putExtra("msn", bean.getExpressNum() + "")
                            .putExtra("morderid", bean.getId()));
                }
            });

            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens a private RongIM chat with the order's app user id, titled with the
                    // seller's name.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, bean.getAppUserId(), "与" + bean.getSellerName() + "聊天中...");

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
        // The rate is stored as a string in shared preferences; when none has been saved, the
        // default "0" gives a rate of 0.0.
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate", "0"));//汇率
        Log.e("得到的汇率", getRate + "");

        xlist_view = (XListView) view.findViewById(R.id.xlist_view);
        // Load-more stays off until a response fills a whole page, while pull-to-refresh is always
        // on.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);

        // Ten orders per page, starting at page 1; jieKou advances pageIndex after each successful
        // response.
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
        // Goes back to page 1 in replace mode, so the reply overwrites the current list.
        isload = false;
        pageIndex = 1;
        jieKou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here because the last successful response already advanced it
        // to the next page.
        isload = true;
        jieKou();
    }

    /**
     * Builds the paged request with status "mr_takeDelivery", shows the loading dialog and sends
     * it asynchronously; the UI is updated only in the callbacks.
     */
    private void jieKou() {
        final OrderListCanShuBean canShuBean = new OrderListCanShuBean();
        OrderListCanShuChildBean childBean = new OrderListCanShuChildBean();
        canShuBean.setTotalRecords(0 + "");
        canShuBean.setPageSize(pageSize + "");
        canShuBean.setPageNo(pageIndex + "");
        childBean.setUserId(MyApplication.getLoginUserBean().id);
        childBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        childBean.setStatus("mr_takeDelivery");
        canShuBean.setParams(childBean);
        showLoadingDialog();
        ReqstNew<Object> reqst = new ReqstNew<>();
        reqst.setData(canShuBean);
        Logger.json(JSON.toJSONString(reqst));
        ApiConfigSingletonNew.getApiconfig().sellerOrderList(reqst)
                .enqueue(new ResultHolderNew<Object>(context) {
                    @Override
                    public void onSuccess(Object result) {
                        // Both pull indicators are stopped whichever gesture started the request.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                        Logger.json(JSON.toJSONString(result));
                        // Incremented on every success, even for an empty page, so a later
                        // load-more asks for the following page number.
                        pageIndex++;
                        // The untyped result is serialized back to JSON and parsed into
                        // ArtworkOrderListBean to get typed fields.
                        final ArtworkOrderListBean bean = JSON.parseObject(JSON.toJSONString(result), ArtworkOrderListBean.class);
                        if (bean != null && TextUtil.isValidate(bean.artOrder)) {
                            if (!isload) {//刷新
                                // The outer class is named explicitly because the callback
                                // parameter result hides the field.
                                MyOrderFragmen4.this.result.clear();
                                MyOrderFragmen4.this.result.addAll(bean.artOrder);
                                // A full page suggests there is more data: with pageSize 10, a
                                // reply of 10 rows keeps load-more on and a reply of 7 turns it
                                // off.
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }
                            } else {
                                MyOrderFragmen4.this.result.addAll(bean.artOrder);
                                if (bean.artOrder.size() >= pageSize) {
                                    xlist_view.setPullLoadEnable(true);
                                } else {
                                    xlist_view.setPullLoadEnable(false);
                                }

                            }
                        } else {
                            // A missing or empty artOrder clears the list only on refresh; an
                            // empty load-more keeps the shown rows and leaves the load-more
                            // setting as it was.
                            if (!isload) {
                                MyOrderFragmen4.this.result.clear();
                            }
                        }
                        // Reached in every success branch, so the adapter always shows the current
                        // list.
                        adapter.setList(MyOrderFragmen4.this.result);
                    }

                    @Override
                    public void onFail() {
                        // pageIndex is not advanced on failure, so a retried load-more asks for
                        // the same page again.
                        xlist_view.stopRefresh();
                        xlist_view.stopLoadMore();
                        closeLoadingDialog();
                    }
                });
    }
}
