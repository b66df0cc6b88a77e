/*
 * Shows the logged-in user's store services in a pull-to-refresh list that is paged from the
 * server and can be filtered by category. Every load goes through getShopData, which posts the
 * page number, page size, store id and category id, then either replaces the list (type 91) or
 * appends to it (type 90) when the reply arrives. pageIndex is shared by all entry points and
 * moves forward only after a successful reply. The first load, pull-down, and returning from
 * category selection, adding or editing all reset to page 1 and reload, while pull-up fetches the
 * page pageIndex currently points to.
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
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.ResultBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务管理
 */
public class ServiceMangerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private ImageView action_right_left;
    private ImageView shopmanager_bg; //列表为空时显示的背景

    private PullToRefreshListView pulllistview; //列表数据
    private ArrayList<ResultBean> shopdata = new ArrayList<>();//获取店铺的list

    /**
     * Row adapter for the service list; it starts with a null list, and rows only appear once
     * getShopData hands it data through setList.
     */
    private BaseListAdapter<ResultBean> adapter = new BaseListAdapter<ResultBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are, so every field below must be set on each call,
            // or a reused row would keep the previous item's text and image.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.shopmanger_list_item,null);
            }
            // ViewHolder.get looks up the child views on the row view that was passed in, whether
            // it was just inflated or reused.
            TextView shopprice = ViewHolder.get(convertView,R.id.shopprice);
            TextView shopname = ViewHolder.get(convertView,R.id.shopname);
            ImageView shoppic = ViewHolder.get(convertView,R.id.shoppic);

            ResultBean resultBean = mAdapterDatas.get(position);
            // A missing or invalid price is shown as "￥0.0" rather than left blank; a valid price
            // such as 25 is shown as "￥25".
            shopprice.setText(TextUtil.isValidate(resultBean.price) ? "￥"+resultBean.price : "￥0.0");
            shopname.setText(TextUtil.isValidate(resultBean.name) ? resultBean.name : "");
            GlideUtils.disPlayimageOther(ServiceMangerActivity.this,resultBean.img,shoppic);

            return convertView;
        }


    };

    private View ztlview;
    private String flId = null;//要展示的分类id
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_manger);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {

        // On API 19 and above, this spacer view's height is set to the status bar height, and on
        // every version it is given the action bar colour.
        ztlview = findViewById(R.id.ztlview);
        //设置沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            // 适配android4.4，绘制一个和状态栏一样高的矩形
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(layoutParams);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

        //初始化左上角
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("服务管理");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        //右上新增按钮
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_shopman_updata);
        action_right_right.setOnClickListener(this);
        //右上角列表按钮
        action_right_left = (ImageView) findViewById(R.id.action_right_left);
        action_right_left.setVisibility(View.VISIBLE);
        action_right_left.setImageResource(R.mipmap.icon_shopman_menu);
        action_right_left.setOnClickListener(this);

        shopmanager_bg = (ImageView) findViewById(R.id.shopmanager_bg);
        pulllistview = (PullToRefreshListView)findViewById(R.id.pulllistview);
        // BOTH enables pull-down and pull-up gestures, which call onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
        pulllistview.setOnRefreshListener(this);
        pulllistview.getRefreshableView().setDividerHeight(0);
        pulllistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the clicked view's adapter, and null results are
                // skipped, so the click only opens the editor when that adapter returns an item
                // for the position.
                ResultBean resultBean = (ResultBean)parent.getAdapter().getItem(position);
                if(resultBean!=null){
                    // Opens the edit screen for this service id with request code 678;
                    // onActivityResult reloads page 1 when it returns.
                    startActivityForResult(new Intent(getApplicationContext(), ServiceChangeActivity.class).putExtra("shopId",resultBean.id),678);
                }

            }
        });
        pulllistview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        // The page counter is reset so the first request asks for page 1; a successful reply then
        // advances it to 2 for the next pull-up.
        pageIndex = 1;
        // Without a logged-in user the login screen opens; without a valid storeId only a message
        // is shown; in neither case is a request sent.
        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(getApplicationContext(), "请先登录！");
            startActivity(LogingActivity.class);
        } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
            T.showShort(getApplicationContext(), "请先开设店铺！");
        } else{
            getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
        }
    }

    /**
     * 获取店铺的服务列表
     * @param freshType 91 重新加载列表，90 追加下一页
     */
    private void getShopData(String userId, int pageNo, int pageSize, String storeId, String storeLastClassifyId, final int freshType) {

        // Builds the request body with pageSize and pageNo at the top level and storeId and
        // category id nested under "params", while the user id goes into the info part; flId is
        // null until a category has been picked.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<Map<String, Object>>();
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        Map<String, String> map1 = new HashMap<>();
        map1.put("storeId", storeId);
        map1.put("storeLastClassifyId", storeLastClassifyId);
        map.put("params", map1);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(userId);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);

        // The loading dialog shows here only while isFirst is set, which the first reply clears.
        if(isFirst){
            showLoadingDialog();
        }

        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getServicelist(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Cleared on any server reply, successful or not, so later loads no longer show
                // the dialog here.
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // Ends the pull animation before any branching, so the list never stays in its
                // refreshing state, even on an error reply.
                pulllistview.onRefreshComplete();//调用结束刷新

                if (response.isSuccessful()) {
                    // An HTTP success can still carry a business failure; only when the body
                    // reports success is the "result" entry read as the page's items.
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("result"));
                        Log.i("jobnew.jqdiy", ms);
                        // Type 91 replaces the whole list and warns when it is empty; type 90
                        // appends the new page, skipping a null parse so earlier rows are kept.
                        if (freshType == 91) {
                            shopdata = (ArrayList<ResultBean>) JSON.parseArray(ms, ResultBean.class);
                            if (!TextUtil.isValidate(shopdata)) {
                                T.showShort(getApplicationContext(), "亲，该分类下暂时还没有服务！");
                            }
                        } else {
                            ArrayList<ResultBean> nextPage = (ArrayList<ResultBean>) JSON.parseArray(ms, ResultBean.class);
                            if (nextPage != null) {
                                shopdata.addAll(nextPage);
                            }
                        }
                        // Advanced after every successful reply, even one with no items. Example:
                        // load page 1, which sets pageIndex to 2; pull up to fetch page 2 and
                        // append it, which sets it to 3; pull down to reset it to 1.
                        pageIndex++;
                        // The empty-state background is shown only when the merged list is not
                        // valid, and hidden otherwise.
                        if(!TextUtil.isValidate(shopdata)){
                            shopmanager_bg.setVisibility(View.VISIBLE);
                        }else {
                            shopmanager_bg.setVisibility(View.GONE);
                        }
                        // The adapter receives the activity's current list object; after a type 91
                        // load this is the newly parsed list, not the previous one.
                        adapter.setList(shopdata);
                    } else {
                        // Shows the first error message from the reply header.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }

                // Closes the dialog on every onResponse path, including the ones opened by a
                // pull-down or an edit return.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // On a network failure pageIndex is left unchanged, so the next pull-up asks for
                // the same page again.
                closeLoadingDialog();
                pulllistview.onRefreshComplete();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });

    }
    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                //添加新服务
                startActivityForResult(new Intent(getApplicationContext(), UpshopActivity.class),416);
                break;
            case R.id.action_right_left:
                //分类列表查看
                startActivityForResult(new Intent(getApplicationContext(), ShopflActivity.class),219);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new category id is stored in flId before reloading, so pull-down and pull-up
        // requests that follow keep using it.
        if(requestCode == 219 && data != null){
            //选择了新的分类id，刷新页面
            flId = data.getStringExtra("flId");
            pageIndex = 1;
            if (MyApplication.getLoginUserBean() == null) {
                T.showShort(getApplicationContext(), "请先登录！");
                startActivity(LogingActivity.class);
            } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                T.showShort(getApplicationContext(), "请先开设店铺！");
            } else{
                getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
            }
        }else if(requestCode == 416 && data != null){
            //添加了新的服务，刷新页面
            pageIndex = 1;
            // Same guard as the first load, run after the add screen returns data; flId is kept,
            // so the current category filter still applies.
            if (MyApplication.getLoginUserBean() == null) {
                T.showShort(getApplicationContext(), "请先登录！");
                startActivity(LogingActivity.class);
            } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                T.showShort(getApplicationContext(), "请先开设店铺！");
            } else{
                getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
            }
        }else if(requestCode == 678 ){
            //从服务修改页面返回，刷新页面
            pageIndex = 1;
            // Code 678 reloads regardless of result code or data, so backing out of the edit
            // screen also refreshes the list.
            if (MyApplication.getLoginUserBean() == null) {
                T.showShort(getApplicationContext(), "请先登录！");
                startActivity(LogingActivity.class);
            } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                T.showShort(getApplicationContext(), "请先开设店铺！");
            } else{
                getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
                // Shows the dialog even though isFirst is already cleared; the reply's
                // closeLoadingDialog call hides it.
                showLoadingDialog();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts from page 1 and replaces the list.
        pageIndex = 1;
        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(getApplicationContext(), "请先登录！");
            startActivity(LogingActivity.class);
        } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
            T.showShort(getApplicationContext(), "请先开设店铺！");
        } else{
            getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
            showLoadingDialog();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {


        // Pull-up does not touch pageIndex; it requests the page left by the last successful reply
        // and appends the result with type 90.
        if (MyApplication.getLoginUserBean() == null) {
            T.showShort(getApplicationContext(), "请先登录！");
            startActivity(LogingActivity.class);
        } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
            T.showShort(getApplicationContext(), "请先开设店铺！");
        } else{
            getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 90);
        }
    }
}
