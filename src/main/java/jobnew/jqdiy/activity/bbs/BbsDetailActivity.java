/*
 * Shows one forum post with its comments, and lets the user reply with text and photos.
 * initializeViews wires the views and requests the post detail; upUi then fills the header, the
 * images and the popup menu states. initializeData loads the comments, builds the popup and
 * fetches an upload token. Picked or captured photos are added to photoURLs, which always ends
 * with an empty "add" entry while there is room. Sending uploads those photos one by one through
 * upfile, collects their addresses in imgs, then posts the comment with publicComment and reloads
 * the list through onRefresh. The popup offers pin, elite, delete, collect and report; the first
 * three are shown only to managers.
 */
package jobnew.jqdiy.activity.bbs;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dalteza.utils.GetMediaPath;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.view.ActionSheetDialog;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.Adapter.BaseAdapter;
import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.activity.artwork.CommentDetailActivity;
import jobnew.jqdiy.activity.artwork.newWrok.PhotoActivity;
import jobnew.jqdiy.bean.ForumCmmtList;
import jobnew.jqdiy.bean.ForumDetailBean;
import jobnew.jqdiy.bean.MsgBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.RequestBuilderNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.AppConfig;
import jobnew.jqdiy.util.BaseAppcompatActivity;
import jobnew.jqdiy.util.CollectType;
import jobnew.jqdiy.util.IQGlide;
import jobnew.jqdiy.util.InputSoftUtil;
import jobnew.jqdiy.util.QiNiu;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the swipe-to-refresh listener, so a pull gesture and the "only author" toggle both
 * reload the comments through onRefresh.
 */
public class BbsDetailActivity extends BaseAppcompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds this activity once setContentview runs; it is the Context passed to toasts, image
     * loading, navigation and request callbacks.
     */
    Activity context;
    private ImageView ibBack;
    private TextView tvTitle;
    private ImageView imPic;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private LinearLayout llImg;
    private RecyclerView rv;
    private ImageButton ibAddPhoto;
    private EditText edComment;
    private Button btSend;
    /**
     * Id of the post, read from the "id" extra; every request on this screen sends it as postId,
     * id or soureId.
     */
    private String postId;
    private RecyclerView rvPhoto;
    public static final String TAG = "BbsDetailActivity";
    private ImageButton ibMore;
    /**
     * Badges shown beside the post while it is pinned or marked elite; upUi, top and addElite keep
     * them in step with the popup entries.
     */
    private TextView flagTop, flagJin;

    /**
     * Starts this screen for one post, passing its id under the "id" key that setContentview reads
     * back.
     */
    public static void StartActivity(Context context, String id) {
        Intent intent = new Intent(context, BbsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tiezi_detail);
        context = this;
        postId = getIntent().getStringExtra("id");
        // Seeds the photo list with one empty string, which the photo grid shows as the "add
        // photo" cell.
        photoURLs.add("");
    }

    /**
     * Set from the post's isManage flag in upUi; it decides whether the pin, delete and elite
     * entries appear in the popup.
     */
    private boolean isManager = false;
    private BaseAdapter baseAdapter;
    /**
     * Stays null until postDetail succeeds; upUi and the image click handlers read the post from
     * it.
     */
    private ForumDetailBean detailBean = null;
    /**
     * Backing list of baseAdapter; it is filled in place, so the adapter sees each change once
     * notified.
     */
    private List<ForumCmmtList.CmmtListBean> cmmtListData = new ArrayList<>();
    int pageSize = 30;
    /**
     * Set to 1 here and in onRefresh and never raised, so each comment request asks for the first
     * page of up to pageSize (30) items.
     */
    int pageNo = 1;
    private SwipeRefreshLayout refresh;

    /**
     * Replaced on every comment row bind; each row's image grid keeps the instance it was given,
     * so this field only points at the last one built.
     */
    private BaseAdapter imageAdapter;
    private BaseAdapter photoAdapter;
    private TextView tvLouzhu;

    /**
     * Does nothing; clicks are handled by the listeners set in initializeViews, initAdapter,
     * initializeonclick and initPop.
     */
    @Override
    public void onClick(View v) {

    }

    private LinearLayoutManager getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    /**
     * Looks up the views, hooks the refresh colours and listener, builds both adapters and sets
     * them on their lists, then starts loading the post detail.
     */
    @Override
    protected void initializeViews() {
        ibBack = (ImageView) findViewById(R.id.ib_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imPic = (ImageView) findViewById(R.id.im_pic);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        ibAddPhoto = (ImageButton) findViewById(R.id.ib_add_photo);
        edComment = (EditText) findViewById(R.id.ed_comment);
        btSend = (Button) findViewById(R.id.bt_send);
        rvPhoto = (RecyclerView) findViewById(R.id.rv_photo);
        flagJin = (TextView) findViewById(R.id.flag_jin);
        flagTop = (TextView) findViewById(R.id.flag_top);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setColorSchemeResources(AppConfig.RESRESHCOLOR);
        refresh.setOnRefreshListener(this);
        ibMore = (ImageButton) findViewById(R.id.ib_more);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvLouzhu = (TextView) findViewById(R.id.tv_louzhu);
//create the adapter
        initAdapter();

//set the recycledview
        rv.setLayoutManager(getLinearLayoutManager());
        // baseAdapter must be created by initAdapter above before it is set here and given a click
        // listener.
        rv.setAdapter(baseAdapter);
        baseAdapter.setOnRecyclerViewItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // Tapping a comment row opens that comment's own detail screen by its id.
                CommentDetailActivity.StartActivity(context, ((ForumCmmtList.CmmtListBean) data).getId());
            }
        });
        // 设置照片陈列的recycledyview
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.setAdapter(photoAdapter);
//楼主

        tvLouzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the only record of the filter; postCmmlist reads it to
                // decide whether to send isUser=1.
                if (tvLouzhu.isSelected()) {
                    tvLouzhu.setText("只看楼主");
                    tvLouzhu.setSelected(false);
                } else {
                    tvLouzhu.setSelected(true);
                    tvLouzhu.setText("看全部");
                }
                // Reloads from page one so the list matches the new filter.
                onRefresh();
            }
        });
        // Requests the post itself; the comments are requested separately from initializeData.
        postDetail();
    }

    /**
     * Builds two adapters: one for the comment list, with a nested image grid per row, and one for
     * the photos chosen for a new reply.
     */
    private void initAdapter() {
        baseAdapter = new BaseAdapter<ForumCmmtList.CmmtListBean>(cmmtListData, this) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return getLayoutInflater().inflate(R.layout.item_tiezi, parent, false);
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, final int position1) {
                // BaseAdapter hands out its own holder type, so the cast lets the row set text and
                // find child views by id.
                BaseHolder baseHolder = (BaseAdapter.BaseHolder) holder;

                baseHolder.setText(R.id.tv_name, cmmtListData.get(position1).getName());
                baseHolder.setText(R.id.tv_time, TextUtil.getString(cmmtListData.get(position1).getDate()));
                baseHolder.setText(R.id.tv_content, TextUtil.getString(cmmtListData.get(position1).getContent()));
                IQGlide.setCircleIamgeRes(context, cmmtListData.get(position1).getHead(), (ImageView) baseHolder.getView(R.id.im_avder));
                LinearLayout ll_reply = (LinearLayout) baseHolder.getView(R.id.ll_reply);
                // Holders are reused across rows, so the old reply views must be removed or
                // replies from an earlier row would remain.
                ll_reply.removeAllViews();
                // Shows at most three replies. After the third one is added (i == 2) the "more"
                // view appears and the loop stops. With five replies, three are shown plus "more".
                // With exactly three, "more" shows as well, because the check looks at the index
                // and not at how many replies remain.
                if (TextUtil.isValidate(cmmtListData.get(position1).getList())) {
                    baseHolder.getView(R.id.tv_more).setVisibility(View.GONE);
                    for (int i = 0; i < cmmtListData.get(position1).getList().size(); i++) {
                        // Inflated without a parent because the view is added to ll_reply by hand
                        // just below.
                        View view = getLayoutInflater().inflate(R.layout.item_forum_reply, null);
                        ((TextView) view.findViewById(R.id.tv_name)).setText(cmmtListData.get(position1).getList().get(i).getName());
                        ((TextView) view.findViewById(R.id.tv_replycontent)).setText(cmmtListData.get(position1).getList().get(i).getReplyContent());
                        ll_reply.addView(view);
                        if (i == 2) {
                            baseHolder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    baseHolder.getView(R.id.tv_more).setVisibility(View.GONE);
                }

                // Each bind gives the row a fresh three-column grid and a new adapter over that
                // comment's images.
                RecyclerView recyclerView = (RecyclerView) baseHolder.getView(R.id.rv);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                final List<String> cmmPics = new ArrayList<String>();
                // The images go into a local list, so clearing the bean's list later in
                // postCmmlist does not empty an adapter already built.
                cmmPics.addAll(cmmtListData.get(position1).getImgs());
                imageAdapter = new BaseAdapter<String>(cmmPics, context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        return getLayoutInflater().inflate(R.layout.item_single_image, parent, false);
                    }

                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, final int position) {
                        IQGlide.setImageRes(context, cmmPics.get(position), (ImageView) ((BaseAdapter.BaseHolder) holder).getView(R.id.im_pic));
                        ((BaseAdapter.BaseHolder) holder).getmItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the full-screen viewer on this comment's images, starting
                                // at the tapped one.
                                PhotoActivity.StartActivity(cmmPics, position, context);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(imageAdapter);
            }
        };
        photoAdapter = new BaseAdapter<String>(photoURLs, this) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return getLayoutInflater().inflate(R.layout.item_photo_public, parent, false);
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, final int position) {
                BaseHolder baseHolder = (BaseHolder) holder;
                ImageView imageView = (ImageView) baseHolder.getView(R.id.pic);
                final ImageButton im_delete = (ImageButton) baseHolder.getView(R.id.ib_delete);
                if (TextUtil.isValidate(photoURLs.get(position))) {
                    im_delete.setVisibility(View.VISIBLE);
                    GlideUtils.disPlayimageDrawable(BbsDetailActivity.this, Uri.parse("file://" + photoURLs.get(position)), imageView, R.mipmap.ic_launcher);
                } else {
                    im_delete.setVisibility(View.GONE);
                    GlideUtils.disPlayimageDrawable(BbsDetailActivity.this, "android.resource://com.jobnew.iqdiy/mipmap/2130903051", imageView, R.mipmap.ic_launcher);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the empty "add" cell opens the camera or album sheet; tapping a
                        // chosen photo does nothing.
                        if (!TextUtil.isValidate(photoURLs.get(position))) {
                            new ActionSheetDialog(BbsDetailActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    changeavder2).addSheetItem("从相册中选择",
                                    ActionSheetDialog.SheetItemColor.Blue, changeavder2).show();
                        }
                    }
                });
                im_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the bound position; removephotoURls then restores
                        // the "add" cell if the list was full.
                        photoURLs.remove(position);
                        removephotoURls();
                    }
                });
            }
        };
    }

    /**
     * Fetches the post. The user id is attached only when someone is logged in. On a server
     * success it stores the bean and calls upUi. On an HTTP error or a server-side failure it
     * shows the error and closes the screen. On a network failure it only stops the spinner and
     * the dialog.
     */
    private void postDetail() {
        refresh.setRefreshing(true);

        ReqstNew<String> mReqst = new ReqstNew<>();
        String s = postId;
        mReqst.setData(s);
        // The request info, and with it the user id, is set only for a logged-in user, so the
        // server can answer flags such as isManage or isCollect per user.
        if (TextUtil.isValidate(MyApplication.getLoginUserBean().getId())) {
            ReqstInfoNew infoNew = new ReqstInfoNew();
            infoNew.setUserId(MyApplication.getLoginUserBean().getId());
            mReqst.setInfo(infoNew);
        }
        Logger.json(JSON.toJSONString(mReqst));
        showLoadingDialog();
        Call<ResResultNew<ForumDetailBean>> result = ApiConfigSingletonNew.getApiconfig().postDetail(mReqst);
        result.enqueue(new Callback<ResResultNew<ForumDetailBean>>() {
            @Override
            public void onResponse(Call<ResResultNew<ForumDetailBean>> call, Response<ResResultNew<ForumDetailBean>> response) {
                // The body can be null on an HTTP error, so it is logged only when present.
                if (response.body() != null) {
                    Log.e(TAG, response.body().isSuccessful() + "");


                    Log.e(TAG, response.body().toString() + "");
                }
                // Two checks in order: the HTTP status first, then the server's own success flag
                // inside the body.
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // Shows the first header message as a toast, and only when the message
                        // array exists and is not empty.
                        if (response.body().getHeader().getMsg() != null && response.body().getHeader().getMsg().length > 0 && TextUtil.isValidate(response.body().getHeader().getMsg()))
                            T.showShort(context, "" + response.body().getHeader().getMsg()[0]);
                        ForumDetailBean forumDetailBean = response.body().getData();
                        Logger.json(JSON.toJSONString(forumDetailBean));
                        detailBean = forumDetailBean;
                        upUi();
                        refresh.setRefreshing(false);
                        refresh.setRefreshing(false);
                        closeLoadingDialog();
                    } else {
                        closeLoadingDialog();
                        T.showShort(context, response.body().getErrMsg() + "");
                        Log.e("Tiezi界面：", "isSuccessful：" + response.body().getErrMsg());
                        Toast.makeText(BbsDetailActivity.this, response.body().getErrMsg() + "", Toast.LENGTH_SHORT).show();
                        // Nothing can be shown without the post, so the screen closes.
                        finish();
                    }
                } else {
                    closeLoadingDialog();
                    T.showShort(context, response.code() + "");
                    Log.e("Tiezi界面：", "isSuccessful：" + response.code() + response.raw().request().url().url().getPath());
                    Toast.makeText(BbsDetailActivity.this, response.code() + "", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<ForumDetailBean>> call, Throwable t) {
                refresh.setRefreshing(false);
                closeLoadingDialog();
            }
        });

    }

    /**
     * Requests one page of comments for the post. When the "only author" toggle is selected it
     * adds isUser=1 to the params. The result replaces cmmtListData.
     */
    private void postCmmlist() {
        Map<String, String> postmap = new HashMap<>();
        postmap.put("postId", postId);
        if (tvLouzhu.isSelected())
            postmap.put("isUser", "1");
        showLoadingDialog();
        ReqstNew<Map<String, Object>> mapReqstNew = new ReqstBuilderNew<Map<String, Object>>()
                .put("pageNo", pageNo + "")
                .put("pageSize", pageSize + "")
                .put("params", postmap).build();
        Logger.json(JSON.toJSONString(mapReqstNew));
        Call<ResResultNew<ForumCmmtList>> resultNewCall = ApiConfigSingletonNew.getApiconfig().postCmmtlist(mapReqstNew);
        resultNewCall.enqueue(new ResultHolderNew<ForumCmmtList>(context) {

            @Override
            public void onSuccess(ForumCmmtList forumCmmtList) {
                // The list is replaced only when comments came back; an empty result leaves it as
                // it was, which after onRefresh means empty.
                if (TextUtil.isValidate(forumCmmtList.getCmmtList())) {
                    // Clears the nested image and reply lists of any beans still held before they
                    // are dropped.
                    for (ForumCmmtList.CmmtListBean info : cmmtListData) {
                        info.getImgs().clear();
                        info.getList().clear();


                    }
                    cmmtListData.clear();
                    cmmtListData.addAll(forumCmmtList.getCmmtList());
                    baseAdapter.notifyDataSetChanged();
                    Log.e("adtapter的数量：", baseAdapter.getDatas().size() + "");
                }
                refresh.setRefreshing(false);
                closeLoadingDialog();
            }

            @Override
            public void onFail() {
                refresh.setRefreshing(false);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Resets to page one and empties the list at once, so stale rows disappear before the new page
     * arrives.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        cmmtListData.clear();
        baseAdapter.notifyDataSetChanged();
        postCmmlist();
    }

    /**
     * initPop must run before the post detail response is handled, because upUi and the ib_more
     * handler use the pop_* views and pop.
     */
    @Override
    protected void initializeData() {
        postCmmlist();
        initPop();
        // Gets the token that QiNiu.upload needs; upfile asks for a new one after any failed
        // upload.
        QiNiu.getToken(this);
    }

    /**
     * Called after a delete. When the list was full of photos with no "add" cell, it puts the cell
     * back. Example: nine photos, one deleted, leaves eight, the last one non-empty, so "" is
     * appended, making nine entries.
     */
    private void removephotoURls() {
        if (photoURLs.size() == 8 && !photoURLs.get(7).equals(""))
            photoURLs.add("");
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Called after photos are added at the front. When the list reaches ten entries, the last one,
     * the "add" cell, is dropped. Example: one photo plus the cell, then eight more picked, gives
     * ten entries, and index 9 is removed, leaving nine photos.
     */
    private void addphotoURls() {
        if (photoURLs.size() == 10)
            photoURLs.remove(9);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Addresses of uploaded photos, in upload order, sent as "imgs" by publicComment; it is
     * emptied after a failed upload and after a posted comment.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Paths of the photos chosen for the reply, plus a trailing empty "add" entry while there is
     * room; it is shared by photoAdapter, the add and remove helpers, and the send button.
     */
    private List<String> photoURLs = new ArrayList<String>();

    @Override
    protected void initializeonclick() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Rejects empty text, then requires a login. It copies the photo list and drops the
        // trailing "add" entry. If any photos remain it uploads them first; otherwise it posts the
        // comment at once.
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isValidate(edComment.getText().toString())) {
                    T.showShort(context, "请写点评论吧");
                } else if (TextUtil.isValidate(MyApplication.getLoginUserBean().getId())) {

                    final List<String> url = new ArrayList<>();
                    // The copy keeps the upload list fixed even if the grid is edited while the
                    // uploads run.
                    url.addAll(photoURLs);
                    // drop the trailing "add photo" placeholder, if present
                    if ("".equals(url.get(url.size() - 1)))
                        url.remove(url.size() - 1);
                    // This dialog is closed by publicComment's callbacks or by a failed upload in
                    // upfile.
                    showLoadingDialog("正在评论中，请稍等");
                    if (TextUtil.isValidate(url))
                        upfile(url);
                    else
                        publicComment();
                } else {
                    T.showShort(context, "请登录！");
                }
            }
        });
        ibMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup built in initPop under the more button.
                pop.showAsDropDown(ibMore);
            }
        });
        ibAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the photo grid; a successful comment hides it again.
                rvPhoto.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the comment text with the uploaded image addresses in imgs. On success it clears the
     * input and the photo state, resets the upload cursor, and reloads the comments.
     */
    private void publicComment() {
        ReqstNew<Map<String, Object>> mapReqstNew = new ReqstBuilderNew<Map<String, Object>>()
                .put("postId", postId)
                .put("content", edComment.getText().toString())
                .put("imgs", imgs)
                .build();
        ReqstInfoNew infoNew = new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        mapReqstNew.setInfo(infoNew);
        Logger.json(JSON.toJSONString(mapReqstNew));
        Call<ResResultNew<Object>> result = ApiConfigSingletonNew.getApiconfig().replyReplyPost(mapReqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                T.showShort(context, "评论成功！");
                edComment.setText("");
                InputSoftUtil.hide(context, edComment);
                imgs.clear();
                photoURLs.clear();
                // Puts back the single "add" entry, so the grid returns to its starting state.
                photoURLs.add("");
                photoAdapter.notifyDataSetChanged();
                rvPhoto.setVisibility(View.GONE);
                // The next send starts uploading from the first file again.
                index = 0;
                closeLoadingDialog();
                onRefresh();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });


    }

    /**
     * Upload cursor shared with upfile; it counts the files already uploaded in the current send.
     */
    int index;

    /**
     * Uploads the files one at a time by calling itself again from each completion callback. index
     * counts the files already uploaded. Once index reaches files.size(), publicComment runs. For
     * example, with 3 files the uploads go 0, 1, 2, and when index is 3 the comment is sent. Every
     * successful completion appends "prefix + key" to imgs in upload order; a failed one stops the
     * chain, resets index and imgs, and closes the loading dialog. If upload
     * throws, the chain stops there, index keeps its value, and the loading dialog stays up.
     */
    private void upfile(final List<String> files) {
        if (index >= files.size()) {
            Logger.d("上传完成");
            publicComment();
        } else {
            try {
                QiNiu.upload(files.get(index), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A null info or a non-OK status counts as failure.
                        if (info == null || !info.isOK()) {
                            index = 0;
                            imgs.clear();
                            closeLoadingDialog();
                            T.showShort(context, "图片上传失败，请稍后重试");
                            // Fetches a fresh token so a later send can upload again.
                            QiNiu.getToken(context);
                            return;
                        }
                        index++;
                        Logger.json(JSON.toJSONString(response));
                        // Stores the configured upload address joined with the key the upload
                        // returned; publicComment sends these entries.
                        imgs.add(ApiConfigSingletonNew.address("http://uploads.example/", "/files/") + key);
                        upfile(files);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                T.showShort(context, e.getMessage() + "请稍后重试");
                QiNiu.getToken(context);

            }
        }
    }

    /**
     * Fills the header from detailBean and adds one view per post image to llImg. Each flag
     * (isManage, isTop, isElite, isCollect) counts as set only when it equals "true", ignoring
     * case; any other string leaves it unset.
     */
    private void upUi() {
        tvContent.setText(TextUtil.getString(detailBean.getPost().getContent()));
        tvDate.setText(TextUtil.getString(detailBean.getPost().getDate()));
        tvName.setText(TextUtil.getString(detailBean.getPost().getName()));
        tvTitle.setText(TextUtil.getString(detailBean.getPost().getTitle()));
        IQGlide.setCircleIamgeRes(context, detailBean.getPost().getHead(), imPic);
        // Managers get the pin, delete and elite entries; everyone else sees only collect and
        // report.
        isManager = detailBean.getPost().getIsManage().equalsIgnoreCase("true");
        if (isManager) {
            pop_top.setVisibility(View.VISIBLE);
            pop_del.setVisibility(View.VISIBLE);
            pop_jin.setVisibility(View.VISIBLE);
        } else {
            pop_top.setVisibility(View.GONE);
            pop_del.setVisibility(View.GONE);
            pop_jin.setVisibility(View.GONE);
        }
        // The popup entry's selected state records whether the post is pinned; the pin click
        // handler reads it to choose between pinning and unpinning.
        if (detailBean.getPost().getIsTop().equalsIgnoreCase("true"))
        {
            pop_top.setSelected(true);
            pop_top.setText("已置顶");
            flagTop.setVisibility(View.VISIBLE);
        } else {
            pop_top.setSelected(false);
            pop_top.setText("置顶");
            flagTop.setVisibility(View.GONE);
        }
        if (detailBean.getPost().getIsElite().equalsIgnoreCase("true"))
        {
            pop_jin.setSelected(true);
            pop_jin.setText("精华");
            flagJin.setVisibility(View.VISIBLE);
        } else {
            pop_jin.setSelected(false);
            pop_jin.setText("加精");
            flagJin.setVisibility(View.GONE);
        }

        // The selected state mirrors the collect flag, and collect flips it after each success.
        if (detailBean.getPost().getIsCollect().equalsIgnoreCase("true")) {
            pop_collect.setText("已收藏");
            pop_collect.setSelected(true);
        } else {
            pop_collect.setText("收藏");
            pop_collect.setSelected(false);
        }
        Log.e("帖子内容的图片数量", detailBean.getPost().getImags().size() + "");
        if (TextUtil.isValidate(detailBean.getPost().getImags()))
            for (int i = 0; i < detailBean.getPost().getImags().size(); i++) {
                // Each click handler needs its own final copy of the index to open the viewer on
                // its own image.
                final int m = i;
                View view = getLayoutInflater().inflate(R.layout.tiezi_item_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.im_pic);
                IQGlide.setImageRes(context, detailBean.getPost().getImags().get(i).getImgPath(), imageView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full path list is built on each click, so the viewer can page
                        // through all of the post's images starting at m.
                        List<String> photos = new ArrayList<String>();
                        for (int i = 0; i < detailBean.getPost().getImags().size(); i++) {
                            photos.add(detailBean.getPost().getImags().get(i).getImgPath());
                        }
                        PhotoActivity.StartActivity(photos, m, context);
                    }
                });
                llImg.addView(view);
            }
    }


    /**
     * Popup entries created in initPop; upUi, top, addElite and collect set their text and
     * selected state.
     */
    TextView pop_del, pop_collect, pop_jin, pop_jubao, pop_top;
    PopupWindow pop;
    View pop_view;

    /**
     * Deletes the post as the logged-in user and closes the screen on success; a failure leaves
     * the screen as it is.
     */
    private void delete() {


        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("postId", postId)
                .setUsrId(MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> call = ApiConfigSingletonNew.getApiconfig().postDelete(reqstNew);
        call.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                T.showShort(context, "删除成功");
                finish();
            }

            @Override
            public void onFail() {

            }
        });


    }

    /**
     * Sends the wanted pin state as "tf" ("true" or "false"). The entry, its text and the badge
     * change only after the server confirms, and then follow b.
     */
    private void top(final boolean b) {
        ReqstNew<Map<String, String>> reqstNew = new RequestBuilderNew()
                .put("tf", String.valueOf(b))
                .put("postId", postId).setUserId(MyApplication.getLoginUserBean().getId())

                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> result = ApiConfigSingletonNew.getApiconfig().postTop(reqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                if (b) {
                    T.showShort(context, "置顶成功！");
                    pop_top.setText("已置顶");
                    pop_top.setSelected(true);
                    flagTop.setVisibility(View.VISIBLE);
                } else {
                    pop_top.setSelected(false);
                    pop_top.setText("置顶");
                    flagTop.setVisibility(View.GONE);
                    T.showShort(context, "取消置顶成功！");
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Sends only the post id and user id, with no wanted state; after a success the elite entry
     * and badge are flipped from their current selected state.
     */
    private void addElite() {
        ReqstInfoNew infoNew = new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        ReqstNew<Map<String, String>> reqstNew = new RequestBuilderNew()
                .put("postId", postId).setUserId(MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> result = ApiConfigSingletonNew.getApiconfig().postBecomeElite(reqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                if (pop_jin.isSelected()) {
                    T.showShort(context, "取消精华帖");
                    pop_jin.setSelected(false);
                    pop_jin.setText("加精");
                    flagJin.setVisibility(View.GONE);
                } else {
                    T.showShort(context, "加入精华帖成功");
                    pop_jin.setSelected(true);
                    pop_jin.setText("精华");
                    flagJin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                T.showShort(context, "加入精华帖失败!");
            }
        });

    }

    /**
     * Inflates the popup and wires its entries. It has to run before the more button is used and
     * before upUi sets entry visibility.
     */
    private void initPop() {
        pop_view = getLayoutInflater().inflate(R.layout.pop_post, null);
        pop_del = (TextView) pop_view.findViewById(R.id.tv_delete);
        pop_jin = (TextView) pop_view.findViewById(R.id.tv_jin);
        pop_collect = (TextView) pop_view.findViewById(R.id.tv_collect);
        pop_top = (TextView) pop_view.findViewById(R.id.tv_top);
        pop_jubao = (TextView) pop_view.findViewById(R.id.tv_jubao);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch plus a background drawable let a tap outside the popup dismiss it;
        // focusable lets it take the back key.
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        pop.setFocusable(true);

        pop_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every reason in the report sheet goes to changeavder, which sends the chosen
                // label as the report content.
                new ActionSheetDialog(BbsDetailActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("低俗色情", ActionSheetDialog.SheetItemColor.Blue,
                        changeavder).addSheetItem("暴力色情",
                        ActionSheetDialog.SheetItemColor.Blue, changeavder).addSheetItem("谣言及虚假信息",
                        ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("违反法律法规",
                                ActionSheetDialog.SheetItemColor.Blue, changeavder).addSheetItem("昵称头像违规",
                        ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("其他",
                                ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .show();
            }
        });
        pop_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current pin state.
                if (pop_top.isSelected())
                    top(false);
                else
                    top(true);
            }
        });
        pop_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before calling delete.
                new AlertDialog.Builder(BbsDetailActivity.this, R.style.MyAlertDialogStyle).setTitle("删除").setMessage("确定需要删除帖子吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        }).setNegativeButton("取消", null).show();

            }
        });
        pop_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        pop_jin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addElite();
            }
        });
    }

    /**
     * Toggles the collect state for this post; the request carries no wanted state, and on success
     * the entry's text and selection are flipped from their current value.
     */
    private void collect() {
        ReqstNew<Map<String, String>> reqstNew = new RequestBuilderNew()
                .put("id", postId)
                .put("appUserId", MyApplication.getLoginUserBean().getId())
                .put("collectType", CollectType.post.name())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));

        ApiConfigSingletonNew.getApiconfig().collectUniversalCollect(reqstNew).enqueue(new ResultHolderNew<MsgBean>(context) {
            @Override
            public void onSuccess(MsgBean msgBean) {
                if (pop_collect.isSelected()) {
                    pop_collect.setText("收藏");
                    pop_collect.setSelected(false);
                } else {
                    pop_collect.setText("已收藏");
                    pop_collect.setSelected(true);
                }
            }

            @Override
            public void onFail() {
                T.showShort(BbsDetailActivity.this, "收藏或取消失败!");
            }
        });
    }

    /**
     * Files a report of type "post" against this post, with the chosen sheet label as its content,
     * on behalf of the logged-in user.
     */
    private ActionSheetDialog.OnSheetItemClickListener changeavder = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, final String itemName) {
            ReqstNew<Map<String, String>> reqstNew = new RequestBuilderNew()
                    .put("complainType", "post")
                    .put("soureId", postId)
                    .put("content", itemName)
                    .setUserId(MyApplication.getLoginUserBean().getId())
                    .build();
            ApiConfigSingletonNew.getApiconfig().complainAdd(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    T.showShort(context, "非常感谢你的举报！");
                }

                @Override
                public void onFail() {
                    T.showShort(context, "举报失败！");
                }
            });
        }
    };

    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private final Integer CAMERA_IMAGE = 0x006e;

    /**
     * Runs only when external storage is mounted. It names the file from the current date and
     * time, then asks a camera app to write the photo there. On API 24 and up the file is shared
     * through the FileProvider with read access granted; below that a plain file URI is used.
     */
    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { //判断是否有SD卡
            //Environment.getExternalStorageDirectory方法：获取外部存储目录
            DateFormat dateFormat = new DateFormat();
            // Kept in a field, and saved in onSaveInstanceState, because onActivityResult rebuilds
            // the same path from it after the camera returns.
            localTempImgFileName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(dir, localTempImgFileName);
                Uri u;
                if (Build.VERSION.SDK_INT >= 24) {
                    u = FileProvider.getUriForFile(context, "jobnew.jqdiy.fileprovider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else u = Uri.fromFile(f);

                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, CAMERA_IMAGE);//照相之后弹出OnActivityResult方法
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        }
    }

    private String localTempImgFileName;

    /**
     * Handles the two sheet items by their labels. "从相册中选择" asks for the storage group, then opens
     * the picker. "拍照" checks the camera permission and either takes the photo or asks for it with
     * request code 100.
     */
    private ActionSheetDialog.OnSheetItemClickListener changeavder2 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                XXPermissions.with(BbsDetailActivity.this).permission(Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        //有获得全部权限
                        if (isAll) {
                            // The picker may return as many photos as fill the list to ten
                            // entries. Example: only the "add" entry (size 1) gives 9; three
                            // photos plus the entry (size 4) gives 6. Above 9 entries the count
                            // stays 0.
                            int i = 0;
                            if (photoURLs.size() <= 9)
                                i = 10 - photoURLs.size();
                            PhotoPicker.builder()
                                    .setPhotoCount(i)
                                    .setShowCamera(true)
                                    .setShowGif(true)
                                    .setPreviewEnabled(false)
                                    .start(BbsDetailActivity.this, PhotoPicker.REQUEST_CODE);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        //没有全部权限
                        if (quick) {
                            Toast.makeText(BbsDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(BbsDetailActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (itemName.equals("拍照")) {
                if (ActivityCompat.checkSelfPermission(BbsDetailActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(BbsDetailActivity.this,
                            Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(BbsDetailActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 100);

                } else {
                    takePhoto();
                }
            }
        }
    };

    // This method is called after user allows or denies the permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code used for the camera request in changeavder2; after a grant, takePhoto
        // runs at once.
        switch (requestCode) {
            case 100:

                // Case 1: If request is cancelled, the result arrays are empty.
                // Case 2: Permission granted.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请允许打开相机权限", Toast.LENGTH_SHORT).show();
                } else {
                    takePhoto();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation, so the result can still find the photo.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch checks only the request code. If no file was written, insertImage cannot
        // read it and the caught FileNotFoundException adds nothing.
        if (requestCode == CAMERA_IMAGE) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);
            Uri u = null;
            try {
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                u = inserted == null ? null : Uri.parse(inserted);
                if (u != null) {
                    String fileName = GetMediaPath.getPath(getApplicationContext(), u);
                    // Added at the front so the empty "add" entry stays last; addphotoURls then
                    // drops it if the list is full.
                    photoURLs.add(0, fileName);
                    addphotoURls();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Picked photos are inserted at the front for the same reason, and only when the picker
        // returned RESULT_OK with data.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                photoURLs.addAll(0, photos);
                addphotoURls();
            }
        }
    }


}
