/*
 * Shows the logged-in seller's goods in a paged, pull-to-refresh list and lets the seller take a
 * good off sale, put it on sale or delete it. jiekou fetches one page using the shared pageIndex
 * and isload fields, which onRefresh and onLoadMore set before calling it. Each response is merged
 * into the result list, which is then handed to the adapter. After a row action succeeds on the
 * server, the fragment calls onRefresh, which reloads the list from page one.
 */
package jobnew.jqdiy.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalteza.activity.BaseFragment;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.bean.SellerShangPinListBean;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.ShangJiaArworkListCanShuChildBean;
import jobnew.jqdiy.activity.my.ShopDetailActivity;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.XListView;

public class CollectionManageFragment extends BaseFragment implements XListView.IXListViewListener{
    private Context context;

    private XListView xlist_view;
    private TextView acbar_title_on;
    /**
     * Multiplier read once from shared preferences and applied to every row's price to fill the
     * dollar field. When no value is stored it is 0, so every dollar price shows as zero.
     */
    Double getRate;
    /**
     * Holds every row loaded so far. A refresh replaces its contents and a load-more appends to
     * it, and the whole list is passed to the adapter after each response.
     */
    private ArrayList<SellerShangPinListBean.SellerShangPinListChildBean> result = new ArrayList<>();
    /**
     * Chooses how jiekou merges a response: false replaces the list, true appends the page to it.
     */
    private boolean isload = false;
    private int pageSize = 10;
    /**
     * Page number sent with the next request. It starts at 1 and rises by one after each
     * successful response, so a load-more asks for the page after the last one received.
     */
    private int pageIndex =1;

    @Override
    protected View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inFlater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.frag_collection_manage, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        getRate = Double.valueOf(SharePreHelper.getIns().getShrepreValue("getRate","0"));
        acbar_title_on = (TextView) view.findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("商品管理");
        xlist_view = (XListView)view.findViewById(R.id.xlist_view);
        // Load-more stays off until the first response returns a full page, because there is
        // nothing yet to page through.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);
        // The first page is requested as soon as the view is built, with isload false and
        // pageIndex 1 from their initial values.
        jiekou();
    }

    @Override
    protected void freshData() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        // Resetting both fields makes jiekou ask for page 1 again and replace the list rather than
        // append to it.
        isload = false;
        pageIndex = 1;
        jiekou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not touched here, because it already points at the next page after the
        // previous successful response.
        isload = true;
        jiekou();
    }

    /**
     * The adapter starts with no data and only gets rows through setList in jiekou. It uses
     * context lazily in getView, which is fine because rows are only drawn after creatFragmentView
     * has set context.
     */
    private BaseListAdapter<SellerShangPinListBean.SellerShangPinListChildBean> adapter = new BaseListAdapter<SellerShangPinListBean.SellerShangPinListChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.arwork_list_item, parent, false);
            }
            ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView renminbi = ViewHolder.get(convertView, R.id.renminbi);
            TextView meiyuan = ViewHolder.get(convertView, R.id.meiyuan);
            RelativeLayout all = ViewHolder.get(convertView, R.id.all);
            TextView txtSoldout = ViewHolder.get(convertView, R.id.txt_artwork_soldout1);
            TextView txtDelete = ViewHolder.get(convertView, R.id.txt_artwork_delete1);
            TextView txtPutaway = ViewHolder.get(convertView, R.id.txt_artwork_putaway1);
            // All three action labels are hidden first because convertView may be a recycled row.
            // Without this, a row could keep buttons that were made visible for a different item.
            txtSoldout.setVisibility(View.INVISIBLE);
            txtDelete.setVisibility(View.INVISIBLE);
            txtPutaway.setVisibility(View.INVISIBLE);
            final SellerShangPinListBean.SellerShangPinListChildBean bean = (SellerShangPinListBean.SellerShangPinListChildBean) mAdapterDatas.get(position);
            Glide.with(context).load(bean.img).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.color.d2d2d2).into(iv_pic);
            title.setText(bean.name);
            renminbi.setText("¥" + bean.price);
            // The price string is parsed and multiplied by getRate. For example, a price of "200"
            // and a rate of 0.15 give 30.0, which double2Text then formats for display.
            Double money = Double.parseDouble(bean.getPrice()) * getRate;
            meiyuan.setText("$" + TextVerUtils.double2Text(money));
            all.setOnClickListener(new View.OnClickListener() {  //详情
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    // Only the item id is passed, and the detail screen is expected to load
                    // everything else from it.
                    intent.putExtra("shopId", bean.id);
                    startActivity(intent);
                }
            });


            // Items whose status is exactly "putaway" get only the take-off-sale label. Any other
            // status, including null, gets the delete and put-on-sale labels.
            if ("putaway".equals(bean.getMerStatus())) {   //已上架的商品只显示下架
                txtSoldout.setVisibility(View.VISIBLE);
            } else {
                txtDelete.setVisibility(View.VISIBLE);
                txtPutaway.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every getView call, so a recycled row always acts on its
            // current bean rather than on the item it showed before.
            txtSoldout.setOnClickListener(new View.OnClickListener() {  //下架
                @Override
                public void onClick(View v) {
                    artUniverType(bean.getId());
                }
            });
            txtDelete.setOnClickListener(new View.OnClickListener() {  //删除
                @Override
                public void onClick(View v) {
                    artDelete(bean.getId());
                }
            });
            // This sends the same request as the take-off-sale label: the item id with type "mer".
            // The only difference is which label is visible for the item's status.
            txtPutaway.setOnClickListener(new View.OnClickListener() {  //上架
                @Override
                public void onClick(View v) {
                    artUniverType(bean.getId());
                }
            });

            return convertView;
        }
    };

    private void jiekou() {  //获取商品列表
        ShangJiaArworkListCanShuBean canShuBean = new ShangJiaArworkListCanShuBean();
        ShangJiaArworkListCanShuChildBean childBean = new ShangJiaArworkListCanShuChildBean();
        // totalRecords is always sent as "0", while pageSize and pageNo come from the fields, for
        // example "10" and "1" on a refresh.
        canShuBean.setTotalRecords("0");
        canShuBean.setPageSize("" + pageSize);
        canShuBean.setPageNo("" + pageIndex);
        // The user and store ids come from the logged-in user, so this call needs a logged-in user
        // to be present.
        childBean.setUserId(MyApplication.getLoginUserBean().id);
        childBean.setStoreId(MyApplication.getLoginUserBean().storeId);
        canShuBean.setParams(childBean);
        ReqstNew<Object> reqst = new ReqstNew<>();
        reqst.setData(canShuBean);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().sellerShangPinList(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The page counter advances even when the page comes back empty, so a later
                // load-more asks for the next page number after that one.
                pageIndex++;

                SellerShangPinListBean bean = JSON.parseObject(JSON.toJSONString(o), SellerShangPinListBean.class);
                if (bean != null && TextUtil.isValidate(bean.result)) {
                    // On a refresh, the old rows are dropped before the new page is added.
                    // Load-more stays enabled only if the page was full: 10 rows enable it, while
                    // 7 rows disable it.
                    if (!isload) {
                        result.clear();
                        result.addAll(bean.result);
                        if (bean.result.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        // The appended page decides load-more the same way. A short page ends
                        // paging until the next refresh turns it back on.
                        result.addAll(bean.result);
                        if (bean.result.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // An empty or unreadable response clears the list only on a refresh. On a
                    // load-more, the rows already shown are kept and the load-more setting stays
                    // as it was.
                    if (!isload) {
                        result.clear();
                    }
                }
                // The same list instance is passed every time, so the adapter always reflects the
                // merged rows.
                adapter.setList(result);
            }

            @Override
            public void onFail() {
                // On failure pageIndex and the list stay as they were, so a retry asks for the
                // same page. Both indicators are stopped so the list can be pulled again.
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
            }

        });

    }




    private void artUniverType(String artId) {
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> map = new HashMap<String, String>();
        // The request holds the item id with the fixed type "mer", and the server decides the new
        // sale state.
        map.put("id", "" + artId);
        map.put("type", "mer");
        reqstNew.setData(map);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().artUniverType(reqstNew).enqueue(new ResultHolderNew<Object>(getActivity()) {
            @Override
            public void onSuccess(Object object) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(object));

                // A full reload from page 1 is needed so the changed item's status, and therefore
                // its buttons, are shown again.
                onRefresh();

            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });
    }


    private void artDelete(String artId) {
        ReqstNew<Map<String, String>> reqstNew = new ReqstNew<>();
        Map<String, String> map = new HashMap<String, String>();
        // Deletion is scoped by the logged-in user's id and store id as well as the item id.
        map.put("userId", "" + MyApplication.getLoginUserBean().getId());
        map.put("merId", "" + artId);
        map.put("storeId", "" + MyApplication.getLoginUserBean().getStoreId());
        reqstNew.setData(map);
        Logger.json(JSON.toJSONString(reqstNew));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().merchandiseDelMer(reqstNew).enqueue(new ResultHolderNew<Object>(getActivity()) {
            @Override
            public void onSuccess(Object object) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(object));
                JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(object));
                String isdelete = jsonObject.getString("isDelete"); //	1 表示删除成功
                // Only an isDelete value of exactly "1" counts as success and triggers a reload.
                // Any other value, including a missing one, leaves the list as it is.
                if ("1".equals(isdelete)){
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    onRefresh();
                }else {
                    // The server's msg field is shown as a toast to explain why the delete did not
                    // happen.
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });

    }


}
