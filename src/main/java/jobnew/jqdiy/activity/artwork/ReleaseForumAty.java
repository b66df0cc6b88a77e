/*
 * Runs a form for publishing a forum post: the user picks a section from a server-loaded list and
 * one of three fixed categories, enters a title and body, and attaches up to nine photos from the
 * gallery or camera. At start it requests the section list and temporary storage credentials,
 * which are both kept in fields for later use. Each photo is uploaded to object storage as soon as
 * it is added, and its public URL is recorded against its local path. picData drives the photo
 * grid and ends with an "addpictest" entry drawn as the add button. Submit checks every field and
 * that every picked photo has a URL, then sends the post and closes the screen on success.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.FaBuTieZiFenLeiBean;
import jobnew.jqdiy.activity.artwork.bean.GetSTSBean;
import jobnew.jqdiy.bean.FaBuTieZiCanShuBean;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.CommonUtils;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.view.BaseTwoDialog;
import jobnew.jqdiy.view.NoScrollGridView;
import jobnew.jqdiy.view.ScoreDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * The form's state lives in the fields below: the section list and credentials filled by network
 * callbacks, the picked photo paths, and the selections shown in tv_fenlei and tv_leibie.
 */
public class ReleaseForumAty extends BaseActivity {
    private View ztlview;					//占位图
    
    private TextView acbar_title_on;			//页面title名
    private ImageView acbar_back_on;			//返回

    private EditText et_title,et_content;
    private TextView tv_commit,tv_fenlei,tv_leibie;

    private RelativeLayout rl_1,rl_2;

    /**
     * Stays null until the getSTS request succeeds; upAvder returns early while it is null, so a
     * photo picked before then never receives a URL and blocks submit until it is deleted.
     */
    private GetSTSBean getSTSBean;

    /**
     * Local paths of picked photos with the "addpictest" entry kept last: it is added once in
     * initializeData, new photos are inserted at index 0, and only non-add tiles show a delete
     * button. For example, two photos give ["b.jpg", "a.jpg", "addpictest"], so the photo count is
     * size minus one.
     */
    private ArrayList<String> picData = new ArrayList<>();
    private NoScrollGridView picgridview;
    /**
     * File name the camera writes to; it is set just before the camera is launched and is read
     * back in onActivityResult to rebuild the same path.
     */
    private String localTempImgFileName;


    private Context context;

    /**
     * Both dialogs are rebuilt on every open; the adapters' click listeners dismiss whichever
     * instance these fields hold.
     */
    private LeiBieDialog leiBieDialog;
    private FenLeiDialog fenLeiDialog;

    /**
     * Section list used by FenLeiDialog; it is replaced only when the server returns a non-empty
     * list, so a dialog opened before the response shows no rows.
     */
    private ArrayList<FaBuTieZiFenLeiBean.FaBuTieZiFenLeiChildBean> result = new ArrayList<>();
    /**
     * Id of the chosen section, sent as-is with the post; submit validates tv_fenlei's text rather
     * than this value.
     */
    private String seationId = "";

    /**
     * Public URLs of uploaded photos by the local path they came from, in the order the uploads
     * finish. The post sends these URLs as its images.
     */
    private Map<String, String> aliPic = new LinkedHashMap<>();


    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_release_forum);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();

        // Kept as a field so the anonymous adapters and network callbacks below can reach the
        // activity.
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview =(View) findViewById(R.id.ztlview);
        tv_commit =(TextView) findViewById(R.id.tv_commit);
        acbar_back_on =(ImageView)findViewById(R.id.acbar_back_on);
        acbar_title_on =(TextView)findViewById(R.id.acbar_title_on);
        et_title =(EditText) findViewById(R.id.et_title);
        et_content =(EditText) findViewById(R.id.et_content);
        rl_1 =(RelativeLayout) findViewById(R.id.rl_1);
        rl_2 =(RelativeLayout) findViewById(R.id.rl_2);
        tv_fenlei =(TextView) findViewById(R.id.tv_fenlei);
        tv_leibie =(TextView) findViewById(R.id.tv_leibie);
        picgridview =(NoScrollGridView) findViewById(R.id.picgridview);


    }

    @Override
    protected void initializeData() {
        // On API 19 and above, the placeholder view is sized to the status bar height so the title
        // bar sits below it.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        // One loading dialog covers both requests, and each success or failure callback calls
        // closeLoadingDialog, so the first response to arrive closes it.
        showLoadingDialog();
        // The same request object, carrying only type=app, is enqueued for both the section list
        // and the credentials.
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("type","app")
                .build();
        ApiConfigSingletonNew.getApiconfig().faBuTieZiFenLei(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The untyped result is turned back into JSON text and parsed again to get a typed
                // FaBuTieZiFenLeiBean.
                FaBuTieZiFenLeiBean bean = JSON.parseObject(JSON.toJSONString(o),FaBuTieZiFenLeiBean.class);
                // A missing or empty list leaves result unchanged, which is empty at start.
                if(bean.list!=null&&bean.list.size()>0){
                    result = bean.list;
                }
            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });

        ApiConfigSingletonNew.getApiconfig().getSTS(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                // These credentials are reused by every later upAvder call; nothing in this class
                // requests them again.
                getSTSBean = JSON.parseObject(JSON.toJSONString(o),GetSTSBean.class);

            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });

        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("发布论坛");


        // The add-button entry goes in before any photo, so it stays at the end as photos are
        // inserted at index 0.
        picData.add("addpictest");


        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);

    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);

    }


    /*******
     * 方法名：onClick
     * 功  能：单击事件
     *
     ********/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.tv_commit:

                // Checks run in order: section, category, title, content, at least one photo, and
                // then uploads complete. Only the first failure shows a toast, and nothing is
                // sent.
                if(TextUtils.isEmpty(tv_fenlei.getText().toString())){
                    T.showShort(context,"请选择分类");
                }else if(TextUtils.isEmpty(tv_leibie.getText().toString())){
                    T.showShort(context,"请选择类别");
                }else if(TextUtils.isEmpty(et_title.getText().toString())){
                    T.showShort(context,"请输入标题");
                }else if(TextUtils.isEmpty(et_content.getText().toString())){
                    T.showShort(context,"请输入內容");
                }else if(picData.size()<2){
                    T.showShort(context,"请上传照片");
                }else if(!aliPic.keySet().containsAll(picData.subList(0, picData.size() - 1))){
                    T.showShort(context,"图片尚未上传完成，请稍后重试！");
                }else {
                    ReqstNew<Object> reqst = new ReqstNew<>();
                    ReqstInfoNew infoNew = new ReqstInfoNew();
                    FaBuTieZiCanShuBean canShuBean = new FaBuTieZiCanShuBean();

                    // The logged-in user's id goes in the info envelope, and the post itself goes
                    // in the data part.
                    infoNew.setUserId(MyApplication.getLoginUserBean().id);
                    canShuBean.setSeationId(seationId);
                    canShuBean.setContent(et_content.getText().toString());
                    canShuBean.setTitle(et_title.getText().toString());
                    // The three labels are exactly those LeiBieDialog offers, and they map to type
                    // codes "1", "2" and "3".
                    if(tv_leibie.getText().toString().equals("精选")){
                        canShuBean.setType("1");
                    }else if (tv_leibie.getText().toString().equals("问答")){
                        canShuBean.setType("2");
                    }else if(tv_leibie.getText().toString().equals("活动")){
                        canShuBean.setType("3");
                    }
                    // Every picked photo has finished uploading and is in aliPic at this moment.
                    canShuBean.setImgs(new ArrayList<>(aliPic.values()));

                    reqst.setInfo(infoNew);
                    reqst.setData(canShuBean);

                    // Logs the complete outgoing request as JSON.
                    Logger.json(JSON.toJSONString(reqst));

                    showLoadingDialog();
                    // The loading dialog stays up until the server answers. On failure it closes
                    // and the form keeps its input, so the user can submit again.
                    ApiConfigSingletonNew.getApiconfig().fabuTiezi(reqst).enqueue(new ResultHolderNew<Object>(context) {
                        @Override
                        public void onSuccess(Object o) {
                            closeLoadingDialog();
                            Logger.json(JSON.toJSONString(o));
                            T.showShort(ReleaseForumAty.this.context,"已成功发布帖子");
                            ReleaseForumAty.this.finish();

                        }

                        @Override
                        public void onFail() {
                            closeLoadingDialog();

                        }
                    });


                }


                break;
            case R.id.rl_1:
                showFenLeiDialog();
                break;
            case R.id.rl_2:
                showLeiBieDialog();
                break;

            default:
                break;
        }
    }



    private  void showFenLeiDialog() {
        // A fresh dialog is built each time so that it reads the current contents of result.
        fenLeiDialog = new FenLeiDialog(this);
        Window window = fenLeiDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The dialog is 95% of the screen width, for example 1080 px gives 1026 px after the int
        // cast truncates, and it slides in at the bottom.
        p.width = (int) (d.getWidth() * 0.95);    //宽度为屏幕的95%
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM); //设置在底部
        window.setWindowAnimations(R.style.DialogStyle);  //设置窗口弹出动画
        fenLeiDialog.show();
    }


    /**
     * Starts with no list; FenLeiDialog.initEvent fills it with result every time the dialog is
     * built.
     */
    private BaseListAdapter<FaBuTieZiFenLeiBean.FaBuTieZiFenLeiChildBean> fenLeiAdapter = new BaseListAdapter<FaBuTieZiFenLeiBean.FaBuTieZiFenLeiChildBean>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, viewGroup,
                        false);
            }
            final TextView tv_fenleiitem =  ViewHolder.get(convertView, R.id.tv_fenleiitem);
            final FaBuTieZiFenLeiBean.FaBuTieZiFenLeiChildBean bean = mAdapterDatas.get(position);

            tv_fenleiitem.setText(bean.name);
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a row closes the dialog, shows the section's name and stores its id
                    // for the post.
                    fenLeiDialog.dismiss();
                    tv_fenlei.setText(bean.name);
                    seationId = bean.id;
                }
            });

            return convertView;
        }
    };








    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionGen, which calls the method annotated with the matching
        // request code, donext or goback.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 用@PermissionSuccess注解一个方法来处理请求成功的权限
    @PermissionSuccess(requestCode = 101)
    public void donext() {
        showDialogsPhoto();
    }

    @PermissionFail(requestCode = 101)
    public void goback() {
        // Runs when that request fails; the user is only told to enable the permission in
        // settings.
        T.showShort(context,
                "没有获得该功能权限，请到“设置”里打开！");
    }


    // 显示选取相片的Dialog
    private void showDialogsPhoto() {
        // The chooser is shown first; its buttons get listeners only when SdCardUtil.ExistSDCard
        // reports a card.
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad),
                    Toast.LENGTH_SHORT).show();
        } else {
            // 从本地相册选取
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener()

                                                               {
                                                                   @Override
                                                                   public void onClick(View arg0) {
                                                                       dialog.dismiss();
                                                                       // The gallery picker runs in multi-select mode,
                                                                       // without the camera option, and returns its result
                                                                       // under request code 0x2e4.
                                                                       MultiImageSelector.create(ReleaseForumAty.this)
                                                                               .showCamera(false) // 是否显示拍照
                                                                               .count(10-adapterPic.getCount()) // 最大选择图片数量
                                                                               .multi() // 多选模式, 默认模式;
                                                                               .start(ReleaseForumAty.this, 0x2e4);
                                                                   }
                                                               }

            );
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener()

                                                                {
                                                                    // 启动相机拍摄
                                                                    @Override
                                                                    public void onClick(View arg0) {
                                                                        // The photo is written to external storage, so the
                                                                        // camera is only launched when that storage is
                                                                        // mounted.
                                                                        if (Environment.getExternalStorageState().equals(
                                                                                Environment.MEDIA_MOUNTED)) {
                                                                            DateFormat dateFormat_ = new DateFormat();
                                                                            // The name is built from the current time in
                                                                            // yyyyMMdd_hhmmss form plus ".jpg", and is stored in
                                                                            // the field so the result handler can find the file.
                                                                            localTempImgFileName = dateFormat_.format(
                                                                                    "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                                                                                    + ".jpg";
                                                                            try {
                                                                                File dir = new File(Environment.getExternalStorageDirectory()
                                                                                        + "/sdcard/artworkImage/");
                                                                                // mkdirs creates any missing parent directories, so
                                                                                // the camera has a folder to write into.
                                                                                if (!dir.exists()) {
                                                                                    dir.mkdirs();
                                                                                }
                                                                                Intent cameraIntent = new Intent(
                                                                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                                                                File f = new File(dir, localTempImgFileName);
                                                                                Uri u;
                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 判断版本是否在7.0以上

                                                                                    u = FileProvider.getUriForFile(context,
                                                                                            "jobnew.jqdiy.fileprovider", f);
                                                                                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                                                } else {

                                                                                    u = Uri.fromFile(f);

                                                                                }
                                                                                cameraIntent.putExtra("orientation", 0);
                                                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                                                                // Request code 213 sends the result to the camera
                                                                                // branch of onActivityResult, and the image lands in
                                                                                // f through EXTRA_OUTPUT.
                                                                                startActivityForResult(cameraIntent, 213);
                                                                            } catch (android.content.ActivityNotFoundException e) {
                                                                                Toast.makeText(getApplicationContext(), "没有找到储存目录",
                                                                                        Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(getApplicationContext(), "没有储存卡",
                                                                                    Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // The chooser closes in every branch, whether or not
                                                                        // the camera started.
                                                                        dialog.dismiss();

                                                                    }
                                                                }

            );
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()

                                                              {
                                                                  @Override
                                                                  public void onClick(View arg0) {
                                                                      dialog.dismiss();
                                                                  }
                                                              }

            );

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // //设置dialog的动画效果

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file name so it survives the activity being recreated while the
        // camera app is in front.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the name saved above before onActivityResult runs for the camera.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据上面发送过去的请求吗来区别
        switch (requestCode) {
            case 213:
                // 上传照相获得的照片
                if (resultCode == RESULT_OK) {// 如果返回码是可以用的
                    // The path is rebuilt from the same directory and saved file name used when
                    // launching the camera; the captured image comes back through that file, not
                    // through data.
                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/sdcard/artworkImage/" + localTempImgFileName);
                    if (f != null){
                        String fileName = Environment.getExternalStorageDirectory()
                                + "/sdcard/artworkImage/" + localTempImgFileName;
                        // The new photo goes in front of the list, the grid is refreshed, and its
                        // upload starts at once.
                        picData.add(0,fileName);
                        adapterPic.setList(picData);
                        upAvder(fileName);
                    }

                }

                break;
            case 0x2e4:
                // 返回的图片选择的列表
                if (data != null && TextUtil.isValidate(data
                        .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT))) {
                    List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT);
                    if(TextUtil.isValidate(paths)){
                        // The selected paths go in front in selection order, and each one gets its
                        // own upload. Uploads run independently, so their URLs reach aliPic in
                        // completion order.
                        picData.addAll(0,paths);
                        adapterPic.setList(picData);
                        for (int i = 0; i <paths.size() ; i++) {
                            upAvder(paths.get(i));
                        }
                    }

                }
                break;

            default:
                break;
        }
    }




    /*
 *....................................................多条发布图片............................
 */
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            ImageView picimageview =  ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic =  ViewHolder.get(convertView, R.id.delatepic);

            // The add entry is not a file; it shows the add image, has no delete button, and its
            // Glide placeholder is the same add image.
            if(mAdapterDatas.get(position).equals("addpictest")){
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseForumAty.this,  "android.resource://" + mAdapterDatas.get(position),  picimageview,R.mipmap.picture_add);
            }else{
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseForumAty.this, "file://" + mAdapterDatas.get(position),
                        picimageview,R.color.d2d2d2);
            }

            // Every tile gets this listener, but only the add tile acts on a tap.
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAdapterDatas.get(position).equals("addpictest")){
                        // Below ten items there are at most eight photos plus the add tile, so
                        // there is room for another photo. At nine photos the size is ten and the
                        // limit message is shown.
                        if(mAdapterDatas.size()<10){
                            PermissionGen.with(ReleaseForumAty.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        }else {
                            T.show(getApplicationContext(),"图片最多上传9张！",0);
                        }

                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo's own uploaded URL goes with it.
                    aliPic.remove(picData.remove(position));
                    // Refreshing the grid rebinds every tile, so each delete listener captures its
                    // new position after the removal.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    };




    private void showLeiBieDialog() {
        // Built and placed the same way as the section dialog: 95% of the screen width, at the
        // bottom, with the same animation.
        leiBieDialog = new LeiBieDialog(this);
        Window window = leiBieDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.95);    //宽度为屏幕的95%
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM); //设置在底部
        window.setWindowAnimations(R.style.DialogStyle);  //设置窗口弹出动画
        leiBieDialog.show();
    }


    /**
     * Bottom dialog listing the three fixed category labels.
     */
    private class LeiBieDialog extends BaseTwoDialog {

        private ListView listView;
        private TextView back;


        public LeiBieDialog(Context context) {
            super(context);
            // Uses the same years_dialog layout as FenLeiDialog, so both expect a listView and a
            // back view.
            setDialogContentView(R.layout.years_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);

        }

        private void initEvent() {
            // These labels must match the strings the submit branch compares against when it sets
            // the post type.
            ArrayList<String> leibieData = new ArrayList<>();
            leibieData.add("精选");
            leibieData.add("问答");
            leibieData.add("活动");

            listView.setAdapter(leibieAdapter);
            leibieAdapter.setList(leibieData);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the outer field, which showLeiBieDialog sets to this
                    // instance before showing it.
                    leiBieDialog.dismiss();
                }
            });
        }

    }


    private class FenLeiDialog extends BaseTwoDialog {

        private ListView listView;
        private TextView back;


        public FenLeiDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.years_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);

        }

        private void initEvent() {
            // 分类列表高度固定为300dp
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // The list is fixed at 300 dp, converted to pixels for the current density; the cast
            // needs the list's parent in the layout to be a LinearLayout, or a ClassCastException
            // is thrown.
            lp.height = CommonUtils.dip2px(ReleaseForumAty.this.context, 300.0F);
            listView.setLayoutParams(lp);

            listView.setAdapter(fenLeiAdapter);
            // The dialog shows result as it stands when the dialog is built; a section list that
            // arrives later appears only the next time the dialog is opened.
            fenLeiAdapter.setList(result);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FenLeiDialog.this.dismiss();
                }
            });
        }

    }


    /**
     * One adapter is shared by every LeiBieDialog instance; each new dialog calls setList on it
     * with the same three labels.
     */
    private BaseListAdapter<String> leibieAdapter = new BaseListAdapter<String>(null) {

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, viewGroup,
                        false);
            }
            final TextView tv_fenleiitem =  ViewHolder.get(convertView, R.id.tv_fenleiitem);



            tv_fenleiitem.setText(mAdapterDatas.get(position));

            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leiBieDialog.dismiss();
                    // The chosen label is copied into tv_leibie, which both submit validation and
                    // the type mapping read.
                    tv_leibie.setText(tv_fenleiitem.getText().toString());

                }
            });
            return convertView;
        }
    };

    //上传图片到阿里云
    private void upAvder(final String upfileName) {

        // With no credentials yet, the upload is skipped and the path never receives a URL.
        if (getSTSBean == null) {
            T.showShort(ReleaseForumAty.this.context,"图片上传异常，请稍后重试！");
            return;
        }
        // A new storage client is built on every call from the temporary key, secret, token and
        // endpoint in getSTSBean.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId,
                getSTSBean.OSSClient.credentials.accessKeySecret,
                getSTSBean.OSSClient.credentials.securityToken);

        OSS oss = new OSSClient(getApplicationContext(), getSTSBean.OSSClient.endPoint, credentialProvider);


        UUID uuid=UUID.randomUUID();
        String fileName;
        // The extension is the text between the first and second dot. For example,
        // "/DCIM/IMG_1.jpg" splits into ["/DCIM/IMG_1", "jpg"], giving "<uuid>.jpg"; a path
        // without a dot keeps just the UUID.
        if(upfileName.indexOf(".")!=-1){

            fileName = uuid.toString()+"."+upfileName.split("\\.")[1];
        }else {
            fileName = uuid.toString();
        }
        final String fileNamefinal = "artwork/"+MyApplication.getLoginUserBean().id+"/"+fileName;
        // The upload targets the bucket named in the credentials response, under that key, reading
        // from the local path.
        PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upfileName);

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Upload progress is received but not used.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        // The upload runs asynchronously, and success or failure arrives through this callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The public URL is the base string returned by ApiConfigSingletonNew.address
                // followed by the object key.
                String ossPic =ApiConfigSingletonNew.address("https://files.example/", "/files/")+fileNamefinal;

                Log.e("AliPic",ossPic);
                // A photo removed before its upload finished keeps no URL.
                if(picData.contains(upfileName)){
                    aliPic.put(upfileName, ossPic);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failed upload only shows a message, through the UI thread. The photo stays in
                // picData, but no URL is added for it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(ReleaseForumAty.this.context,"图片上传异常，请稍后重试！");
                        closeLoadingDialog();
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Service-side failures log the error code, request id, host id and raw response
                // for diagnosis.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

}
