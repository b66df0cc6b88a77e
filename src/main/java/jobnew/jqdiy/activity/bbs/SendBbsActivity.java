/*
 * Builds and submits a forum post in a chosen section, with a title, body text, up to nine photos
 * and an optional recorded video. Photos come from the gallery picker (handed back through
 * MyApplication and read in onResume) or from the camera (handled in onActivityResult). They are
 * kept in `data`, whose last entry is always an "add" placeholder. Tapping the confirm button
 * starts a chain of callbacks: upPic uploads each photo in turn, then upVideo and upVideoPic run
 * if a video was recorded, and upNameposs finally posts everything through Retrofit. The loading
 * dialog opened at the start is closed on every exit path of that chain.
 */
package jobnew.jqdiy.activity.bbs;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.ActionSheetDialog;
import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.SectionsBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * 发布帖子Activity
 */
public class SendBbsActivity extends BaseHidesoftActivity {

    /**
     * Selected photos followed by one trailing placeholder item whose path is "addpic". New photos
     * are always inserted before the placeholder, so the list holds at most 10 entries: 9 photos
     * plus the placeholder.
     */
    private ArrayList<PhotoUpImageItem> data = new ArrayList<PhotoUpImageItem>();
    /**
     * Remote URLs returned by the photo uploads, in the same order as the photos in data. Cleared
     * before each submit and again once copied into the request.
     */
    public ArrayList<String> qiniuPic = new ArrayList<String>();
    private View ztlview;
    private EditText content, title;
    private TextView acbar_title_on;
    private ImageView acbar_back_on, action_right_right, addvideo, videopic, playvideo;
    private GridView gridviewp;
    private SectionsBean sectionsBean;
    /**
     * Thumbnail of the recorded video. It is shown in the preview and PNG-encoded for upload in
     * upVideoPic; it is set to null when the video is removed.
     */
    private Bitmap videoBit;

    @Override
    protected void setContentview() {
        // The upload helper is configured here, so its settings are in place before any photo or
        // video upload is started.
        setContentView(R.layout.activity_send_bbs);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        AliUploadImage.INSTANCE.initConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Handles the two action sheet choices. "Choose from album" opens the picker with the number
     * of photos still allowed. "Take photo" starts the camera with a file target. In both cases,
     * if the permission check fails, permission is requested and the action is not retried
     * automatically.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                boolean permission = (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "jobnew.jqdiy") == PackageManager.PERMISSION_GRANTED);
                if (permission) {
                    // Remaining slots are 10 minus data.size(). For example, with 3 photos plus
                    // the placeholder (size 4) the picker may return 6 more. Sizes outside 1..10
                    // fall back to 5.
                    int picNumber = 5;
                    if (data.size() == 1) {
                        picNumber = 9;
                    } else if (data.size() == 2) {
                        picNumber = 8;
                    } else if (data.size() == 3) {
                        picNumber = 7;
                    } else if (data.size() == 4) {
                        picNumber = 6;
                    } else if (data.size() == 5) {
                        picNumber = 5;
                    } else if (data.size() == 6) {
                        picNumber = 4;
                    } else if (data.size() == 7) {
                        picNumber = 3;
                    } else if (data.size() == 8) {
                        picNumber = 2;
                    } else if (data.size() == 9) {
                        picNumber = 1;
                    } else if (data.size() == 10) {
                        picNumber = 0;
                    }
                    startActivity(new Intent(getApplicationContext(), AlbumsActivity.class).putExtra("activityType",
                            "sendtiezi_activity").putExtra("photoNumber", picNumber));
                } else {
                    ActivityCompat.requestPermissions(SendBbsActivity.this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    boolean permission = (getPackageManager().checkPermission(Manifest.permission.CAMERA,
                            "jobnew.jqdiy") == PackageManager.PERMISSION_GRANTED);
                    if (permission) {
                        // The file name is a timestamp with a 12-hour "hh" field. It is saved in
                        // onSaveInstanceState so onActivityResult can rebuild the same path even
                        // if the activity is recreated while the camera runs.
                        localTempImgFileName = new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance
                                (Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!dir.exists()) dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // Passing a file URI as EXTRA_OUTPUT makes the camera write the
                            // full-size image to that file. Request code 110 is matched in
                            // onActivityResult, which reads the file back by name.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(SendBbsActivity.this, new String[]{Manifest.permission
                                .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        T.showShort(getApplicationContext(), "请先开启手机相机权限！");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Name of the pending camera file inside the myImage directory. It links the camera launch to
     * onActivityResult.
     */
    private String localTempImgFileName;
    /**
     * Grid adapter over data. The last cell always renders the "add" icon with its delete badge
     * hidden; every other cell loads its photo from the local file path.
     */
    private BaseListAdapter<PhotoUpImageItem> adapter = new BaseListAdapter<PhotoUpImageItem>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
            }
            ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.bbspic);
            ImageView delate = (ImageView) ViewHolder.get(convertView, R.id.delate);
            // Position is compared with the current list size on each bind, so after deletions
            // whichever item is last becomes the add cell.
            if (position == mAdapterDatas.size() - 1) {
                GlideUtils.disPlayimageOther(SendBbsActivity.this, R.mipmap.icon_upshop_add, bbspic);
                delate.setVisibility(View.GONE);
            } else {
                GlideUtils.disPlayimageOther(SendBbsActivity.this, Uri.parse("file://" + mAdapterDatas.get(position).getImagePath()), bbspic);
                delate.setVisibility(View.VISIBLE);
            }
            bbspic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mAdapterDatas.size() - 1) {
                        // Size 10 means 9 photos plus the placeholder, so no more photos can be
                        // added.
                        if (data.size() == 10) {
                            T.showShort(getApplicationContext(), "发布帖子最多上传9张照片！");
                        } else {
                            new ActionSheetDialog(SendBbsActivity.this).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                            sheetItemListener1)
                                    .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                                            sheetItemListener1)
                                    .show();
                        }
                    }
                }
            });
            delate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete badge is hidden on the last cell, so the placeholder cannot be
                    // removed through this path. Calling setList refreshes the grid so positions
                    // rebind.
                    data.remove(position);
                    adapter.setList(data);
                }
            });
            return convertView;
        }
    };
    /**
     * Index into data of the photo upload currently in progress. Reset to 0 before each submit.
     */
    private int uppicid = 0;

    /**
     * Picks up photos handed back by the album picker through MyApplication and clears that
     * handoff, so they are not added a second time on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<PhotoUpImageItem> getarralist = new ArrayList<PhotoUpImageItem>();
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            MyApplication.setSelectImages(null);
            // The warning only informs the user; the loop below enforces the cap by stopping once
            // the list reaches 10 entries.
            if (data.size() + getarralist.size() > 10) {
                T.showShort(getApplicationContext(), "发布帖子最多上传9张照片,其余照片将不上传！");
            }
            for (int i = 0; i < getarralist.size(); i++) {
                // Each photo is inserted just before the trailing placeholder. For example, with
                // size 8 and 4 picked photos, two are added (size 9, then 10) and the loop breaks.
                data.add(data.size() - 1, getarralist.get(i));
                if (data.size() == 10) {
                    break;
                }
            }
            adapter.setList(data);
        }
    }


    /**
     * Decodes the image at a reduced size. The first pass with inJustDecodeBounds only reads the
     * dimensions into options, and the file is reopened because that stream has already been
     * consumed.
     */
    private Bitmap yasuopaizhao(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        Bitmap bitmap = null;
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        // inSampleSize 4 divides each side by 4. A 4000x3000 photo decodes to 1000x750, one
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null)
            in.close();
        return bitmap;
    }

    /**
     * Uploads photos one at a time by recursing from each completion callback. Because of this,
     * qiniuPic keeps the same order as data. Requires data to hold at least one photo, which the
     * submit handler checks before calling it.
     */
    private void upPic() {
        AliUploadImage.INSTANCE.upImage(this, data.get(uppicid).getImagePath(), new Action1<String>() {
            @Override
            public void call(String filepath) {
                qiniuPic.add(filepath);
                // data.size() - 1 excludes the placeholder. Once every photo has a URL, the chain
                // goes on to the video uploads if a video path is set, and to the post request
                // otherwise.
                if (qiniuPic.size() == data.size() - 1) {
                    if (TextUtil.isValidate(luVideopath)) {
                        upVideo();
                    } else {
                        upNameposs();
                    }
                } else {
                    uppicid++;
                    upPic();
                }
            }
        });
    }

    /**
     * Remote URLs of the uploaded video and its thumbnail. They are only included in the request
     * when luVideopath is non-empty.
     */
    private String qiniuVideo, qiniuVideoPic;

    /**
     * Uploads the recorded video file, then chains to the thumbnail upload.
     */
    private void upVideo() {
        AliUploadImage.INSTANCE.upFile(this, luVideopath, new Action1<String>() {
            @Override
            public void call(String s) {
                qiniuVideo = s;
                upVideoPic();
            }
        });
    }

    /**
     * Uploads the thumbnail kept in videoBit as bytes, then submits the post.
     */
    private void upVideoPic() {
        AliUploadImage.INSTANCE.upImage(this, Bitmap2Bytes(videoBit), new Action1<String>() {
            @Override
            public void call(String s) {
                qiniuVideoPic = s;
                upNameposs();
            }
        });
    }

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so the quality argument of 100 has no effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Last step of the upload chain. It checks title and content again, assembles the request from
     * the uploaded URLs and sends it. Each branch that does not send the request closes the
     * loading dialog itself.
     */
    private void upNameposs() {
        if (!TextUtil.isValidate(title.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入标题！");
            closeLoadingDialog();
        } else if (!TextUtil.isValidate(content.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入帖子内容！");
            closeLoadingDialog();
        } else {
            APIService apiService = RetrofitManager.createApi(APIService.class);
            Reqst<HashMap<String, Object>> reqst = new Reqst<>();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("content", content.getText().toString());
            hashMap.put("title", title.getText().toString());
            // Video fields are added only when a recording is attached; delete-video resets
            // luVideopath to "" so they are left out.
            if (TextUtil.isValidate(luVideopath)) {
                hashMap.put("videoPath", qiniuVideo);
                hashMap.put("videoImgUrl", qiniuVideoPic);
            }
            hashMap.put("seationId", sectionsBean.id);
            // The URLs are copied into an array for the request body before qiniuPic is cleared,
            // so the next submit starts from an empty list.
            String[] mpic = new String[qiniuPic.size()];
            for (int i = 0; i < qiniuPic.size(); i++) {
                mpic[i] = qiniuPic.get(i);
            }
            qiniuPic.clear();
            hashMap.put("imgs", mpic);
            ReqstInfo reqstInfo = new ReqstInfo();
            // The request is sent only for a logged-in user with an id. A user without a storeId
            // gets an error message, and Apiconfig.upInfologing is called with the user id instead
            // of posting.
            if (MyApplication.getLoginUserBean() != null && TextUtil.isValidate(MyApplication.getLoginUserBean().id)) {
                if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                    T.showShort(getApplicationContext(), "认证失败，请稍后重试！");
                    closeLoadingDialog();
                    Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                } else {
                    reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
                    reqst.setInfo(reqstInfo);
                    reqst.setData(hashMap);
                    // The loading dialog is normally already showing from the submit handler. It
                    // is shown here only when the inherited isFirst flag is set.
                    if (isFirst) {
                        showLoadingDialog();
                    }
                    String ms1 = JSON.toJSONString(reqst);
                    Log.i("jobnew.jqdiy", "请求参数》" + ms1);
                    Call<ResResult<Map<String, Object>>> call = apiService.sendBbs(reqst);
                    // Either callback closes the loading dialog first. On success the activity
                    // calls Apiconfig.upBbsui and finishes. A business error shows the first
                    // message from the response header, and an HTTP or network failure shows a
                    // timeout message.
                    call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
                        @Override
                        public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                            closeLoadingDialog();
                            if (response.isSuccessful()) {
                                if (response.body().isSuccessful()) {
                                    String ms = JSON.toJSONString(response.body().getData());
                                    Log.i("jobnew.jqdiy", ms);
                                    T.showShort(getApplicationContext(), "发布帖子成功！");
                                    Apiconfig.upBbsui(SendBbsActivity.this);
                                    finish();
                                } else {
                                    T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                                }
                            } else {
                                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                            closeLoadingDialog();
                            T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                        }
                    });
                }
            } else {
                T.showShort(getApplicationContext(), "请先登录！");
                closeLoadingDialog();
                startActivity(LogingActivity.class);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name across recreation; onActivityResult needs it to
        // locate the captured photo.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    /**
     * Request 110 adds the camera photo to the grid. Request 10001 (REQ_CODE) receives the
     * recorded video and swaps the add-video button for the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 110) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);
            try {
                // insertImage also copies the photo into the device gallery. If the file does not
                // exist, it throws FileNotFoundException, which is logged, and data is left
                // unchanged.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                Uri u = inserted != null ? Uri.parse(inserted) : null;
                if (u != null) {
                    String fileName = Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName;
                    PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                    photoUpImageItem.setImagePath(fileName);
                    // At most 9 entries before insertion means at most 8 photos, so adding this
                    // one keeps the cap of 9 photos plus the placeholder.
                    if (data.size() <= 9) {
                        data.add(data.size() - 1, photoUpImageItem);
                    }
                    adapter.setList(data);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 10001) {
            if (intent != null) {
                // The recorder returns the file path in "video_path". MINI_KIND produces a small
                // thumbnail that is used both for the preview and for upload.
                luVideopath = intent.getStringExtra("video_path");
                intent.getIntExtra("video_time", 0);
                videoBit = ThumbnailUtils.createVideoThumbnail(luVideopath, MediaStore.Images.Thumbnails.MINI_KIND);
                findViewById(R.id.shipinrelat).setVisibility(View.VISIBLE);
                videopic.setImageBitmap(videoBit);
                videoView.setVisibility(View.GONE);
                videopic.setVisibility(View.VISIBLE);
                playvideo.setVisibility(View.VISIBLE);
                addvideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the views and reads the target section from the "sectionsBean" intent extra;
     * upNameposs later sends its id as seationId.
     */
    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        // From KitKat on, the spacer view is given the status bar height so content starts below
        // it in the immersive layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("发布帖子");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
        title = (EditText) findViewById(R.id.title);
        sectionsBean = (SectionsBean) getIntent().getSerializableExtra("sectionsBean");
        addvideo = (ImageView) findViewById(R.id.addvideo);
        videopic = (ImageView) findViewById(R.id.videopic);
        videoView = (VideoView) findViewById(R.id.videoview);
        playvideo = (ImageView) findViewById(R.id.playvideo);
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        // An empty BitmapDrawable as the selector removes the highlight drawn when a grid cell is
        // pressed.
        gridviewp.setSelector(new BitmapDrawable());
        gridviewp.setAdapter(adapter);
        PublicNet.getQitoken();
    }

    /**
     * Resets data to only the "addpic" placeholder. The rest of the code relies on this last entry
     * existing.
     */
    @Override
    protected void initializeData() {
        data.clear();
        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
        photoUpImageItem.setImagePath("addpic");
        data.add(photoUpImageItem);
        adapter.setList(data);
    }

    @Override
    protected void initializeonclick() {
        // The activity itself handles these clicks in onClick, as it does for the confirm button.
        findViewById(R.id.delatevideo).setOnClickListener(this);
        findViewById(R.id.addvideo).setOnClickListener(this);
        findViewById(R.id.playvideo).setOnClickListener(this);
    }

    private ArrayList<String> delate = new ArrayList<String>();

    /**
     * The confirm button resets the upload state and starts the upload chain only after title,
     * content and at least one photo are present. The video buttons toggle between thumbnail and
     * player, remove the recording, or open the recorder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_right_right:
                qiniuPic.clear();
                uppicid = 0;
                if (!TextUtil.isValidate(title.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入标题！");
                } else if (!TextUtil.isValidate(content.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入帖子内容！");
                } else if (data.size() == 1) {
                    T.showShort(getApplicationContext(), "请添加图片！");
                } else {
                    showLoadingDialog();
                    upPic();
                }
                break;
            case R.id.playvideo:
                // The flag is set to 1 while switching to the player and returns to 0 once
                // playback has started for a valid path.
                videoPlayFlag = 1;
                videoView.setVisibility(View.VISIBLE);
                videopic.setVisibility(View.GONE);
                playvideo.setVisibility(View.GONE);
                if (TextUtil.isValidate(luVideopath)) {
                    play(luVideopath);
                    videoPlayFlag = 0;
                }
                break;
            case R.id.delatevideo:
                findViewById(R.id.shipinrelat).setVisibility(View.GONE);
                addvideo.setVisibility(View.VISIBLE);
                // Clearing the path and the thumbnail makes the upload chain skip the video steps
                // on the next submit.
                luVideopath = "";
                videoBit = null;
                break;
            case R.id.addvideo:
                // The recorder's result comes back to onActivityResult with this request code.
                WechatRecoderActivity.launchActivity(this, REQ_CODE);
                break;
            default:
                break;
        }

    }

    private static final int REQ_CODE = 10001;

    private String luVideopath;
    private MediaController mediaController;
    private VideoView videoView;
    private int videoPlayFlag = 0;

    /**
     * Plays the given file in the inline VideoView. The controller is attached but kept invisible.
     * When playback completes, the thumbnail and play button are shown again.
     */
    private void play(String random) {

        mediaController = new MediaController(this);

        videoView.setVideoPath(random);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
                videopic.setVisibility(View.VISIBLE);
                playvideo.setVisibility(View.VISIBLE);
            }
        });

        // Returning false leaves the error unhandled by this listener, so VideoView's default
        // error handling runs.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

}
