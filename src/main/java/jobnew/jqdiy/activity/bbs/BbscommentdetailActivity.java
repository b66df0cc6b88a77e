/*
 * Shows one forum comment with its replies and lets a logged-in user post a reply to it. The id
 * from the "tiziId" intent extra drives both actions: initializeData passes it to commentList,
 * which fetches the comment, stores it in commentBean and gives the adapter a one-item list, so
 * the expandable list shows one group (the comment) whose children are the entries of
 * commentBean.list. Tapping send runs upNameposs, which checks the text and the login state, posts
 * the reply and, on success, calls commentList again. commentBean is shared state: the adapter
 * reads it directly, and setData is only called after commentBean is set non-null.
 */
package jobnew.jqdiy.activity.bbs;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dalteza.activity.BaseHidesoftActivity;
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
import jobnew.jqdiy.bean.CommentBean;
import jobnew.jqdiy.bean.ReplayBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as the list's refresh listener, but both callbacks are empty and pulling is
 * disabled in initializeViews, so the list changes only through commentList.
 */
public class BbscommentdetailActivity extends BaseHidesoftActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private PullToRefreshExpandableListView function_gridview;
    private BbsdetailAdapter adapter;
    private EditText contentspeak;
    /**
     * Id read from the "tiziId" extra; it is sent as the data of the detail request and as
     * "replyPostId" when replying.
     */
    private String tiziId;
    /**
     * Replaced on each successful detail load; the adapter reads its fields on every bind instead
     * of keeping its own copy.
     */
    private CommentBean commentBean;
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_bbscommentdetail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN moves the window up when the keyboard opens, so the reply box stays visible
        // without resizing the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    private View ztlview;
    @Override
    protected void initializeViews() {
        ztlview=findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is resized to the status bar height; on older
        // versions it keeps the size set in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        tiziId=getIntent().getStringExtra("tiziId");
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("详情");
        acbar_back_on=(ImageView)findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        // Starting with null data makes getGroupCount return 0, so nothing is drawn and
        // commentBean is not read before the first load.
        adapter=new BbsdetailAdapter(null);
        function_gridview=(PullToRefreshExpandableListView)findViewById(R.id.pulllistview);
        // No dividers, no expand arrow, and Mode.DISABLED so the user cannot pull;
        // onRefreshComplete is still called on error paths.
        function_gridview.getRefreshableView().setDividerHeight(0);
        function_gridview.getRefreshableView().setGroupIndicator(null);
        function_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
        function_gridview.getRefreshableView().setAdapter(adapter);
        function_gridview.setOnRefreshListener(this);
        contentspeak=(EditText)findViewById(R.id.contentspeak);

    }
    @Override
    protected void initializeData() {
        // An invalid id shows a toast and closes the screen without sending any request.
        if(!TextUtil.isValidate(tiziId)){
            T.showShort(getApplicationContext(),"数据异常，请稍后重试！");
            finish();
        }else{
            pageIndex=1;
            commentList(tiziId);
        }
    }
    /**
     * Wraps postId as the request data and adds the user id only when someone is logged in. The
     * response data map's "comment" entry becomes commentBean.
     */
    private void commentList(String postId) {
        APIService apiService= RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst=new Reqst<>();
        ReqstInfo reqstInfo=new ReqstInfo();
        // The user id is sent only when a user is logged in.
        if(MyApplication.getLoginUserBean()!=null){
            reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        }
        reqst.setData(postId);
        reqst.setInfo(reqstInfo);
        String ms1=JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy","请求参数》"+ms1);
        Call<ResResult<Map<String,Object>>> call=apiService.oneReplaydetail(reqst);
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so views can be updated here.
        call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                // Cleared on any HTTP response, so later replies in upNameposs no longer show the
                // loading dialog.
                isFirst=false;
                Log.i("jobnew.jqdiy",JSON.toJSONString(response));
                if(response.isSuccessful()){
                    if(response.body().isSuccessful()){
                        // The untyped map value is serialized back to JSON and parsed with
                        // fastjson to get a typed CommentBean, e.g. data {"comment":{...}} yields
                        // the JSON text of that inner object.
                        String ms=JSON.toJSONString(response.body().getData().get("comment"));
                        Log.i("jobnew.jqdiy",ms);
                        commentBean=JSON.parseObject(ms,CommentBean.class);
                        if(commentBean!=null){
                            // The single placeholder string gives exactly one group, the comment
                            // itself; if parsing yields null, the adapter keeps whatever it showed
                            // before.
                            ArrayList<String> exdata=new ArrayList<>();
                            exdata.add("one");
                            adapter.setData(exdata);
                        }
                    }else{
                        function_gridview.onRefreshComplete();
                        // Shows the first error message from the response header.
                        T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                    }
                }else{
                    function_gridview.onRefreshComplete();
                    T.showShort(getApplicationContext(),"服务器异常，请稍后重试！");
                }
                // Reached on every branch of onResponse, so the dialog is closed whether the body
                // succeeded or not.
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
    protected void initializeonclick() {
        // The back button's listener is set in initializeViews; only the send button is wired
        // here.
        findViewById(R.id.sendcomment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.sendcomment:
                // Blank input only shows a toast; upNameposs is not called.
                if(!TextUtil.isValidate(contentspeak.getText().toString())){
                    T.showShort(getApplicationContext(),"请输入评论内容！");
                    return;
                }else{
                    upNameposs();
                }
                break;
        }
    }
    /**
     * Checks the text again, then requires a logged-in user with a valid id. If the storeId is
     * invalid it shows a toast, calls Apiconfig.upInfologing with the user id and stops; with no
     * user it opens LogingActivity. Only when both checks pass is the reply sent.
     */
    private void upNameposs() {
        if(!TextUtil.isValidate(contentspeak.getText().toString())){
            T.showShort(getApplicationContext(),"请输入评论内容！");
            closeLoadingDialog();
            return;
        }else{

            APIService apiService= RetrofitManager.createApi(APIService.class);
            Reqst<HashMap<String,Object>> reqst=new Reqst<>();
            HashMap<String, Object> hashMap=new HashMap<>();
            // The request data is a map with the reply text under "content" and the parent id
            // under "replyPostId".
            hashMap.put("content",contentspeak.getText().toString());
            hashMap.put("replyPostId",tiziId);
            ReqstInfo reqstInfo=new ReqstInfo();
            if(MyApplication.getLoginUserBean()!=null&&TextUtil.isValidate(MyApplication.getLoginUserBean().id)){
                if(!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                    T.showShort(getApplicationContext(), "认证失败，请稍后重试！");
                    closeLoadingDialog();
                    Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                    return;
                }else{
                    reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
                }
            }else{
                T.showShort(getApplicationContext(),"请先登录！");
                closeLoadingDialog();
                startActivity(LogingActivity.class);
                return;
            }
            reqst.setInfo(reqstInfo);
            reqst.setData(hashMap);
            // The loading dialog is shown only while isFirst is still true, that is, before the
            // first detail response has arrived.
            if(isFirst)showLoadingDialog();
            String ms1=JSON.toJSONString(reqst);
            Log.i("jobnew.jqdiy","请求参数》"+ms1);
            Call<ResResult<Map<String,Object>>> call=apiService.replayComment(reqst);
            call.enqueue(new retrofit2.Callback<ResResult<Map<String, Object>>>() {
                @Override
                public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                    closeLoadingDialog();
                    if(response.isSuccessful()){
                        if(response.body().isSuccessful()){
                            String ms=JSON.toJSONString(response.body().getData());
                            Log.i("jobnew.jqdiy",ms);
                            T.showShort(getApplicationContext(),"评论成功！");
                            // After a successful reply the detail is fetched again so the new
                            // reply shows up, and the input is cleared.
                            pageIndex=1;
                            commentList(tiziId);
                            contentspeak.setText("");
                        }else{
                            T.showShort(getApplicationContext(),response.body().getHeader().getErr()[0]);
                        }
                    }else{
                        // A non-2xx HTTP status shows the same message as a network failure.
                        T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                    }
                }
                @Override
                public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                    closeLoadingDialog();
                    T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
                }
            });

        }
    }
    /**
     * Both callbacks are empty because pulling is disabled in initializeViews.
     */
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }
    /**
     * One group per entry in mdata, each drawn from commentBean; every group's children are the
     * replies in commentBean.list, whatever the groupPosition.
     */
    private class BbsdetailAdapter extends BaseExpandableListAdapter {
        ArrayList<String> mdata;

        public BbsdetailAdapter(ArrayList<String> data) {
            mdata = data;
            notifyDataSetChanged();
        }

        /**
         * Notifies first so the list knows the new group count, then expands every group so the
         * replies show without a tap.
         */
        public void setData(ArrayList<String> data) {
            mdata = data;
            notifyDataSetChanged();
            for (int i = 0; i < data.size(); i++) {
                ((ExpandableListView) function_gridview.getRefreshableView()).expandGroup(i);
            }
        }

        @Override
        public int getGroupCount() {
            // Returns 0 for null or empty data, which covers the null passed at construction.
            return TextUtil.isValidate(mdata) ? mdata.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Ignores groupPosition: each group reports the full reply count of commentBean.
            return TextUtil.isValidate(commentBean.list) ? commentBean.list.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mdata.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return commentBean.list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0, which is consistent with hasStableIds returning
            // false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view; the child views are then looked
            // up through ViewHolder.get.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.bbsdetail_exgroup_item, null);
            View topline = ViewHolder.get(convertView, R.id.topline);
            topline.setVisibility(View.VISIBLE);
            ImageView userpic = ViewHolder.get(convertView, R.id.userpic);
            TextView username = ViewHolder.get(convertView, R.id.username);
            TextView islouzhu = ViewHolder.get(convertView, R.id.islouzhu);
            ImageView jubao = ViewHolder.get(convertView, R.id.jubao);
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView title = ViewHolder.get(convertView, R.id.title);
            TextView content = ViewHolder.get(convertView, R.id.content);
            ListView scrolllistview = ViewHolder.get(convertView, R.id.scrolllistview);
            ListView child = ViewHolder.get(convertView, R.id.child);
            LinearLayout countlin = ViewHolder.get(convertView, R.id.countlin);
            // The report icon, owner badge and title are always hidden here; only avatar, name,
            // date, text and images are filled in.
            jubao.setVisibility(View.GONE);
            islouzhu.setVisibility(View.GONE);
            if(commentBean!=null) {
                GlideUtils.disPlayimageOther(BbscommentdetailActivity.this, commentBean.head, userpic);
                username.setText(TextUtil.isValidate(commentBean.name) ? commentBean.name : "");
                time.setText(TextUtil.isValidate(commentBean.date) ? commentBean.date : "");
                title.setVisibility(View.GONE);
                content.setText(TextUtil.isValidate(commentBean.content) ? commentBean.content : "");
                scrolllistview.setDividerHeight(15);
                // An empty BitmapDrawable is set as the divider between the comment's images.
                Drawable mDrawable = new BitmapDrawable();
                scrolllistview.setDivider(mDrawable);
                // A new adapter over commentBean.imgs is created on each bind; each row loads its
                // image URL through GlideUtils.
                scrolllistview.setAdapter(new BaseListAdapter<String>(commentBean.imgs) {
                    @Override
                    public View getView(int position, View itemView, ViewGroup itemParent) {
                        if (itemView == null)
                            itemView = getLayoutInflater().inflate(R.layout.bbsdetail_lispic_item, null);
                        ImageView listpic = ViewHolder.get(itemView, R.id.listpic);
                        GlideUtils.disPlayimageOther(BbscommentdetailActivity.this, commentBean.imgs.get(position), listpic);
                        return itemView;
                    }
                });
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.bbsdetail_exchild_item, null);
            View groupbottomline = ViewHolder.get(convertView, R.id.groupbottomline);
            View childbottomline = ViewHolder.get(convertView, R.id.childbottomline);
            TextView comment = ViewHolder.get(convertView, R.id.comment);
            TextView ckmorecomment = ViewHolder.get(convertView, R.id.ckmorecomment);
            LinearLayout countlin = ViewHolder.get(convertView, R.id.childcountlin);
            // Reads the reply at childPosition from commentBean.list.
            ReplayBean replayBean=commentBean.list.get(childPosition);
            groupbottomline.setVisibility(View.GONE);
            childbottomline.setVisibility(View.VISIBLE);
            ckmorecomment.setVisibility(View.GONE);
            // The name and reply text are joined with no separator, e.g. name "Ann" and text "hi"
            // give "Annhi".
            comment.setText(TextUtil.isValidate(replayBean.name) ? replayBean.name : "");
            comment.append(TextUtil.isValidate(replayBean.replyContent) ? replayBean.replyContent : "");
            //Span文字合集变色
            if(TextUtil.isValidate(replayBean.name)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(comment.getText().toString());
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.danzise));
                // Colours characters 0 to name.length(), so in "Annhi" only "Ann" (0–3) is
                // coloured; EXCLUSIVE_EXCLUSIVE keeps the span from spreading to text inserted at
                // either edge.
                spannable.setSpan(redSpan, 0, replayBean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                comment.setText(spannable);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Replies cannot be selected, so tapping a child row does nothing.
            return false;
        }
    }
}
