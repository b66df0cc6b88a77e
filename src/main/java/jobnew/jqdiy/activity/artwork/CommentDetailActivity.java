/*
 * Shows one forum comment with its author, time, text and images, lists its replies, and lets a
 * logged-in user post a reply. StartActivity passes the comment id as the "commentId" extra, which
 * initializeViews reads while building the views and the RecyclerView adapter over listData.
 * initializeData then calls onRefresh, so initializeViews must already have run. onRefresh clears
 * listData and calls postCmmtDetail, whose success callback appends the replies, fills the header
 * through upUI and stops the spinner; pull-to-refresh repeats the same path. Sending a reply
 * validates the text and the login, posts it, and clears the input on success without reloading
 * the list.
 */
package jobnew.jqdiy.activity.artwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jobnew.jqdiy.Adapter.BaseAdapter;
import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.ForumCommentDetail;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.EmojiFilter;
import jobnew.jqdiy.util.IQGlide;
import jobnew.jqdiy.view.FullyLinearLayoutManager;

import retrofit2.Call;

public class CommentDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private EditText    edComment;
    private ImageButton      ibBack;
    private ImageView        imAvder;
    private TextView         tvName, tvTime, tvContent;
    private Button        btSend;
    private LinearLayout llImgs;

    private SwipeRefreshLayout refresh;
    Activity context;
    private RecyclerView rv;
    private BaseAdapter baseAdapter;

    /**
     * Replies backing the adapter. They are cleared on each refresh and refilled from the
     * response, so repeated pulls do not duplicate rows.
     */
    private List<ForumCommentDetail.CommentBean.ListBean> listData = new ArrayList<>();

    /**
     * Id of the displayed comment. It is sent as the detail request data and as replyPostId when
     * replying.
     */
    private String                     commentId;
    /**
     * Latest detail response. upUI reads every header field from it, so it is assigned before upUI
     * runs.
     */
    private ForumCommentDetail commentDetail;



    public static void StartActivity(Context context, String commentId)
    {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    @Override
    protected void setContentview()
    {
        setContentView(R.layout.activity_comment_detail);
        context = this;
    }


    @Override
    public void onClick(View v)
    {

    }

    private void postCmmtDetail()
    {
        // The request body is only the comment id wrapped in ReqstNew; the reply is parsed as
        // ForumCommentDetail.
        ReqstNew<String> params = new ReqstNew<>();
        params.setData(commentId);
        Call<ResResultNew<ForumCommentDetail>> result = ApiConfigSingletonNew.getApiconfig().postCmmtDetail(params);
        result.enqueue(new ResultHolderNew<ForumCommentDetail>(context)
        {
            @Override
            public void onSuccess(ForumCommentDetail forumCommentDetail)
            {
                commentDetail = forumCommentDetail;
                Logger.json(JSON.toJSONString(forumCommentDetail));
                // Replies are appended only when TextUtil.isValidate accepts the list; the header
                // is updated either way.
                if (TextUtil.isValidate(forumCommentDetail.getComment().getList()))
                {
                    listData.addAll(forumCommentDetail.getComment().getList());
                    baseAdapter.notifyDataSetChanged();
                }
                upUI();
                refresh.setRefreshing(false);
            }

            @Override
            public void onFail()
            {
                // A failed load only stops the spinner, leaving the list as onRefresh left it,
                // which is empty.
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Empties the list and the view before requesting, so the response fills an empty list
        // instead of adding to the previous rows.
        listData.clear();
        baseAdapter.notifyDataSetChanged();
        postCmmtDetail();
    }

    @Override
    protected void initializeViews()
    {
        // The id is read here, before initializeData starts the first request that sends it.
        commentId = getIntent().getStringExtra("commentId");
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        imAvder = (ImageView) findViewById(R.id.im_avder);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rv = (RecyclerView) findViewById(R.id.rv);
        edComment = (EditText) findViewById(R.id.ed_comment);
        edComment.setFilters(new InputFilter[]{new EmojiFilter()});
        btSend = (Button) findViewById(R.id.bt_send);
        llImgs = (LinearLayout) findViewById(R.id.ll_imgs);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.theme, android.R.color.holo_green_light, android.R.color.holo_blue_light);
        refresh.setOnRefreshListener(this);
        // The spinner starts on because initializeData begins loading at once; both the success
        // and failure callbacks turn it off.
        refresh.setRefreshing(true);
        // Each row binds the replier's name and reply text from listData by position.
        baseAdapter = new BaseAdapter(listData, context)
        {
            @Override
            public View setCreateView(ViewGroup parent, int viewType)
            {
                return getLayoutInflater().inflate(R.layout.item_comment, parent, false);
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, final int position)
            {
                BaseAdapter.BaseHolder baseHolder = (BaseAdapter.BaseHolder) holder;
                baseHolder.setText(R.id.tv_name, listData.get(position).getName());
                baseHolder.setText(R.id.tv_replycontent, listData.get(position).getReplyContent());
            }
        };
        rv.setLayoutManager(getFullLinearLayoutManager());
        rv.setAdapter(baseAdapter);
    }

    protected RecyclerView.LayoutManager getFullLinearLayoutManager()
    {
        LinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        return linearLayoutManager;
    }

    @Override
    protected void initializeData()
    {
        onRefresh();
    }

    @Override
    protected void initializeonclick()
    {
        ibBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        btSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order, empty text first and then a missing login id. Either one
                // shows a toast and sends nothing.
                if (!TextUtil.isValidate(edComment.getText().toString()))
                {
                    T.showShort(context, "请写点回复内容吧!");
                    return;
                }
                if (!TextUtil.isValidate(MyApplication.getLoginUserBean().getId()))
                {
                    T.showShort(context, "请登录！");
                    return;
                }
                // The body carries the target comment id as replyPostId and the typed text as
                // content; the user id goes in the separate info part.
                ReqstNew<Map<String, Object>> mapReqst = new ReqstBuilderNew<Map<String, Object>>()
                        .put("replyPostId", commentId)
                        .put("content", edComment.getText().toString())
                        .build();
                ReqstInfoNew info = new ReqstInfoNew();
                info.setUserId(MyApplication.getLoginUserBean().getId());
                mapReqst.setInfo(info);
                Logger.json(JSON.toJSONString(mapReqst));
                // The loading dialog is opened before the call is enqueued and closed in both
                // callbacks.
                CommentDetailActivity.this.showLoadingDialog("正在评论...");
                Call<ResResultNew<Object>> reply = ApiConfigSingletonNew.getApiconfig().replyReplyCmmt(mapReqst);
                reply.enqueue(new ResultHolderNew<Object>(context)
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        // Success clears the input but does not reload, so the new reply appears
                        // only after a pull-to-refresh.
                        T.showShort(context, "评论成功！");
                        edComment.setText("");
                        CommentDetailActivity.this.closeLoadingDialog();
                    }

                    @Override
                    public void onFail()
                    {
                        CommentDetailActivity.this.closeLoadingDialog();
                    }
                });
            }
        });
    }

    private void upUI()
    {
        // Each header field passes through TextUtil.getString before it is set on its TextView.
        tvContent.setText(TextUtil.getString(commentDetail.getComment().getContent()));
        tvName.setText(TextUtil.getString(commentDetail.getComment().getName()));
        tvTime.setText(TextUtil.getString(commentDetail.getComment().getDate()));
        IQGlide.setImageRes(context, commentDetail.getComment().getHead(), imAvder);
        // 刷新时先清除已有图片，避免重复添加
        llImgs.removeAllViews();
        if (TextUtil.isValidate(commentDetail.getComment().getImgs()))
        {
            // Inflates one item_single_image2 view per image URL, in list order, and loads the URL
            // into its im_pic child through IQGlide.
            for (int i = 0; i < commentDetail.getComment().getImgs().size(); i++)
            {
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_single_image2, null);
                IQGlide.setImageRes(context, commentDetail.getComment().getImgs().get(i), (ImageView) linearLayout.findViewById(R.id.im_pic));
                llImgs.addView(linearLayout);
            }
        }
    }
}
