/*
 * Shows one forum post with its comment thread, and lets the user reply with text and up to nine
 * photos, manage, collect or report the post. postDetail loads the post once, and upUi fills the
 * header and the popup menu's state. postCmmlist pages comments into cmmtListData: it appends on
 * scroll-to-bottom and starts again from page 1 through onRefresh. Sending a reply copies
 * photoURLs and uploads the files one by one through upfile, which gathers the remote addresses in
 * imgs before publicComment runs. photoURLs is kept ending in an empty-string placeholder while
 * fewer than nine photos are chosen, and removephotoURls and addphotoURls restore that shape after
 * each change.
 */
package jobnew.jqdiy.activity.artwork;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.dalteza.activity.BaseHidesoftActivity;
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
import jobnew.jqdiy.util.CollectType;
import jobnew.jqdiy.util.IQGlide;
import jobnew.jqdiy.util.InputSoftUtil;
import jobnew.jqdiy.util.QiNiu;
import jobnew.jqdiy.view.NewScrollView;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TieziDetailActivity extends BaseHidesoftActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Left empty; the clickable views here get their own anonymous listeners in initializeViews,
     * initializeonclick and initPop.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * Shared by postDetail and postCmmlist; each clears the spinner when its request ends, success
     * or failure.
     */
    private SwipeRefreshLayout refresh;
    private RecyclerView rv,rvPhoto;
    private BaseAdapter baseAdapter;

    /**
     * Read from the "id" extra and sent by the detail, comment list, reply, delete, top, elite,
     * collect and report requests.
     */
    private String postId;
    /**
     * Set in upUi from the post's manage flag; it decides whether the top, delete and elite menu
     * items are visible.
     */
    private boolean isManager=false;
    /**
     * Stays null until postDetail succeeds; upUi and the post-image click handlers read it.
     */
    private ForumDetailBean detailBean=null;

    /**
     * Backing list of baseAdapter. Pages are appended to it, and only onRefresh clears it.
     */
    private List<ForumCmmtList.CmmtListBean> cmmtListData=new ArrayList<ForumCmmtList.CmmtListBean>();

    /**
     * pageNo starts at 1, goes up by one on each scroll to the bottom, and onRefresh sets it back
     * to 1.
     */
    int pageSize=30;
    int pageNo=1;
    Activity context;
    private TextView tvTitle,tvName,tvDate,tvContent,tvLouzhu;
    private ImageView ibBack;
    private ImageView imPic;
    private ImageButton ibMore;
    private LinearLayout llImg;
    private TextView flagJin,flagTop;
    NewScrollView newScrollView;
    public static final String TAG="TieziDetailActivity";
    private ImageButton ibAddPhoto;
    private EditText edComment;
    private Button btSend;

    /**
     * The id put here is read back in setContentview as postId.
     */
    public static void StartActivity(Context context,String id){
        Intent intent=new Intent(context,TieziDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_tiezi_detail);
        context=this;
        postId=getIntent().getStringExtra("id");
        Log.e(TAG,"posId："+postId);
        // Seeds the empty-string placeholder that photoAdapter draws as the add-photo tile; btSend
        // and removephotoURls expect it to sit at the end of the list.
        photoURLs.add("");
    }
    private LinearLayoutManager getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }
    @Override
    protected void initializeViews() {
        ibBack = (ImageView) findViewById(R.id.ib_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        imPic= (ImageView) findViewById(R.id.im_pic);
        tvName= (TextView) findViewById(R.id.tv_name);
        tvDate= (TextView) findViewById(R.id.tv_date);
        tvContent= (TextView) findViewById(R.id.tv_content);
        llImg= (LinearLayout) findViewById(R.id.ll_img);
        ibAddPhoto= (ImageButton) findViewById(R.id.ib_add_photo);
        edComment= (EditText) findViewById(R.id.ed_comment);
        btSend= (Button) findViewById(R.id.bt_send);
        rvPhoto= (RecyclerView) findViewById(R.id.rv_photo);
        flagJin= (TextView) findViewById(R.id.flag_jin);
        flagTop= (TextView) findViewById(R.id.flag_top);
        refresh= (SwipeRefreshLayout) findViewById(R.id.refresh);
        refresh.setColorSchemeResources(AppConfig.RESRESHCOLOR);
        refresh.setOnRefreshListener(this);
        ibMore= (ImageButton) findViewById(R.id.ib_more);
        rv= (RecyclerView) findViewById(R.id.rv);
        tvLouzhu= (TextView) findViewById(R.id.tv_louzhu);
        // Must run before the two setAdapter calls below, because it creates both baseAdapter and
        // photoAdapter.
        initAdapter();
        rv.setLayoutManager(getLinearLayoutManager());
        rv.setAdapter(baseAdapter);
        baseAdapter.setOnRecyclerViewItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                // Opens the comment's own detail screen by the id of the tapped comment.
                CommentDetailActivity.StartActivity(context ,((ForumCmmtList.CmmtListBean)object).getId());
            }
        });
        // A three-column grid holds the photos waiting to be sent with the reply.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.setAdapter(photoAdapter);
        tvLouzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between all comments and the poster's comments only. postCmmlist reads
                // the selected state as isUser, and onRefresh reloads from page 1 so filtered and
                // unfiltered pages don't mix.
                if (tvLouzhu.isSelected()){
                    tvLouzhu.setText("只看楼主");
                    tvLouzhu.setSelected(false);
                }else{
                    tvLouzhu.setSelected(true);
                    tvLouzhu.setText("看全部");
                }
                onRefresh();
            }
        });
        newScrollView= (NewScrollView) findViewById(R.id.newScrollView);
        newScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area hides the photo grid and the keyboard. Returning
                // false lets NewScrollView still handle the scroll.
                rvPhoto.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newScrollView.getWindowToken(), 0);
                return false;
            }
        });
        newScrollView.setScanScrollChangedListener(new NewScrollView.IScanScrollChangedListener() {
            @Override
            public void onScrolledToTop() {
            }

            @Override
            public void onScrolledToBottom() {
                // The next page is appended, because postCmmlist adds to cmmtListData without
                // clearing it. pageNo still rises when the previous page came back empty.
                pageNo++;
                postCmmlist();
            }
        });
        // The post header is loaded only here; onRefresh reloads comments but not the post.
        postDetail();



    }

    @Override
    protected void initializeData() {
        // Loads the first comment page. initPop builds the popup views that upUi later writes
        // into, and QiNiu.getToken prepares the photo uploads.
        postCmmlist();
        initPop();
        QiNiu.getToken(this);
    }

    @Override
    protected void initializeonclick() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isValidate(edComment.getText().toString())){
                    T.showShort(context,"请写点评论吧");
                    return;
                }
                if (!TextUtil.isValidate(MyApplication.getLoginUserBean().getId())){
                    T.showShort(context,"请登录！");
                    return;
                }
                // Works on a copy, so dropping the placeholder doesn't change the grid. For
                // example, [a, b, ""] becomes [a, b] and two files are uploaded, while [""]
                // becomes [] and the comment is sent without images. With nine photos there is no
                // placeholder, so nothing is removed.
                List<String> url=new ArrayList<>();
                url.addAll(photoURLs);
                if ("".equals(url.get(url.size()-1))){
                    url.remove(url.size()-1);
                }
                // This dialog is closed by publicComment's callbacks or by an upload failure in
                // upfile.
                showLoadingDialog("正在评论中，请稍等");
                if (TextUtil.isValidate(url)){
                    upfile(url);
                }else{
                    publicComment();
                }
            }
        });
        ibMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.showAsDropDown(ibMore);
            }
        });
        ibAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvPhoto.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen resets paging and fetches the comments again; the post header
        // is not reloaded.
        onRefresh();
    }

    /**
     * Reassigned on every comment bind, so it holds only the adapter of the row bound last.
     */
    private BaseAdapter imageAdapter;
    private void initAdapter(){
        baseAdapter=new BaseAdapter<ForumCmmtList.CmmtListBean>(cmmtListData,this) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return getLayoutInflater().inflate(R.layout.item_tiezi,parent,false);
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                BaseHolder baseHolder= (BaseHolder) holder;
                baseHolder.setText(R.id.tv_name,cmmtListData.get(position).getName());
                baseHolder.setText(R.id.tv_time,TextUtil.getString(cmmtListData.get(position).getDate()));
                baseHolder.setText(R.id.tv_content,TextUtil.getString(cmmtListData.get(position).getContent()));
                IQGlide.setCircleIamgeRes(context,cmmtListData.get(position).getHead(), (ImageView) baseHolder.getView(R.id.im_avder));
                TextView txtSign = (TextView) baseHolder.getView(R.id.txt_issuer_sign);
                // Hidden first, because recycled holders may still show the sign from another row.
                txtSign.setVisibility(View.GONE);
                if (cmmtListData.get(position).getOp()){
                    txtSign.setVisibility(View.VISIBLE);
                }
                //回复
                LinearLayout ll_reply= (LinearLayout) baseHolder.getView(R.id.ll_reply);
                // Recycled holders keep reply views from earlier rows, so they are cleared before
                // this row's replies are added.
                ll_reply.removeAllViews();
                if(TextUtil.isValidate(cmmtListData.get(position).getList())){
                    baseHolder.getView(R.id.tv_more).setVisibility(View.GONE);
                    for (int i=0;i<cmmtListData.get(position).getList().size();i++){
                        View view=getLayoutInflater().inflate(R.layout.item_forum_reply,null);
                        TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
                        tv_name.setText(cmmtListData.get(position).getList().get(i).getName());
                        TextView tv_content= (TextView) view.findViewById(R.id.tv_replycontent);
                        tv_content.setText(cmmtListData.get(position).getList().get(i).getReplyContent());
                        ll_reply.addView(view);
                        // At most three replies are shown inline. When the third one (i == 2) is
                        // added, tv_more is shown and the loop stops. So 5 replies give 3 rows
                        // plus "more", 3 replies also show "more", and 2 replies leave it hidden.
                        if (i==2){
                            baseHolder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
                            break;
                        }

                    }
                }else{
                    baseHolder.getView(R.id.tv_more).setVisibility(View.GONE);
                }


                RecyclerView recyclerView= (RecyclerView) baseHolder.getView(R.id.rv);
                recyclerView.setLayoutManager(new GridLayoutManager(context,3));
                // Each row gets its own list, which its click handler hands to PhotoActivity.
                final List<String> cmmPics=new ArrayList<String>();
                cmmPics.addAll(cmmtListData.get(position).getImgs());
                imageAdapter=new BaseAdapter<String>(cmmPics,context) {
                    @Override
                    public View setCreateView(ViewGroup parent, int viewType) {
                        return getLayoutInflater().inflate(R.layout.item_single_image,parent,false);
                    }
                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, final int position) {
                        IQGlide.setImageRes(context,cmmPics.get(position), (ImageView) ((BaseHolder)holder).getView(R.id.im_pic));
                        ((BaseHolder)holder).getmItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the image viewer on this row's images, starting at the
                                // tapped one.
                                PhotoActivity.StartActivity(cmmPics,position,context);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(imageAdapter);
            }

        };
        photoAdapter=new BaseAdapter<String>(photoURLs,this) {
            @Override
            public View setCreateView(ViewGroup parent, int viewType) {
                return getLayoutInflater().inflate(R.layout.item_photo_public,parent,false);
            }
            @Override
            public void bindView(RecyclerView.ViewHolder holder, final int position) {
                BaseHolder baseHolder= (BaseHolder) holder;
                ImageView imageView=(ImageView)baseHolder.getView(R.id.pic);
                ImageButton im_delete= (ImageButton) baseHolder.getView(R.id.ib_delete);
                if (TextUtil.isValidate(photoURLs.get(position))){
                    im_delete.setVisibility(View.VISIBLE);
                    GlideUtils.disPlayimageDrawable(TieziDetailActivity.this, Uri.parse("file://"+photoURLs.get(position)),imageView,R.mipmap.ic_launcher);
                }else{
                    im_delete.setVisibility(View.GONE);
                    GlideUtils.disPlayimageDrawable(TieziDetailActivity.this,"android.resource://jobnew.jqdiy/mipmap/2130903051",imageView,R.mipmap.ic_launcher);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a real photo does nothing. Tapping the placeholder offers camera
                        // or album, handled by changeavder2.
                        if (TextUtil.isValidate(photoURLs.get(position))){
                        }else{
                            new ActionSheetDialog(TieziDetailActivity.this).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, changeavder2)
                                    .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, changeavder2).show();
                        }

                    }
                });
                im_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured at bind time. After the removal, removephotoURls
                        // puts back the placeholder if needed and redraws the grid.
                        photoURLs.remove(position);
                        removephotoURls();
                    }
                });
            }
        };
    }
    private BaseAdapter photoAdapter;
    private void postDetail(){
        // The spinner and the loading dialog are cleared in every callback branch below.
        refresh.setRefreshing(true);
        ReqstNew<String> mReqst = new ReqstNew<>();
        String s=postId;
        mReqst.setData(s);
        ReqstInfoNew infoNew=new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        mReqst.setInfo(infoNew);
        Logger.json(JSON.toJSONString(mReqst));
        showLoadingDialog();
        Call<ResResultNew<ForumDetailBean>> result = ApiConfigSingletonNew.getApiconfig().postDetail(mReqst);
        result.enqueue(new retrofit2.Callback<ResResultNew<ForumDetailBean>>() {
            @Override
            public void onResponse(Call<ResResultNew<ForumDetailBean>> call, Response<ResResultNew<ForumDetailBean>> response) {
                // The body is logged only when one exists.
                if (response.body()!=null){
                    Log.e(TAG,""+response.body().isSuccessful());
                    Log.e(TAG,""+response.body().toString());
                }
                // There are two levels of check: HTTP success first, then the body's own success
                // flag. Either failure shows the error and calls finish, because the screen has no
                // post to show.
                if (response.isSuccessful()){
                if (response.body().isSuccessful()){
                    // The first header message is shown when the server sends one.
                    if (response.body().getHeader().getMsg()!=null&&response.body().getHeader().getMsg().length>0&&TextUtil.isValidate(response.body().getHeader().getMsg())){
                        T.showShort(context,""+response.body().getHeader().getMsg()[0]);
                    }
                    ForumDetailBean forumDetailBean=response.body().getData();
                    Logger.json(JSON.toJSONString(forumDetailBean));
                    // Stored before upUi, because upUi reads detailBean.
                    detailBean=forumDetailBean;
                    upUi();
                    refresh.setRefreshing(false);
                    refresh.setRefreshing(false);
                    closeLoadingDialog();
                }else{
                    closeLoadingDialog();
                    T.showShort(context,""+response.body().getErrMsg());
                    Log.e("Tiezi界面：","isSuccessful："+response.body().getErrMsg());
                    Toast.makeText(TieziDetailActivity.this,""+response.body().getErrMsg(),Toast.LENGTH_SHORT).show();
                    finish();
                }
                }else{
                    closeLoadingDialog();
                    T.showShort(context,""+response.code());
                    Log.e("Tiezi界面：","isSuccessful："+response.code()+response.raw().request().url().url().getPath());
                    Toast.makeText(TieziDetailActivity.this,""+response.code(),Toast.LENGTH_SHORT).show();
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
    private void postCmmlist(){
        Map<String,String> postmap=new HashMap<>();
        postmap.put("postId",postId);
        // isUser "1" limits the page to the poster's comments while tvLouzhu is selected.
        if (tvLouzhu.isSelected()){
            postmap.put("isUser","1");
        }
        showLoadingDialog();
        Log.e(TAG,""+postmap.toString());
        // The request body carries pageNo and pageSize as strings and the filter map under
        // "params".
        ReqstNew<Map<String,Object>> mapReqstNew=new ReqstBuilderNew<Map<String,Object>>()
                .put("pageNo",pageNo+"")
                .put("pageSize",pageSize+"")
                .put("params",postmap)
                .build();
        Logger.json(JSON.toJSONString(mapReqstNew));
        Call<ResResultNew<ForumCmmtList>> resultNewCall= ApiConfigSingletonNew.getApiconfig().postCmmtlist(mapReqstNew);
        resultNewCall.enqueue(new ResultHolderNew<ForumCmmtList>(context) {
            @Override
            public void onSuccess(ForumCmmtList forumCmmtList) {
                Logger.json(JSON.toJSONString(forumCmmtList));
                // An empty or missing page adds nothing, so scrolling past the last page leaves
                // the list as it is.
                if (TextUtil.isValidate(forumCmmtList.getCmmtList())){
                    cmmtListData.addAll(forumCmmtList.getCmmtList());
                    baseAdapter.notifyDataSetChanged();
                    Log.e("adtapter的数量：",""+baseAdapter.getDatas().size());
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

    @Override
    public void onRefresh() {
        // The list is cleared and the adapter notified before the request, so the RecyclerView
        // doesn't keep rows of the cleared data while page 1 loads.
        pageNo=1;
        cmmtListData.clear();
        baseAdapter.notifyDataSetChanged();
        postCmmlist();
    }

    /**
     * Puts back the placeholder after a deletion from a full grid. A full grid is nine real photos
     * with no placeholder; deleting one leaves eight whose last entry is real, so "" is appended.
     * With a placeholder present, eight entries means the last is "" and nothing is added.
     */
    private void removephotoURls(){
        if(photoURLs.size()==8&&!photoURLs.get(7).equals("")){
            photoURLs.add("");
        }

        photoAdapter.notifyDataSetChanged();
    }
    /**
     * New photos are inserted at the front, so the placeholder stays last. Reaching ten entries
     * means nine photos plus the placeholder, so index 9 (the placeholder) is dropped. For
     * example, six photos plus "" plus three picked gives ten entries, which become nine photos.
     * Only a size of exactly ten is trimmed.
     */
    private void addphotoURls(){
        if(photoURLs.size()==10){
            photoURLs.remove(9);
        }
        photoAdapter.notifyDataSetChanged();
    }
    private void publicComment(){
        // imgs holds the remote addresses that upfile collected; it is empty when the reply has no
        // photos.
        ReqstNew<Map<String,Object>> mapReqstNew=new ReqstBuilderNew<Map<String,Object>>()
                .put("postId",postId)
                .put("content",edComment.getText().toString())
                .put("imgs",imgs)
                .build();
        ReqstInfoNew infoNew=new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        mapReqstNew.setInfo(infoNew);
        Logger.json(JSON.toJSONString(mapReqstNew));

        Call<ResResultNew<Object>> result=ApiConfigSingletonNew.getApiconfig().replyReplyPost(mapReqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                T.showShort(context,"评论成功！");
                edComment.setText("");
                InputSoftUtil.hide(context,edComment);
                imgs.clear();
                photoURLs.clear();
                photoURLs.add("");
                photoAdapter.notifyDataSetChanged();
                rvPhoto.setVisibility(View.GONE);
                index=0;
                closeLoadingDialog();
                onRefresh();
            }

            @Override
            public void onFail() {
                // Failure only closes the loading dialog.
                closeLoadingDialog();
            }
        });
    }
    /**
     * Position in the file list of the next upload. upfile's recursive calls share it; it is reset
     * to 0 on upload failure and after a successful comment.
     */
    int index=0;

    /**
     * Uploads one file at a time in list order: each completion increments index and calls upfile
     * again. With [a, b], index 0 uploads a; its completion sets index to 1 and stores a's
     * address, then b is uploaded and index becomes 2, and 2 >= 2 triggers publicComment.
     */
    private void upfile(final List<String> files) {
        if (index>=files.size()){
            Logger.d("上传完成");
            publicComment();
        }else{
            try {
                QiNiu.upload(files.get(index), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // On failure, index and imgs are reset so a retry starts at the first
                        // file, and a new upload token is fetched.
                        if (info==null||!info.isOK()){
                            index=0;
                            imgs.clear();
                            closeLoadingDialog();
                            T.showShort(context,"图片上传失败，请稍后重试");
                            QiNiu.getToken(context);
                            return;
                        }
                        index++;
                        Logger.json(JSON.toJSONString(response));
                        // The remote address is the base that ApiConfigSingletonNew.address
                        // returns, followed by the key the upload returned.
                        imgs.add(ApiConfigSingletonNew.address("http://uploads.example/", "/files/") + key);
                        upfile(files);

                    }});

            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the upload shows its message and fetches a
                // new token.
                T.showShort(context,e.getMessage()+"请稍后重试");
                QiNiu.getToken(context);
            }
        }
    }
    /**
     * imgs holds the uploaded addresses in upload order; photoURLs holds local paths plus the
     * placeholder.
     */
    private List<String> imgs=new ArrayList<>();
    private List<String> photoURLs=new ArrayList<>();

    private void upUi() {
        tvContent.setText(TextUtil.getString(detailBean.getPost().getContent()));
        tvDate.setText(TextUtil.getString(detailBean.getPost().getDate()));
        tvName.setText(TextUtil.getString(detailBean.getPost().getName()));
        tvTitle.setText(TextUtil.getString(detailBean.getPost().getTitle()));
        IQGlide.setCircleIamgeRes(context,detailBean.getPost().getHead(),imPic);
        // The server's flags are strings, and "true" in any letter case counts as true. Only
        // managers see the top, delete and elite items.
        isManager=detailBean.getPost().getIsManage().equalsIgnoreCase("true")?true:false;
        if (isManager){
            pop_top.setVisibility(View.VISIBLE);
            pop_del.setVisibility(View.VISIBLE);
            pop_jin.setVisibility(View.VISIBLE);
        }else{
            pop_top.setVisibility(View.GONE);
            pop_del.setVisibility(View.GONE);
            pop_jin.setVisibility(View.GONE);
        }
        // The pinned state sets the menu label, its selected state (which top reads) and the
        // header flag.
        if (detailBean.getPost().getIsTop().equalsIgnoreCase("true")){
            pop_top.setSelected(true);
            pop_top.setText("已置顶");
            flagTop.setVisibility(View.VISIBLE);
        }else{
            pop_top.setSelected(false);
            pop_top.setText("置顶");
            flagTop.setVisibility(View.GONE);
        }
        if (detailBean.getPost().getIsElite().equalsIgnoreCase("true")){
            pop_jin.setSelected(true);
            pop_jin.setText("精华");
            flagJin.setVisibility(View.VISIBLE);
        }else{
            pop_jin.setSelected(false);
            pop_jin.setText("加精");
            flagJin.setVisibility(View.GONE);
        }
        // The selected state of pop_collect is what collect flips after a successful request.
        if (detailBean.getPost().getIsCollect().equalsIgnoreCase("true")){
            pop_collect.setText("已收藏");
            pop_collect.setSelected(true);
        }else{
            pop_collect.setText("收藏");
            pop_collect.setSelected(false);
        }

        Log.e("帖子内容的图片数量",""+detailBean.getPost().getImags().size());
        // Each post image is inflated into llImg. position is copied to a final local so the click
        // handler opens the viewer on that image.
        if (TextUtil.isValidate(detailBean.getPost().getImags())){
        for (int i=0;i<detailBean.getPost().getImags().size();i++){
            final int position=i;
            View view=getLayoutInflater().inflate(R.layout.tiezi_item_layout,null);
            ImageView imageView= (ImageView) view.findViewById(R.id.im_pic);
            IQGlide.setImageRes(context,detailBean.getPost().getImags().get(i).getImgPath(),imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt from detailBean on each click, so the viewer gets every post image
                    // in server order.
                    List<String> photos=new ArrayList<String>();
                    for (int i=0;i<detailBean.getPost().getImags().size();i++){
                        photos.add(detailBean.getPost().getImags().get(i).getImgPath());
                    }

                    PhotoActivity.StartActivity(photos,position,context);
                }
            });
            llImg.addView(view);
        }}
    }

    PopupWindow pop;
    TextView pop_del;
    TextView pop_jin;
    TextView pop_top;
    TextView pop_jubao;
    TextView pop_collect;
    View pop_view;
    /**
     * On success the post is gone, so the screen closes. Failure does nothing here.
     */
    private void delete(){
        ReqstNew<Map<String,String>> reqstNew=new ReqstBuilderNew<Map<String,String>>().put("postId",postId)
                .setUsrId(MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> call= ApiConfigSingletonNew.getApiconfig().postDelete(reqstNew);
        call.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                T.showShort(context,"删除成功");
                finish();
            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * b is the requested state: true pins, false unpins. The popup passes the opposite of
     * pop_top's selected state, and on success the label and flag are set to match b.
     */
    private void top(final boolean b){
        ReqstNew<Map<String,String>> reqstNew=new RequestBuilderNew()
                .put("tf",String.valueOf(b))
                .put("postId",postId)
                .setUserId(MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> result=ApiConfigSingletonNew.getApiconfig().postTop(reqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                if (b){
                    T.showShort(context,"置顶成功！");
                    pop_top.setText("已置顶");
                    pop_top.setSelected(true);
                    flagTop.setVisibility(View.VISIBLE);
                }else{
                    pop_top.setSelected(false);
                    pop_top.setText("置顶");
                    flagTop.setVisibility(View.GONE);
                    T.showShort(context,"取消置顶成功！");
                }

            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * The request sends no target state. On success the label, selected state and flag are flipped
     * from pop_jin's current selection.
     */
    private void addElite(){
        ReqstInfoNew infoNew=new ReqstInfoNew();
        infoNew.setUserId(MyApplication.getLoginUserBean().getId());
        ReqstNew<Map<String,String>> reqstNew=new RequestBuilderNew()
                .put("postId", postId)
                .setUserId(MyApplication.getLoginUserBean().getId())
                .build();
        Logger.json(JSON.toJSONString(reqstNew));
        Call<ResResultNew<Object>> result=ApiConfigSingletonNew.getApiconfig().postBecomeElite(reqstNew);
        result.enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                if (pop_jin.isSelected()){
                    T.showShort(context,"取消精华帖");
                    pop_jin.setSelected(false);
                    pop_jin.setText("加精");
                    flagJin.setVisibility(View.GONE);
                }else{
                    T.showShort(context,"加入精华帖成功");
                    pop_jin.setSelected(true);
                    pop_jin.setText("精华");
                    flagJin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                T.showShort(context,"加入精华帖失败!");
            }
        });
    }
    /**
     * Builds the popup once. It must run before the detail response reaches upUi, because upUi
     * sets these views' visibility and text.
     */
    private void initPop(){
        pop_view = getLayoutInflater().inflate(R.layout.pop_post,null);
        pop_del= (TextView) pop_view.findViewById(R.id.tv_delete);
        pop_jin= (TextView) pop_view.findViewById(R.id.tv_jin);
        pop_collect= (TextView) pop_view.findViewById(R.id.tv_collect);
        pop_top= (TextView) pop_view.findViewById(R.id.tv_top);
        pop_jubao= (TextView) pop_view.findViewById(R.id.tv_jubao);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        pop.setFocusable(true);
        pop_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSheetDialog(TieziDetailActivity.this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("低俗色情", ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("暴力色情", ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("谣言及虚假信息", ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("违反法律法规", ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("昵称头像违规", ActionSheetDialog.SheetItemColor.Blue, changeavder)
                        .addSheetItem("其他", ActionSheetDialog.SheetItemColor.Blue, changeavder).show();
            }
        });
        pop_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state stands for "currently pinned", so clicking asks for the
                // opposite.
                if (pop_top.isSelected()){
                    top(false);
                }else{
                    top(true);
                }
            }
        });

        pop_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation before delete sends the request.
                new AlertDialog.Builder(TieziDetailActivity.this, R.style.MyAlertDialogStyle).setTitle("删除").setMessage("确定需要删除帖子吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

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
     * The same request is sent to collect and to uncollect; success flips pop_collect's label and
     * selected state.
     */
    private void collect(){
        ReqstNew<Map<String,String>> reqstNew=new RequestBuilderNew()
                .put("id",postId)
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
                T.showShort(TieziDetailActivity.this,"收藏或取消失败!");
            }
        });
    }
    /**
     * Request code for the camera capture, matched in onActivityResult. The camera permission
     * request uses 100 and the album picker uses 233.
     */
    private final Integer CAMERA_IMAGE = 110;
    /**
     * Chooses by item label, so these strings must match the labels that photoAdapter passes to
     * addSheetItem.
     */
    private ActionSheetDialog.OnSheetItemClickListener changeavder2 = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {


                XXPermissions.with(context).permission(Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll){
                            // The pick count fills the grid up to nine photos. [""] (size 1)
                            // allows 9; three photos plus the placeholder (size 4) allow 6; more
                            // than nine entries allow 0.
                            PhotoPicker.builder()
                                    .setPhotoCount(photoURLs.size()>9?0:10-photoURLs.size())
                                    .setShowCamera(true)
                                    .setShowGif(true)
                                    .setPreviewEnabled(false)
                                    .start(TieziDetailActivity.this,233);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick selects the message for a permanently denied permission.
                        if(quick) {
                            Toast.makeText(context,"被永久拒绝授权，请手动授予权限",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,"获取权限失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (itemName.equals("拍照")) {
                // If already granted, the camera opens right away. Otherwise permission is
                // requested with code 100, and onRequestPermissionsResult opens the camera once it
                // is granted. The rationale call's result is not used.
                if (ActivityCompat.checkSelfPermission(TieziDetailActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }else{
                    ActivityCompat.shouldShowRequestPermissionRationale(TieziDetailActivity.this,Manifest.permission.CAMERA);
                    ActivityCompat.requestPermissions(TieziDetailActivity.this,new String[]{Manifest.permission.CAMERA},100);
                }
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }else{
                    Toast.makeText(context,"请允许打开相机权限",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Works only while external storage is mounted; otherwise nothing happens. The timestamped
     * file name goes into localTempImgFileName so onActivityResult can rebuild the path.
     */
    private void takePhoto(){
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {

            DateFormat df = new DateFormat();

            localTempImgFileName = df.format("yyyyMMdd_hhmmss",

                    Calendar.getInstance(Locale.CHINA))

                    + ".jpg";


            try {

                // onActivityResult builds this same directory path to find the picture, so both
                // must change together.
                File dir = new File(Environment.getExternalStorageDirectory()

                        + "/sdcard/myImage/");

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                Intent it=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f=new File(dir,localTempImgFileName);
                Uri u;
                // From API 24 on, a content URI from FileProvider, with read permission granted,
                // replaces the file URI. The authority string must match the app's FileProvider
                // declaration.
                if (Build.VERSION.SDK_INT >= 24) {
                    u = FileProvider.getUriForFile(context,"jobnew.jqdiy.fileprovider",f);
                    it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    u=Uri.fromFile(f);
                }
                it.putExtra(MediaStore.Images.Media.ORIENTATION,0);
                it.putExtra(MediaStore.EXTRA_OUTPUT,u);

                startActivityForResult(it,CAMERA_IMAGE);

            } catch (ActivityNotFoundException e) {

                Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();

            }

        }
    }
    /**
     * Saved in onSaveInstanceState and restored in onRestoreInstanceState, so the capture path
     * survives if the activity is recreated while the camera app is open.
     */
    private String localTempImgFileName;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Runs for any result code of the capture request. The file is registered with MediaStore,
        // its real path is resolved through GetMediaPath and placed at the front of the grid.
        if (requestCode == CAMERA_IMAGE){
            File f=new File(Environment.getExternalStorageDirectory()
                    + "/sdcard/myImage/"+localTempImgFileName);
            try {
                // insertImage throws FileNotFoundException if no file was written, and a null
                // result skips adding a photo.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),null,null);
                Uri u = inserted == null ? null : Uri.parse(inserted);
                if (u!= null) {
                    String filePath = GetMediaPath.getPath(getApplicationContext(), u);
                    photoURLs.add(0, filePath);
                    addphotoURls();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Paths from the picker are inserted at the front so the placeholder stays last, and then
        // addphotoURls trims to nine photos.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                photoURLs.addAll(0,photos);
                addphotoURls();
            }
        }
    }

    /**
     * Sends a report on this post, using the chosen reason label as its content.
     */
    private ActionSheetDialog.OnSheetItemClickListener changeavder = new ActionSheetDialog.OnSheetItemClickListener() {

        @Override
        public void onClick(int which, String itemName) {
            // A logged-in user id is required; without one only a prompt is shown.
            if (TextUtil.isEmpty(MyApplication.getLoginUserBean().getId())) {
                T.showShort(context, "请先登录！");
            } else {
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
        }
    };
}
