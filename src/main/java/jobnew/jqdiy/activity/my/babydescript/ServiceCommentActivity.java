/*
 * Screen for rating and reviewing a service order: it shows the shop's picture, two rating bars, a
 * text box and a grid of up to nine photos that the user adds from the camera or an album. Photos
 * live in `data`, which always ends with an "addpic" placeholder that the grid draws as the add
 * button. Submitting uploads the photos one after another through AliUploadImage and collects the
 * returned paths in `qiniuPic`. Once every photo is uploaded, upShop posts the ratings, text and
 * image paths to the comment API and closes the screen on success.
 */
package jobnew.jqdiy.activity.my.babydescript;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.ActionSheetDialog;

import java.io.BufferedInputStream;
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
import jobnew.jqdiy.bean.MyneeddetailBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class ServiceCommentActivity extends BaseHidesoftActivity {
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private TextView action_right_title;
    private MyneeddetailBean bean;
    private EditText contenttxt;
    private RatingBar ratingbarmiaoshu;
    private RatingBar ratingbarsell;
    private ImageView shoppic;
    /**
     * Order id taken from the launching intent and sent unchanged as "orderId" in the comment
     * request.
     */
    private String orderId;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_comment);
        setImmerseLayout();
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // The status-bar spacer is only resized to the status bar height on API 19 and above; on
        // older versions it keeps its layout size and only gets the background colour.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("评价订单");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setText("评价");
        action_right_title.setOnClickListener(this);
        action_right_title.setVisibility(View.VISIBLE);
        // The "bean" extra is required: bean.list is read just below and again in upShop, so a
        // missing extra throws a NullPointerException here.
        bean = (MyneeddetailBean) getIntent().getSerializableExtra("bean");
        orderId = getIntent().getStringExtra("orderId");
        contenttxt = (EditText) findViewById(R.id.contenttxt);
        ratingbarmiaoshu = (RatingBar) findViewById(R.id.ratingbarmiaoshu);
        ratingbarsell = (RatingBar) findViewById(R.id.ratingbarsell);
        shoppic = (ImageView) findViewById(R.id.shoppic);
        // Only the first item's image represents the shop; with no items an empty path is passed,
        // so Glide shows whatever that call uses for an empty source.
        if (TextUtil.isValidate(bean.list)) {
            GlideUtils.disPlayimageOther(this, bean.list.get(0).img, shoppic);
        } else {
            GlideUtils.disPlayimageOther(this, "", shoppic);
        }
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        gridviewp.setSelector(new BitmapDrawable());
        gridviewp.setAdapter(adapter);
        PublicNet.getQitoken();
    }

    private static final int TAKE_PICTURE = 110;
    /**
     * Name of the file the camera writes into. It is kept in the saved instance state so
     * onActivityResult can still find the photo if the activity is recreated while the camera is
     * open.
     */
    private String localTempImgFileName;//选择照片的名字
    /**
     * Picked photos followed by one trailing "addpic" placeholder (added in initializeData), so
     * the real photo count is size() - 1 and the size tops out at 10.
     */
    private ArrayList<PhotoUpImageItem> data = new ArrayList<>();
    private GridView gridviewp;
    /**
     * Paths returned by the uploader, in the same order as the photos in data; a full set triggers
     * upShop.
     */
    public ArrayList<String> qiniuPic = new ArrayList<>();
    private BaseListAdapter<PhotoUpImageItem> adapter = new BaseListAdapter<PhotoUpImageItem>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
            }
            final ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.bbspic);
            ImageView delate = (ImageView) ViewHolder.get(convertView, R.id.delate);
            // The last position is always the placeholder, so it shows the add icon and hides its
            // delete button, which means the placeholder itself can never be removed.
            if (position == mAdapterDatas.size() - 1) {
                GlideUtils.disPlayimageOther(ServiceCommentActivity.this, R.mipmap.icon_upshop_add, bbspic);
                delate.setVisibility(View.GONE);
            } else {
                GlideUtils.disPlayimageOther(ServiceCommentActivity.this, Uri.parse("file://" + mAdapterDatas.get(position).getImagePath()), bbspic);
                delate.setVisibility(View.VISIBLE);
            }
            bbspic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出对话框
                    if (position == mAdapterDatas.size() - 1) {
                        // A size of 10 means nine real photos plus the placeholder, which is the
                        // limit.
                        if (data.size() == 10) {
                            T.showShort(getApplicationContext(), "商品最多上传9张照片！");
                        } else {
                            new ActionSheetDialog(ServiceCommentActivity.this).builder().setCancelable(true)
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
                    // The click handler removes the item at the position captured when this view
                    // was bound, then rebinds the grid.
                    data.remove(position);
                    adapter.setList(data);
                }
            });
            return convertView;
        }
    };
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                // 读取相册缩略图信息
                boolean permission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy"));
                if (permission) {
                    // The number of photos still allowed is 10 - data.size(). For example, with
                    // two photos plus the placeholder (size 3) the album may return 7. Sizes not
                    // listed in the chain keep the default of 5.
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
                    // The album screen does not return a result here; its picks are collected from
                    // MyApplication in onResume.
                    startActivity(new Intent(getApplicationContext(), AlbumsActivity.class)
                            .putExtra("activityType", "serviceshop_activity")
                            .putExtra("photoNumber", picNumber));
                } else {
                    // Without storage permission the request is only made. The user has to tap
                    // "从相册中选择" again after granting it.
                    ActivityCompat.requestPermissions(ServiceCommentActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    boolean permission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission("android.permission.CAMERA", "jobnew.jqdiy"));
                    if (permission) {
                        localTempImgFileName = "";
                        DateFormat df = new DateFormat();
                        // The name is the current time in the China locale plus ".jpg". "hh" is
                        // the 12-hour field, so shots taken twelve hours apart in the same second
                        // get the same name.
                        localTempImgFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                        try {
                            // The photo goes into an "sdcard/myImage" folder under the external
                            // storage root; onActivityResult rebuilds the same path to read it
                            // back.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!dir.exists())
                                dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);

                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera write the full image to the file
                            // instead of returning a thumbnail in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, TAKE_PICTURE);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(ServiceCommentActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Decodes a photo at reduced size. The first pass with inJustDecodeBounds only reads the
     * dimensions, and the stream is then reopened because the first pass has used it up.
     */
    private Bitmap yasuopaizhao(String filePath) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filePath)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 若明确只要获取大小则设此参数为true
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(new File(filePath)));
        // A sample size of 4 divides each dimension by 4, so a 4000x3000 photo decodes as
        // 1000x750, which is one sixteenth of the pixels.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        Bitmap compressedBitmap = BitmapFactory.decodeStream(in1, null, options);
        if (in1 != null) {
            in1.close();
        }
        return compressedBitmap;
    }

    /**
     * Storing the new intent lets later getIntent() calls see it; extras already read in
     * initializeViews are not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Index into data of the photo currently being uploaded.
     */
    private int uppicid = 0;
    /**
     * Submission counter. Each tap on submit increments it, and upload callbacks carrying an older
     * value are dropped.
     */
    private int upGen = 0;
    private ArrayList<String> delate = new ArrayList<>();

    /**
     * Uploads data[uppicid], and each successful callback starts the next photo, so uploads run
     * one at a time and qiniuPic fills in photo order. No callback fires on failure in the code
     * shown, so the chain then simply stops.
     */
    private void upPic() {
        final int gen = upGen;
        AliUploadImage.INSTANCE.upImage(this, data.get(uppicid).getImagePath(), new Action1<String>() {
            @Override
            public void call(String filepath) {
                // A callback from an earlier submission arrives after the counters were reset.
                // Acting on it would add a stale path and advance uppicid twice.
                if (gen != upGen) {
                    return;
                }
                qiniuPic.add(filepath);
                // With three photos (data size 4) the third returned path makes qiniuPic size 3,
                // which equals 4 - 1, so the comment is posted instead of starting another upload.
                if (qiniuPic.size() == data.size() - 1) {
                    delate.clear();
                    upShop();
                } else {
                    uppicid++;
                    upPic();
                }
            }
        });
    }

    /**
     * Builds a request whose data map holds the seller-service rating, storeId, comment type,
     * userId, orderId and a one-element "commentStarVo" list. That element carries the second
     * rating, the bean id, the text and the image paths.
     */
    private void upShop() {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        reqst.setData(map);
        // Casting the rating to int drops any fraction, so a rating of 3.5 is sent as "3".
        map.put("sellerService", ((int) ratingbarmiaoshu.getRating()) + "");
        if (TextUtil.isValidate(bean.list)) {
            map.put("storeId", bean.list.get(0).storeId);
        } else {
            T.showShort(getApplicationContext(), "店铺id为空！");
            // Without a store id the method returns before any request is sent. qiniuPic is not
            // cleared on this path, though the next submit clears it.
            return;
        }
        map.put("commentTpye", "service");
        map.put("userId", MyApplication.getLoginUserBean().id);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("star", ((int) ratingbarsell.getRating()) + "");
        map1.put("id", bean.id);
        map1.put("content", contenttxt.getText().toString());
        String[] mpic = new String[qiniuPic.size()];
        for (int i = 0; i < qiniuPic.size(); i++) {
            mpic[i] = qiniuPic.get(i);
        }
        // The paths have already been copied into mpic, so clearing the list here does not affect
        // this request.
        qiniuPic.clear();
        map1.put("imgs", mpic);
        map.put("orderId", orderId);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        list.add(map1);
        map.put("commentStarVo", list);
        String ms1 = JSON.toJSONString(reqst);
        // The loading dialog is shown only while isFirst is true; onResponse sets it to false.
        if (isFirst) {
            showLoadingDialog();
        }
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.postComment(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    // Success needs both the HTTP status and the body's own success flag. Only
                    // then does the screen finish; otherwise the first server error message or a
                    // generic message is shown and the user can submit again.
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "评价成功！");
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Picks returned by AlbumsActivity are handed over through MyApplication and consumed here
     * each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ArrayList<PhotoUpImageItem> getarralist = new ArrayList<>();
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            // The shared selection is cleared at once, so the same picks are not added a second
            // time on a later resume.
            MyApplication.setSelectImages(null);
            if (data.size() + getarralist.size() > 10) {
                T.showShort(getApplicationContext(), "上传商品最多上传9张照片,其余照片将不上传！");
            }
            for (int i = 0; i < getarralist.size(); i++) {
                // Each pick is inserted just before the placeholder, and the loop stops once data
                // holds nine photos plus the placeholder. With seven photos and four picks, only
                // the first two are added.
                data.add(data.size() - 1, getarralist.get(i));
                if (data.size() == 10) {
                    break;
                }
            }
            adapter.setList(data);
        }
    }

    /**
     * Resets data to just the placeholder, which every size check in this class relies on.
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

    }

    /**
     * Handles the back button and submit. Submit requires non-empty text and at least one real
     * photo (data size above 1) before the upload chain starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                if (!TextUtil.isValidate(contenttxt.getText().toString())) {
                    T.showShort(getApplicationContext(), "请添加评论内容！");
                    break;
                }
                if (!TextUtil.isValidate(data)) {
                    T.showShort(getApplicationContext(), "请添加评论图片！");
                    break;
                }
                if (data.size() == 1) {
                    T.showShort(getApplicationContext(), "请添加评论图片！");
                    break;
                }
                // 每次提交都从第一张图片开始上传
                upGen++;
                // Together with the counter bump above, resetting the collected paths and the
                // index restarts uploading from the first photo, so a resubmit after a failed post
                // does not mix in old paths.
                qiniuPic.clear();
                uppicid = 0;
                upPic();
                break;
        }
    }

    /**
     * Only the camera file name is saved; the photo list in data is not written to the bundle
     * here.
     */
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

    /**
     * Request code 110 is TAKE_PICTURE. The result code and intent are not checked: the file is
     * looked up by the saved name in the folder used when the camera was started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            /*拍照成功返回结果判断*/
            case 110: {
                File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);
                try {
                    // insertImage copies the file into the system gallery and returns its content
                    // URI as a string, or null. A FileNotFoundException when the file is missing
                    // is caught below, and in that case no photo is added.
                    String saved = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null); //保存到相机系统中
                    Uri u = saved == null ? null : Uri.parse(saved);
                    if (u != null) {
                        String fileName = Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName;
                        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                        photoUpImageItem.setImagePath(fileName);
                        // A size of 9 or less leaves room: with eight photos (size 9) this ninth
                        // photo fills the last slot, and at size 10 the photo is saved to the
                        // gallery but not added to the grid.
                        if (data.size() <= 9) {
                            data.add(data.size() - 1, photoUpImageItem);
                        }
                        adapter.setList(data);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
        }
    }
}
