/*
 * Loads the logged-in user's store categories from the server and shows each top-level category as
 * a row that holds a grid of its child categories. A row shows at most four children while
 * collapsed, and all of them once its expand bar is tapped. The expanded state lives in each
 * bean's isZankai field inside arrayList, which the row adapter reads on every redraw. Tapping a
 * child returns its id to the calling screen as the "flId" extra with RESULT_OK and closes this
 * screen. Data is requested only when a user is logged in and owns a store.
 */
package jobnew.jqdiy.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.ListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：店铺内分类
 */
public class ShopflActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private PullToRefreshListView function_gridview;
    private View ztlview;
    /**
     * Holds the fetched categories and their expand flags. The adapter reads each row's data
     * through mAdapterDatas and each row's flag through this list, so it must always be the same
     * list that was handed to adapter.setList. It is replaced as a whole on each successful fetch.
     */
    private ArrayList<ListBean> arrayList = new ArrayList<ListBean>();

    /**
     * Created with a null list, so no rows appear until getFlData passes the server result to
     * setList.
     */
    private BaseListAdapter<ListBean> adapter = new BaseListAdapter<ListBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopmanger_fl_item, null);
            }
            TextView title = (TextView) ViewHolder.get(convertView, R.id.title);
            final ListBean listBean = mAdapterDatas.get(position);
            title.setText(TextUtil.isValidate(listBean.name)?listBean.name:"");
            final GridView gridviewptwo=(GridView)ViewHolder.get(convertView,R.id.gridviewp);
            LinearLayout isdisplaybottom=(LinearLayout)ViewHolder.get(convertView,R.id.isdisplaybottom);
            ImageView bottomimg=(ImageView)ViewHolder.get(convertView,R.id.bottomimg);
            // The expand bar appears only when a category has more than four children. With 5
            // children it shows; with 4 it is hidden, because all four already fit.
            if(TextUtil.isValidate(listBean.list)&&listBean.list.size()>4){
                isdisplaybottom.setVisibility(View.VISIBLE);
            }else{
                isdisplaybottom.setVisibility(View.GONE);
            }
            // An isZankai of "1" means expanded and shows the up arrow. Any other value, null
            // included, means collapsed.
            if(TextUtil.isValidate(arrayList.get(position).isZankai)&&arrayList.get(position).isZankai.equals("1")){
                bottomimg.setImageResource(R.mipmap.icon_home_top);
            }else{
                bottomimg.setImageResource(R.mipmap.icon_home_down);
            }
            isdisplaybottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's flag and then passes the same list back to setList. The
                    // redraw runs getView again, so both the arrow and the grid contents follow
                    // the new state.
                    if(TextUtil.isValidate(arrayList.get(position).isZankai)&&arrayList.get(position).isZankai.equals("1")){
                        arrayList.get(position).isZankai="0";
                    }else{
                        arrayList.get(position).isZankai="1";
                    }
                    adapter.setList(arrayList);
                }
            });
            gridviewptwo.setVerticalSpacing(20);
            gridviewptwo.setHorizontalSpacing(20);
            // An empty BitmapDrawable replaces the grid's default press highlight.
            gridviewptwo.setSelector(new BitmapDrawable());
            ArrayList<ListBean> childlist = new ArrayList<ListBean>();
            childlist.clear();
            // When expanded, every child is shown. When collapsed, only the first min(4, size)
            // children are copied. For example, 6 children give 4 cells collapsed and 6 expanded,
            // while 3 children give 3 cells either way. A null or empty child list leaves the grid
            // empty while collapsed.
            if(TextUtil.isValidate(arrayList.get(position).isZankai)&&arrayList.get(position).isZankai.equals("1")){
                childlist.addAll(listBean.list);
            }else{
                if(TextUtil.isValidate(listBean.list)){
                    if(listBean.list.size()==1){
                        childlist.add(listBean.list.get(0));
                    }else if(listBean.list.size()==2){
                        childlist.add(listBean.list.get(0));
                        childlist.add(listBean.list.get(1));
                    }else if(listBean.list.size()==3){
                        childlist.add(listBean.list.get(0));
                        childlist.add(listBean.list.get(1));
                        childlist.add(listBean.list.get(2));
                    }else if(listBean.list.size()==4){
                        childlist.add(listBean.list.get(0));
                        childlist.add(listBean.list.get(1));
                        childlist.add(listBean.list.get(2));
                        childlist.add(listBean.list.get(3));
                    }else if(listBean.list.size()!=0){
                        childlist.add(listBean.list.get(0));
                        childlist.add(listBean.list.get(1));
                        childlist.add(listBean.list.get(2));
                        childlist.add(listBean.list.get(3));
                    }
                }
            }
            // A new child adapter is built on every row bind. Its cell count comes from childlist,
            // but each cell reads listBean.list at the same index, which matches because childlist
            // is always a leading slice of that list.
            gridviewptwo.setAdapter(new BaseListAdapter<ListBean>(childlist) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(R.layout.hangyeleibie_item, null);
                    }
                    TextView content = (TextView) ViewHolder.get(convertView, R.id.content);
                    final ListBean mlbean = listBean.list.get(position);
                    content.setText(TextUtil.isValidate(mlbean.name)?mlbean.name:"");
                    content.setTextColor(getResources().getColor(R.color.txt66));
                    content.setBackgroundResource(R.drawable.cir_hui_btn_shap_five);
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the chosen child's id back to whoever started this screen for
                            // a result, then closes this screen.
                            Intent intent=new Intent();
                            intent.putExtra("flId",mlbean.id);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    return convertView;
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shopfl);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // On API 19 and above, the placeholder view takes the status bar's height, so the title
        // bar sits below the status bar when the immersive layout is used.
        if (Build.VERSION.SDK_INT>=19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("店铺内分类");

        acbar_back_on=(ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        function_gridview=(PullToRefreshListView)findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
        // Pull gestures are turned off, so the list loads once per screen and the two refresh
        // callbacks stay empty.
        function_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            }
        });
    }

    @Override
    protected void initializeData() {
        // A user who is logged in but has no storeId only sees a toast, and the list stays empty.
        // With no logged-in user, this screen opens the login screen and requests nothing.
        if(MyApplication.getLoginUserBean()!=null){
            if(TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)){
                getFlData();
            }else{
                T.showShort(getApplicationContext(),"请先开设店铺！");
            }
        }else{
            T.showShort(getApplicationContext(),"请先登录！");
            startActivity(LogingActivity.class);
        }
    }

    //获取数据
    private void getFlData(){
        APIService apiService = RetrofitManager.createApi(APIService.class);
        // The request body carries the user id in its info part and the store id as its data.
        Reqst<String> reqst = new Reqst<>();
        ReqstInfo reqstInfo=new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(MyApplication.getLoginUserBean().storeId);
        // The loading dialog appears only while isFirst is set. onResponse clears it, so later
        // calls load without a dialog.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》"+ms1);
        Call<ResResult<Map<String,Object>>> call=apiService.storeFldata(reqst);
        call.enqueue(new Callback<ResResult<Map<String,Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String,Object>>> call, Response<ResResult<Map<String,Object>>> response) {
                isFirst=false;
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                if(response.isSuccessful()){
                    if(response.body().isSuccessful()){
                        // The "list" entry of the returned data map is turned back into JSON and
                        // parsed into ListBean objects, each carrying its own nested child list.
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", "服务器数据》"+ms);
                        arrayList= (ArrayList<ListBean>) JSON.parseArray(ms,ListBean.class);
                        adapter.setList(arrayList);
                    }else{
                        // Shows only the first error message from the response header.
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else{
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                // The dialog is closed on every path through onResponse, and also in onFailure.
                closeLoadingDialog();
            }
            @Override
            public void onFailure(Call<ResResult<Map<String,Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v){
        // The back button is the only view here that registers this activity as its click
        // listener.
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
        }
    }

    //刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){

    }

    //加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){

    }
}
