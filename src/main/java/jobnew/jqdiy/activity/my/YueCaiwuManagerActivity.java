/*
 * Shows the logged-in store's balance and a paged list of records from a single endpoint,
 * switching between source type 0 and source type 1 with two tabs. Every load goes through
 * getData, which posts the page request and hands the parsed MyyueBean to upUI. upUI writes the
 * balance and either replaces or extends mData, then advances pageIndex. Pull-down, tab switches
 * and returning from TixianAcivity all reset pageIndex to 1 and replace the list (code 91).
 * Pull-up requests the current pageIndex and appends (code 90). msourceType is shared by the
 * request, the row icons and the click handling, so it must be set before getData is called.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.bean.MyyueBean;
import jobnew.jqdiy.bean.MyyuelistBean;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YueCaiwuManagerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    @Override
    protected void setContentview() {
        // Registers this screen with SysApplication right after its layout is set, then applies
        // the immersive layout handled by the base class.
        setContentView(R.layout.activity_yue_caiwu_manager);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    private MyyueBean myyueBean;
    private PullToRefreshListView pulllistview;
    /**
     * Starts empty so a first append has a list to add to. After a replace it points at the parsed
     * result list itself, so later appends extend that same list.
     */
    private ArrayList<MyyuelistBean> mData = new ArrayList<>();

    // fresh == 91 replaces the list, any other value appends the loaded page
    private void upUI(int fresh) {
        // The balance is written before the result check, so it updates even when the response has
        // no list. A missing or invalid balance is shown as "0".
        if (myyueBean != null) {
            yuenum.setText(TextUtil.isValidate(myyueBean.balance) ? myyueBean.balance : "0");
        }
        if (myyueBean == null || myyueBean.result == null) {
            // Returning here skips pageIndex++ and the adapter update, so the list keeps its old
            // rows. getData's callback still stops the pull indicator.
            return;
        }
        if (fresh == 91) {
            mData = myyueBean.result;
        } else {
            mData.addAll(myyueBean.result);
        }
        pulllistview.onRefreshComplete();
        // Counts pages loaded since the last reset. After the first load of page 1 it becomes 2,
        // so the next pull-up asks for page 2 and then moves it to 3.
        pageIndex++;
        adapter.setList(mData);
    }

    private TextView yuenum;
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above, the spacer view is resized to the status bar height so content
        // starts below a translucent status bar. Older versions keep the size set in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        yuenum = (TextView) findViewById(R.id.yuenum);
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("财务管理");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        shourutxt = (TextView) findViewById(R.id.shourutxt);
        shouruview = findViewById(R.id.shouruview);
        tixiantxt = (TextView) findViewById(R.id.tixiantxt);
        tixianview = findViewById(R.id.tixianview);
        pulllistview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // BOTH enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
        pulllistview.setOnRefreshListener(this);
        pulllistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyyuelistBean myyuelistBean = (MyyuelistBean) parent.getAdapter().getItem(position);
                // Only rows loaded under source type 1 that carry a valid id open a detail screen.
                // Rows of type 0 do nothing on click.
                if (msourceType == 1 && myyuelistBean != null && TextUtil.isValidate(myyuelistBean.id)) {
                    startActivity(new Intent(getApplicationContext(), TixianDetailActivity.class)
                            .putExtra("itemId", myyuelistBean.id));
                }
            }
        });
        pulllistview.getRefreshableView().setDividerHeight(0);
        // The adapter field is created with the instance, so it already exists when it is attached
        // here, before any data arrives.
        pulllistview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        // The first load asks for page 1 of source type 0, the default value of msourceType, and
        // replaces the list.
        pageIndex = 1;
        getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 91);
    }

    private int msourceType = 0;

    @Override
    protected void initializeonclick() {
        findViewById(R.id.shouru).setOnClickListener(this);
        findViewById(R.id.tixian).setOnClickListener(this);
        findViewById(R.id.yuetixian).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.yuetixian:
                // Passes the balance text as currently displayed, which is "0" if no valid balance
                // came back. Request code 919 is matched in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), TixianAcivity.class)
                        .putExtra("yuemoney", yuenum.getText().toString().trim()), 919);
                break;
            case R.id.shouru:
                // Each tab sets msourceType before loading, because getData, the row icons and the
                // click filter all read it.
                msourceType = 0;
                shourutxt.setTextColor(getResources().getColor(R.color.baseBlue));
                tixiantxt.setTextColor(getResources().getColor(R.color.txt99));
                shouruview.setVisibility(View.VISIBLE);
                tixianview.setVisibility(View.GONE);
                pageIndex = 1;
                getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 91);
                break;
            case R.id.tixian:
                msourceType = 1;
                shourutxt.setTextColor(getResources().getColor(R.color.txt99));
                tixiantxt.setTextColor(getResources().getColor(R.color.baseBlue));
                shouruview.setVisibility(View.GONE);
                tixianview.setVisibility(View.VISIBLE);
                pageIndex = 1;
                getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 91);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 for any result code, so the balance and list are refreshed even if the
        // user just backs out of the launched screen.
        if (requestCode == 919) {
            pageIndex = 1;
            getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 91);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 91);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Does not reset pageIndex. It requests the next unloaded page and appends it with code
        // 90.
        getData(msourceType, MyApplication.getLoginUserBean().storeId, pageIndex, pagesize, 90);
    }

    private TextView shourutxt;
    private View shouruview;
    private TextView tixiantxt;
    private View tixianview;

    /**
     * Built with a null list and filled later through setList in upUI.
     */
    private BaseListAdapter<MyyuelistBean> adapter = new BaseListAdapter<MyyuelistBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when one is given. ViewHolder.get looks up each child view
                // against that row view.
                convertView = getLayoutInflater().inflate(R.layout.caiwu_guanli_item, null);
            }
            ImageView shoppic = (ImageView) ViewHolder.get(convertView, R.id.shoppic);
            TextView shopname = (TextView) ViewHolder.get(convertView, R.id.shopname);
            TextView shoptime = (TextView) ViewHolder.get(convertView, R.id.shoptime);
            TextView price = (TextView) ViewHolder.get(convertView, R.id.price);
            MyyuelistBean myyuelistBean = mAdapterDatas.get(position);
            shopname.setText(TextUtil.isValidate(myyuelistBean.name) ? myyuelistBean.name : "");
            shoptime.setText(TextUtil.isValidate(myyuelistBean.date) ? myyuelistBean.date : "");
            price.setText(TextUtil.isValidate(myyuelistBean.money) ? myyuelistBean.money : "");
            // The icon follows the tab selected when the row is drawn, not the type the row was
            // loaded under.
            if (msourceType == 0) {
                shoppic.setImageResource(R.mipmap.icon_yue_shouru);
            } else {
                shoppic.setImageResource(R.mipmap.icon_yue_tixian);
            }
            return convertView;
        }
    };

    /**
     * The request body wraps userId in info, and puts pageNo, pageSize and a params map holding
     * sourceType and storeId in data. freshType is final so the callback can pass it on to upUI.
     */
    private void getData(int sourceType, String storeId, int pageNo, int pageSize, final int freshType) {
        ApiConfigNew apiConfigNew = RetrofitManager.createApi(ApiConfigNew.class);
        ReqstNew<Map<String, Object>> reqst = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("sourceType", sourceType);
        map1.put("storeId", storeId);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("params", map1);
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        reqstInfoNew.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfoNew);
        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));
        // The loading dialog is closed in both onResponse and onFailure, so each call here is
        // matched by one close.
        showLoadingDialog();
        Call<ResResultNew<Map<String, Object>>> call = apiConfigNew.getYuedata(reqst);
        call.enqueue(new Callback<ResResultNew<Map<String, Object>>>() {

            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Serializes the untyped data map back to a JSON string so fastjson can
                        // bind it to MyyueBean.
                        String ms = JSON.toJSONString(response.body().getData());
                        Logger.json(JSON.toJSONString(ms));
                        myyueBean = JSON.parseObject(ms, MyyueBean.class);
                        upUI(freshType);
                    } else {
                        // On a business error, only the first message of the header's err array is
                        // shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Runs for every HTTP outcome, so the pull indicator stops even when upUI returned
                // early or the request was rejected.
                pulllistview.onRefreshComplete();
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                // On a network failure mData and pageIndex are left unchanged, so a retry asks for
                // the same page again.
                pulllistview.onRefreshComplete();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }
}
