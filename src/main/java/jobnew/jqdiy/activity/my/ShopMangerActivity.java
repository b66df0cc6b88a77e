/*
 * Shows the logged-in user's store products in a pull-to-refresh list, with header buttons for
 * uploading a product and for choosing a category. Every load goes through getShopData, guarded
 * first by two checks: a logged-in user must exist and must have a valid store id. Loads from
 * initializeData, pull-down and returning sub-screens reset pageIndex to 1 and use mode 91, which
 * replaces shopdata, while pull-up uses mode 90 and appends the next page. The async callback
 * advances pageIndex, rebinds the adapter and toggles the empty-state image, so shopdata,
 * pageIndex and flId are shared between the triggers and the callback.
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
 * 功能：商品管理页面
 */
public class ShopMangerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private ImageView action_right_right;
    private ImageView action_right_left;
    private ImageView shopmanager_bg;
    private PullToRefreshListView pulllistview;
    /**
     * Category id sent as storeLastClassifyId; null until ShopflActivity returns a "flId" extra,
     * and kept across later reloads and page loads.
     */
    private String flId;
    /**
     * Backing list handed to the adapter; a 91 response replaces the reference, a 90 response
     * appends to it.
     */
    private ArrayList<ResultBean> shopdata = new ArrayList<>();
    /**
     * Row adapter: each row binds price, name and image from the ResultBean at the same position
     * in mAdapterDatas.
     */
    private BaseListAdapter<ResultBean> adapter = new BaseListAdapter<ResultBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and only a new row is inflated; ViewHolder.get then
            // looks up the child views on it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopmanger_list_item, null);
            }

            TextView shopprice = ViewHolder.get(convertView, R.id.shopprice);
            TextView shopname = ViewHolder.get(convertView, R.id.shopname);
            ImageView shoppic = ViewHolder.get(convertView, R.id.shoppic);
            ResultBean resultBean = mAdapterDatas.get(position);
            // A price that fails TextUtil.isValidate shows as "0.0" after the same prefix
            // character, so the price slot is never blank.
            shopprice.setText(TextUtil.isValidate(resultBean.price) ? "\uffe5" + resultBean.price : "\uffe50.0");
            shopname.setText(TextUtil.isValidate(resultBean.name)?resultBean.name:"");
            GlideUtils.disPlayimageOther(ShopMangerActivity.this, resultBean.img, shoppic);
            return convertView;

        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shop_manger);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is given the status bar height, so the custom action
        // bar sits below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("商品管理");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_shopman_updata);
        action_right_right.setOnClickListener(this);
        action_right_left = (ImageView) findViewById(R.id.action_right_left);
        action_right_left.setVisibility(View.VISIBLE);
        action_right_left.setImageResource(R.mipmap.icon_shopman_menu);
        action_right_left.setOnClickListener(this);
        shopmanager_bg = (ImageView) findViewById(R.id.shopmanager_bg);


        pulllistview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // BOTH enables the pull-down and pull-up gestures, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
        pulllistview.setOnRefreshListener(this);

        //初始化列表点击事件
        pulllistview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter() and not from shopdata, so the
                // position is resolved by the adapter the list actually uses; a null item opens
                // nothing.
                ResultBean resultBean= (ResultBean) parent.getAdapter().getItem(position);
                if(resultBean!=null){
                    startActivity(new Intent(getApplicationContext(),ShopDetailActivity.class).putExtra("shopId",resultBean.id));
                }
            }
        });
        pulllistview.getRefreshableView().setDividerHeight(0);
        pulllistview.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        // Every fresh load starts at page 1; the callback then increments pageIndex, so the next
        // pull-up asks for page 2.
        pageIndex=1;
        if(MyApplication.getLoginUserBean()==null){
            T.showShort(getApplicationContext(),"请先登录！");
            startActivity(LogingActivity.class);
        }else if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
            T.showShort(getApplicationContext(),"请先开设店铺！");
        }else{
            getShopData(MyApplication.getLoginUserBean().id,pageIndex, pagesize,MyApplication.getLoginUserBean().storeId, flId,91);
        }
    }

    /**
     * Posts one paged product query and handles the reply on Retrofit's callback. freshType 91
     * replaces the list with the result and 90 appends it. On any successful body pageIndex goes
     * up by one, e.g. 1 becomes 2 after a reload, and a pull-up then fetches page 2 and leaves
     * pageIndex at 3.
     */
    private void getShopData(String userId, final int pageNo, int pageSize, String storeId, String storeLastClassifyId, final int freshType) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNo);
        Map<String, String> map1 = new HashMap<>();
        map1.put("storeId",storeId);
        map1.put("storeLastClassifyId",storeLastClassifyId);
        // The store and category filters go in a nested "params" map beside the paging values; the
        // user id travels separately in ReqstInfo.
        map.put("params", map1);

        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(userId);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // The loading dialog appears only while isFirst is true, and the first response clears it.
        if(isFirst){
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.getShopData(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                // The refresh indicator is stopped before the status checks, so it ends whether
                // the body succeeds or not.
                pulllistview.onRefreshComplete();
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {

                        // The "result" entry is serialized back to JSON and re-parsed with
                        // fastjson to get typed ResultBean objects from the generic map.
                        String ms = JSON.toJSONString(response.body().getData().get("result"));
                        Log.i("jobnew.jqdiy", ms);
                        // Mode 91 discards the old rows; an empty result gives the
                        // no-products-in-this-category message.
                        if (freshType == 91) {
                            //重加载数据
                            shopdata = (ArrayList<ResultBean>) JSON.parseArray(ms, ResultBean.class);
                            if (!TextUtil.isValidate(shopdata)) {
                                T.showShort(getApplicationContext(), "亲，该分类下暂时还没有商品！");
                            }
                        } else {
                            ArrayList<ResultBean> nextPage = (ArrayList<ResultBean>) JSON.parseArray(ms, ResultBean.class);
                            // A null parse of a later page is skipped, so the list already shown
                            // stays.
                            if (nextPage != null) {
                                shopdata.addAll(nextPage);
                            }
                        }
                        pageIndex++;
                        // The background image is shown only when the combined list fails
                        // TextUtil.isValidate, and is hidden otherwise.
                        if(!TextUtil.isValidate(shopdata)){
                            shopmanager_bg.setVisibility(View.VISIBLE);
                        }else{
                            shopmanager_bg.setVisibility(View.GONE);
                        }
                        adapter.setList(shopdata);
                    }else {
                        // A failed business status shows the first entry of the header's error
                        // array.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Reached on every onResponse path, so the dialog is closed after both success and
                // error replies.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                // Network failure leaves shopdata and pageIndex unchanged, so the same page can be
                // retried.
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
                // Request code 416 marks a return from the upload screen, handled in
                // onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), UploadShopActivity.class), 416);
                break;
            case R.id.action_right_left:
                // Request code 219 marks a return from the category picker, whose "flId" extra
                // becomes the new filter.
                startActivityForResult(new Intent(getApplicationContext(), ShopflActivity.class), 219);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes need a non-null Intent; a screen closed without setting result data triggers
        // no reload.
        if (requestCode == 219 && data != null) {
            // The new category replaces flId before reloading, so later pull-downs and pull-ups
            // use the same filter.
            flId = data.getStringExtra("flId");

            pageIndex=1;
            if (MyApplication.getLoginUserBean() == null) {
                T.showShort(getApplicationContext(), "请先登录！");
                startActivity(LogingActivity.class);
            } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                T.showShort(getApplicationContext(), "请先开设店铺！");
            } else {
                getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
            }
        }else if(requestCode==416&&data!=null){
            // After an upload the list reloads from page 1 with the current flId, so the new
            // product can show under the active filter.
            pageIndex=1;
            if (MyApplication.getLoginUserBean() == null) {
                T.showShort(getApplicationContext(), "请先登录！");
                startActivity(LogingActivity.class);
            } else if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                T.showShort(getApplicationContext(), "请先开设店铺！");
            } else {
                getShopData(MyApplication.getLoginUserBean().id, pageIndex, pagesize, MyApplication.getLoginUserBean().storeId, flId, 91);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down resets to page 1 and reloads in mode 91, dropping any pages appended before.
        pageIndex=1;
        if(MyApplication.getLoginUserBean()==null){
            T.showShort(getApplicationContext(),"请先登录！");
            startActivity(LogingActivity.class);
        }else if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
            T.showShort(getApplicationContext(),"请先开设店铺！");
        }else{
            getShopData(MyApplication.getLoginUserBean().id,pageIndex, pagesize,MyApplication.getLoginUserBean().storeId, flId,91);
            showLoadingDialog();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex is not reset here; it already points at the next unloaded page because each
        // successful response advanced it.
        if(MyApplication.getLoginUserBean()==null){
            T.showShort(getApplicationContext(),"请先登录！");
            startActivity(LogingActivity.class);
        }else if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
            T.showShort(getApplicationContext(),"请先开设店铺！");
        }else{
            getShopData(MyApplication.getLoginUserBean().id,pageIndex, pagesize,MyApplication.getLoginUserBean().storeId, flId,90);
        }
    }
}
