/*
 * Shows the logged-in user's points total and a paged list of point records fetched from the
 * server. jiekou() builds the page request, and its callback either replaces or extends the shared
 * result list, depending on isload, then hands the list to the adapter. onRefresh and onLoadMore
 * only set isload and pageIndex before calling jiekou(), so those two fields decide which page is
 * asked for and how it is merged. pageIndex is advanced only when a response succeeds.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.JiFenCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.JiFenCanShuChildBean;
import jobnew.jqdiy.activity.artwork.bean.UserJiFenDetailsBean;
import jobnew.jqdiy.activity.artwork.bean.UserJiFenDetailsChildBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.view.XListView;

public class MyPointsAty extends BaseActivity implements XListView.IXListViewListener{
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on,action_right_title;
    private Context context;
    private TextView tv_jifenNum;
    private XListView xlist_view;
    /**
     * Rows shown by the adapter; the same list instance is passed to adapter.setList after every
     * successful response.
     */
    private ArrayList<UserJiFenDetailsChildBean> result = new ArrayList<>();
    /**
     * Read inside the response callback: false replaces result with the returned page, true
     * appends to it.
     */
    private boolean isload = false;
    private int pageSize = 10;
    /**
     * Page number of the next request: starts at 1, is reset to 1 by onRefresh and is incremented
     * after every successful response.
     */
    private int pageIndex = 1;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_my_points);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = (View)findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView)findViewById(R.id.acbar_title_on);
        action_right_title = (TextView)findViewById(R.id.action_right_title);
        tv_jifenNum = (TextView)findViewById(R.id.tv_jifenNum);
        xlist_view = (XListView)findViewById(R.id.xlist_view);
    }

    @Override
    protected void initializeData() {
        // On API 19 and above the spacer view is resized to the status bar height; on older
        // versions it keeps its layout size.
        if(Build.VERSION.SDK_INT>=19){
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("我的积分");
        action_right_title.setText("积分规则");
        action_right_title.setVisibility(View.VISIBLE);

        // Loading more is off until a response shows a full page, so a short first page never
        // offers a second one.
        xlist_view.setPullLoadEnable(false);
        xlist_view.setPullRefreshEnable(true);
        xlist_view.setXListViewListener(this);
        xlist_view.setAdapter(adapter);

        // Loads the first page right away, with isload false and pageIndex 1.
        jiekou();
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                startActivity(JiFenGuiZeAty.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isload = false;
        // Going back to page 1 with isload false makes the callback clear the list before adding
        // the fresh page.
        pageIndex = 1;
        jiekou();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here because the last successful response already moved it to
        // the next page.
        isload = true;
        jiekou();
    }

    /**
     * Starts with no data; rows appear once the callback calls setList(result).
     */
    private BaseListAdapter<UserJiFenDetailsChildBean> adapter = new BaseListAdapter<UserJiFenDetailsChildBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.jifen_details_item, null);
            }
            TextView tv_orderId = ViewHolder.get(convertView,R.id.tv_orderId);
            TextView tv_time = ViewHolder.get(convertView,R.id.tv_time);
            TextView tv_num = ViewHolder.get(convertView,R.id.tv_num);

            UserJiFenDetailsChildBean bean = mAdapterDatas.get(position);

            tv_orderId.setText(bean.id);
            tv_time.setText(bean.time);
            tv_num.setText(bean.num);
            // The amount is coloured by record type: "revenue" uses base_red and "spending" uses
            // txt33; any other value leaves the colour as it is.
            if(bean.walletType.equals("revenue")){
                tv_num.setTextColor(getResources().getColor(R.color.base_red));
            }else if(bean.walletType.equals("spending")){
                tv_num.setTextColor(getResources().getColor(R.color.txt33));
            }

            return convertView;
        }
    };

    /**
     * Requests page pageIndex with page size pageSize for the logged-in user and merges the answer
     * into result.
     */
    private void jiekou() {
        JiFenCanShuBean jiFenCanShuBean = new JiFenCanShuBean();
        JiFenCanShuChildBean childBean = new JiFenCanShuChildBean();

        // Paging values are sent as strings, e.g. pageSize "10" and pageNo "2" for the second
        // page; totalRecords is always "0".
        jiFenCanShuBean.setTotalRecords("0");
        jiFenCanShuBean.setPageSize(""+pageSize);
        jiFenCanShuBean.setPageNo(""+pageIndex);

        childBean.setUserId(MyApplication.getLoginUserBean().id);

        jiFenCanShuBean.setParams(childBean);

        showLoadingDialog();
        ReqstNew<Object> reqst = new ReqstNew<Object>();
        reqst.setData(jiFenCanShuBean);
        Logger.json(JSON.toJSONString(reqst));
        ApiConfigSingletonNew.getApiconfig().jiFenDetails(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));

                // Incremented before the body is checked, so even an empty page moves the index
                // forward.
                pageIndex++;

                // The untyped response is serialized back to JSON and parsed again to get a typed
                // bean.
                UserJiFenDetailsBean bean = JSON.parseObject(JSON.toJSONString(o), UserJiFenDetailsBean.class);

                if (bean != null) {
                    tv_jifenNum.setText(bean.number);
                }

                if (bean != null && TextUtil.isValidate(bean.integral)) {
                    if (!isload) {
                        result.clear();
                        result.addAll(bean.integral);
                        // A page with 10 or more records re-enables load-more; e.g. 7 records
                        // means the last page was reached and load-more is turned off.
                        if (bean.integral.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    } else {
                        result.addAll(bean.integral);
                        if (bean.integral.size() >= pageSize) {
                            xlist_view.setPullLoadEnable(true);
                        } else {
                            xlist_view.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // With no records, a refresh empties the list, while a failed load-more keeps
                    // what is already shown.
                    if (!isload) {
                        result.clear();
                    }
                }
                adapter.setList(result);
            }

            @Override
            public void onFail() {
                xlist_view.stopRefresh();
                xlist_view.stopLoadMore();
                closeLoadingDialog();
            }
        });
    }
}
