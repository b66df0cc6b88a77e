/*
 * Shows the child sections of one board section in a pull-to-refresh list and opens a section's
 * detail screen when its row is tapped. initializeViews reads the bkId extra from the launching
 * Intent. initializeData then sends bkId as sectionId in a single Retrofit request. The parsed
 * SectionsBean list replaces moreOnefl and is handed to the shared adapter, whose getView binds
 * each row. Pulling in either direction reloads nothing and only dismisses the refresh indicator
 * after one second.
 */
package jobnew.jqdiy.activity.bbs;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一级分类更多点击的二级界面
 */
public class MoreFenlActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    private ImageView action_right_right;
    private RelativeLayout xinxire;

    private PullToRefreshListView function_gridview;

    private View ztlview;

    private ArrayList<SectionsBean> moreOnefl=new ArrayList<>();
    private String title;
    private String bkId;
    /**
     * Starts with no data; rows appear only after getmoreOnefl calls setList with the parsed
     * response, so until then the list is empty.
     */
    private BaseListAdapter<SectionsBean> adapter=new BaseListAdapter<SectionsBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled view to reuse; the ViewHolder
            // lookups below then work on either kind.
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.more_list_item_layout,null);
            }
            ImageView cirview= (ImageView) ViewHolder.get(convertView,R.id.cirview);
            TextView title= (TextView) ViewHolder.get(convertView,R.id.title);
            TextView number= (TextView) ViewHolder.get(convertView,R.id.number);
            View botomline=ViewHolder.get(convertView,R.id.botomline);

            final SectionsBean sectionsBean=mAdapterDatas.get(position);
            title.setText(TextUtil.isValidate(sectionsBean.name)? sectionsBean.name:"");
            // A missing or invalid count shows as a zero post count rather than an empty label.
            number.setText(TextUtil.isValidate(sectionsBean.count)? "主贴:"+ sectionsBean.count:"主贴:0");
            GlideUtils.disPlayimageOther(MoreFenlActivity.this, sectionsBean.image,cirview);


            LinearLayout count= (LinearLayout) ViewHolder.get(convertView,R.id.count);
            count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole SectionsBean goes into the Intent as an extra, so the class has to
                    // stay Serializable or Parcelable for this call to compile.
                    MoreFenlActivity.this.startActivity(new Intent(getApplicationContext(),BbsHeadviewItemDetailActivity.class).
                            putExtra("sectionsBean",sectionsBean));
                }
            });

            // Hides the divider under the final row only: with three sections, position 2 hides it
            // while positions 0 and 1 show it. Both branches are needed because a recycled view
            // may carry the other state.
            if (position==mAdapterDatas.size()-1){
                botomline.setVisibility(View.GONE);
            }else {
                botomline.setVisibility(View.VISIBLE);
            }




            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_more_fenl);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is sized to the status bar height, so content sits
        // below the bar used by setImmerseLayout; older versions keep the layout's own height.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("头条");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right=(ImageView)findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.GONE);

        xinxire=(RelativeLayout)findViewById(R.id.xinxire);
        xinxire.setVisibility(View.GONE);
        xinxire.setOnClickListener(this);

        title=getIntent().getStringExtra("title");
        // bkId is the section whose children are loaded; initializeData sends it as sectionId.
        bkId=getIntent().getStringExtra("bkId");

       function_gridview= (PullToRefreshListView) findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
       // BOTH lets the user pull from either end, and each direction goes to one of the
       // OnRefreshListener2 callbacks at the end of this class.
       function_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);


    }
    /**
     * 获取二级子版块信息
     */
    private void getmoreOnefl(String sectionId){


        APIService apiService= RetrofitManager.createApi(APIService.class);
        Reqst<HashMap<String, Object>> reqst=new Reqst<>();
        HashMap<String, Object> map=new HashMap<String, Object>();
        map.put("sectionId",sectionId);

        reqst.setData(map);
        String ms= JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms);

      // The request runs asynchronously; Retrofit on Android delivers onResponse and onFailure on
      // the main thread, so the adapter can be updated directly inside them.
      Call<ResResult<Map<String, Object>>> call=  apiService.oneMorefl(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                // Two checks run in order: the HTTP status first, then the success flag in the
                // body. Only when both pass is the "list" entry turned back into JSON and parsed
                // into SectionsBean objects.
                if (response.isSuccessful()){
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy",  ms);
                        moreOnefl= (ArrayList<SectionsBean>) JSON.parseArray(ms,SectionsBean.class);
                        adapter.setList(moreOnefl);
                    }else {
                        closeLoadingDialog();
                        // Shows the first message of the header's error array.
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }

            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });

    }
    @Override
    protected void initializeData() {

        getmoreOnefl(bkId);
    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;

            case R.id.xinxire:
                startActivity(new Intent(getApplicationContext(),MessageActivity.class));
                break;


        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is reloaded on pull-down; the indicator is dismissed after 1000 ms, so the list
        // keeps the data from the first request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                function_gridview.onRefreshComplete();
            }
        },1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same as pull-down: no further data is requested, the indicator just ends after one
        // second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                function_gridview.onRefreshComplete();
            }
        },1000);
    }
}
