/*
 * Runs a live title search over board posts and lists the matching posts, each with author, title,
 * counts, an elite badge and a grid of its images. Every text change in the search box stores the
 * text in ms. Valid text sends a request for the first 200 matches, and invalid text clears the
 * list instead. The response replaces postList and is given to the adapter, whose rows and image
 * grids open BbsDetailActivity with the post id. ms is replayed on resume and on pull-down, so
 * returning to the screen or pulling reruns the last search.
 */
package jobnew.jqdiy.activity.bbs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.my.MessageActivity;
import jobnew.jqdiy.bean.ImgsBean;
import jobnew.jqdiy.bean.PostListBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索列表
 */
public class SearchBbsActivity extends BaseHidesoftActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private View ztlview;
    private EditText searchcontent;
    private PullToRefreshListView function_gridview;
    /**
     * Last text typed into the search box; onResume and onPullDownToRefresh reuse it to repeat the
     * search.
     */
    private String ms;

    private ArrayList<PostListBean> postList=new ArrayList<>();
    private BaseListAdapter<PostListBean> adapter=new BaseListAdapter<PostListBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.bbs_item_fresh_item,null);
            }
            ImageView userpic= (ImageView) ViewHolder.get(convertView,R.id.userpic);
            TextView username= (TextView) ViewHolder.get(convertView,R.id.username);
            TextView content= (TextView) ViewHolder.get(convertView,R.id.content);
            TextView time= (TextView) ViewHolder.get(convertView,R.id.time);
            TextView zan= (TextView) ViewHolder.get(convertView,R.id.zan);
            TextView message= (TextView) ViewHolder.get(convertView,R.id.message);
            TextView jinghuatie= (TextView) ViewHolder.get(convertView,R.id.jinghuatie);

            LinearLayout countlin= (LinearLayout) ViewHolder.get(convertView,R.id.countlin);

            GridView gridviewp= (GridView) ViewHolder.get(convertView,R.id.gridviewp);
            LinearLayout toplin=ViewHolder.get(convertView,R.id.toplin);

            LinearLayout layout= (LinearLayout)ViewHolder.get(convertView,R.id.topone);
            View toponeview=ViewHolder.get(convertView,R.id.toponeview);

            LinearLayout layout1= (LinearLayout) ViewHolder.get(convertView,R.id.toptwo);
            View toptwoview=ViewHolder.get(convertView,R.id.toptwoview);

            LinearLayout layout2= (LinearLayout)ViewHolder.get(convertView,R.id.topthree);

            TextView view2=ViewHolder.get(convertView,R.id.toponetxt);
            TextView view3=ViewHolder.get(convertView,R.id.toptwotxt);
            TextView view4=ViewHolder.get(convertView,R.id.topthreetxt);

            gridviewp.setVerticalSpacing(20);
            // An empty BitmapDrawable as selector removes the pressed highlight on the image
            // cells.
            gridviewp.setSelector(new BitmapDrawable());

            final PostListBean postListBean=mAdapterDatas.get(position);

            // Each row shows the count bar and hides the top-post block. Both are set on every
            // bind because views are recycled.
            countlin.setVisibility(View.VISIBLE);
            toplin.setVisibility(View.GONE);
            GlideUtils.disPlayimageOther(SearchBbsActivity.this, postListBean.head,userpic);
            username.setText(TextUtil.isValidate(postListBean.name)? postListBean.name:"");
            content.setText(TextUtil.isValidate(postListBean.title)? postListBean.title:"");
            time.setText(TextUtil.isValidate(postListBean.date)? postListBean.date:"");
            zan.setText(TextUtil.isValidate(postListBean.readed)? postListBean.readed:"0");
            message.setText(TextUtil.isValidate(postListBean.reply)? postListBean.reply:"0");
            // The badge shows only when isElite is the exact string "true"; any other value, or
            // none, hides it.
            if (TextUtil.isValidate(postListBean.isElite)&&postListBean.isElite.equals("true")){
                jinghuatie.setVisibility(View.VISIBLE);
            }else {
                jinghuatie.setVisibility(View.GONE);
            }
            // Returning true consumes every touch on the image grid, so the grid's own cells never
            // receive clicks. A finger lift anywhere on it opens the post instead, the same as a
            // tap on the count bar.
            gridviewp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        startActivity(new Intent(getApplicationContext(),BbsDetailActivity.class).putExtra("id",postListBean.id));
                    }
                    return true;
                }
            });
            // A new inner adapter is built on each bind over the post's imgs list, and each cell
            // loads one ImgsBean path.
            gridviewp.setAdapter(new BaseListAdapter<ImgsBean>(postList.get(position).imgs) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView==null){
                        convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item,null);
                    }
                    ImageView bbspic=ViewHolder.get(convertView,R.id.bbspic);
                    GlideUtils.disPlayimageOther(SearchBbsActivity.this,mAdapterDatas.get(position).imgPath,bbspic);
                    return convertView;
                }
            });



            countlin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(),BbsDetailActivity.class).putExtra("id",postListBean.id));

                }
            });

            return convertView;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window rather than resizing it when the keyboard opens, so the list
        // keeps its size while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_search_bbs);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));


        searchcontent= (EditText) findViewById(R.id.searchcontent);

        searchcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ms is stored before the check, so an emptied box also records the empty text.
                // Later resumes or pulls then clear the list rather than repeat the old search.
                ms=s.toString();
                // Each edit sends its own request: typing "ab" issues one search for "a" and
                // another for "ab".
                if (TextUtil.isValidate(s.toString())){
                    getSearchData(s.toString());

                }else {
                    postList.clear();
                    adapter.setList(postList);
                }
            }
        });

        function_gridview= (PullToRefreshListView) findViewById(R.id.refreshlist);
        function_gridview.getRefreshableView().setDividerHeight(0);
        // Only pull-down is enabled, so pull-up is not offered on this list.
        function_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        function_gridview.setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        function_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include its header views, so their count is subtracted: with one
                // header, tapping position 1 opens postList entry 0. Taps on a header or past the
                // data are ignored.
                int index=position-function_gridview.getRefreshableView().getHeaderViewsCount();
                if (index<0||index>=postList.size()){
                    return;
                }
                startActivity(new Intent(getApplicationContext(),BbsDetailActivity.class).putExtra("id",postList.get(index).id));
            }
        });





    }
    private void getSearchData(String title){
        APIService apiService= RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst=new Reqst<>();
        Map<String, Object> map=new HashMap<>();
        // Always asks for page 1 with up to 200 results; no further pages are fetched.
        map.put("pageNo",1);
        map.put("pageSize",200);
        Map<String, Object> titles=new HashMap<>();
        titles.put("title",title);
        map.put("params",titles);
        reqst.setData(map);
        String ms=JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms);

        Call<ResResult<Map<String, Object>>> call=apiService.bbsSearch(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Any response ends the pull indicator, whether the search came from typing,
                // onResume or a pull.
                isFirst=false;
                function_gridview.onRefreshComplete();
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                if (response.isSuccessful()){
                    if (response.body().isSuccessful()){
                        // The "result" entry is turned back into JSON and parsed into PostListBean
                        // objects, replacing postList rather than appending to it.
                        String ms=JSON.toJSONString(response.body().getData().get("result"));
                        Log.i("jobnew.jqdiy",ms);
                        postList= (ArrayList<PostListBean>) JSON.parseArray(ms,PostListBean.class);
                        adapter.setList(postList);
                    }else {
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else {
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                // closeLoadingDialog runs after every response, success or error.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                function_gridview.onRefreshComplete();
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Results are fetched again each time the screen comes back, not only when the text
        // changes; with no valid text the list is emptied instead.
        if (TextUtil.isValidate(ms)){
            getSearchData(ms);

        }else {
            postList.clear();
            adapter.setList(postList);
        }
    }

    @Override
    protected void initializeData() {


    }

    @Override
    protected void initializeonclick() {
        // Both header actions route to onClick below.
        findViewById(R.id.acbar_back_on).setOnClickListener(this);
        findViewById(R.id.xinxire).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;

            case R.id.xinxire:
                startActivity(MessageActivity.class);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (TextUtil.isValidate(ms)){
            getSearchData(ms);

        }else {
            // With no valid text there is no request whose callback would call onRefreshComplete,
            // so the indicator is ended here directly.
            postList.clear();
            adapter.setList(postList);
            function_gridview.onRefreshComplete();

        }

    }

    /**
     * Left empty; pull-up is not enabled on this list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
