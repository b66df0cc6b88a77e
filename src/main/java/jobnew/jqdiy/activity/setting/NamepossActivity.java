/*
 * Collects a name, an ID card number and up to five photos for real-name verification, uploads the
 * photos one at a time, then posts the verification request. The photo list data keeps a
 * placeholder as its last entry, which the grid draws as the add button, so the real photo count
 * is size minus one and the five-photo cap shows up as size 6. Photos arrive from the camera
 * (request 110), the multi-image picker (request 940) or a shared selection read in onResume, and
 * each is inserted just before the placeholder. The check button validates the input and calls
 * upPic, which walks data by index; once every photo is uploaded, upNameposs sends the returned
 * paths together with the form fields.
 */
package jobnew.jqdiy.activity.setting;

import android.Manifest;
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
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResResultNew;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import me.nereo.multi_image_selector.MultiImageSelector;

import retrofit2.Call;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Description ：实名认证
 */
public class NamepossActivity extends BaseHidesoftActivity {
    private ImageView acbar_back_on;//返回按钮
    private TextView acbar_title_on;//标题
    private ImageView action_right_right;

    private View ztlview;//状态栏
    private EditText phonenumbertxt;//姓名
    private EditText checknumber;//身份证号码
    private GridView gridviewp;//图片
    /**
     * Read from the intent extra "rztype" and sent unchanged as authType; getStringExtra gives
     * null when the extra is absent.
     */
    private String rztype;//认证类型

    /**
     * initializeData adds the "addpic" placeholder, and every insert uses index size()-1 so that
     * it stays last.
     */
    private ArrayList<PhotoUpImageItem> data = new ArrayList<PhotoUpImageItem>();//拍照选择照片数组
    /**
     * Paths returned by the uploader, in upload order; upPic compares its size with the real photo
     * count to know when to submit.
     */
    public ArrayList<String> qiniuPic = new ArrayList<>();
    //图片的Adapter
    private BaseListAdapter<PhotoUpImageItem> adapter = new BaseListAdapter<PhotoUpImageItem>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
            }
            ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.bbspic);
            ImageView delate = (ImageView) ViewHolder.get(convertView, R.id.delate);
            //判断是不是图片数组的最后一个item
            if (position == mAdapterDatas.size() - 1) {
                GlideUtils.disPlayimageOther(NamepossActivity.this, R.mipmap.icon_upshop_add, bbspic);
                delate.setVisibility(View.GONE);
            } else {
                GlideUtils.disPlayimageOther(NamepossActivity.this, Uri.parse("file://" + mAdapterDatas.get(position).getImagePath()), bbspic);
                delate.setVisibility(View.VISIBLE);
            }
            bbspic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the trailing add cell responds to taps; size 6 is five photos plus the
                    // placeholder.
                    if (position == mAdapterDatas.size() - 1) {
                        //选择照片
                        if (data.size() == 6) {
                            T.showShort(getApplicationContext(), "实名认证最多上传5张照片！");
                        } else {
                            new ActionSheetDialog(NamepossActivity.this).builder()
                                    .setCancelable(true).setCanceledOnTouchOutside(true)
                                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
                                    .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
                                    .show();
                        }

                    }
                }
            });
            delate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //删除照片数据
                    data.remove(position);
                    // Resetting the list rebinds every cell, so the positions captured by the
                    // listeners stay in step with data after the removal.
                    adapter.setList(data);
                }
            });

            return convertView;
        }
    };
    /**
     * Both action-sheet entries are told apart by their text, so these strings must match the ones
     * passed to addSheetItem.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                //相册选择
                boolean read = false;
                PackageManager localPackageManager = getPackageManager();
                // checkPermission returns 0 (PERMISSION_GRANTED) when the permission is held;
                // otherwise a runtime request is made and the user has to tap again.
                if (localPackageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jobnew.jqdiy") == 0) {
                    read = true;
                }
                if (read) {
                    // count is the number of free slots, 6 minus data.size(): with two entries
                    // (one photo plus the placeholder) the picker allows 4 more. A size outside 1
                    // to 6 keeps the default of 5.
                    int count = 5;
                    if (data.size() == 1) {
                        count = 5;
                    } else if (data.size() == 2) {
                        count = 4;

                    } else if (data.size() == 3) {
                        count = 3;

                    } else if (data.size() == 4) {
                        count = 2;

                    } else if (data.size() == 5) {
                        count = 1;

                    } else if (data.size() == 6) {
                        count = 0;
                    }
                    // The chosen paths come back in onActivityResult with request code 940, under
                    // the "select_result" extra.
                    MultiImageSelector.create(NamepossActivity.this)
                            .showCamera(false) // 是否显示相机. 默认为显示
                            .count(count)
                            .multi() // 多选模式, 默认模式;
                            .start(NamepossActivity.this, 940);
                } else {

                    ActivityCompat.requestPermissions(NamepossActivity.this, new String[]{Manifest
                            .permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning external storage is
                // usable.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    boolean read = false;
                    PackageManager pme = getPackageManager();
                    if (pme.checkPermission("android.permission.CAMERA", "jobnew.jqdiy") == 0) {
                        read = true;
                    }
                    // The file name is built from the current time and kept in a field, because
                    // onActivityResult rebuilds the same path from it after the camera returns.
                    if (read) {
                        //拍照功能
                        localTempImgFileName = new DateFormat().format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // The external storage root plus /sdcard/myImage/; onActivityResult
                            // builds the same string, so both places must change together.
                            File path = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            File f = new File(path, localTempImgFileName);
                            // Passing a file URI in EXTRA_OUTPUT makes the camera app save the
                            // full image to that file instead of returning a thumbnail.
                            Uri u = Uri.fromFile(f);
                            intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // If no app handles IMAGE_CAPTURE, startActivityForResult throws
                            // ActivityNotFoundException, which the catch below turns into a toast.
                            startActivityForResult(intent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(NamepossActivity.this, new String[]{Manifest
                                .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }

        }
    };
    /**
     * Saved in onSaveInstanceState and restored in onRestoreInstanceState, so the name survives if
     * the activity is recreated while the camera is open.
     */
    private String localTempImgFileName;//拍照图片文件名
    /**
     * Index in data of the next photo to upload; onClick resets it to 0 before each submit.
     */
    private int uppicid = 0;
    private ArrayList<String> delate = new ArrayList<>();

    /**
     * 设置布局
     */
    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_nameposs);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest one; rztype is read from
        // it only in initializeViews.
        setIntent(intent);
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is given the status-bar height; on older versions it
        // keeps its layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("实名认证");//标题

        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);//点击事件

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);

        phonenumbertxt = (EditText) findViewById(R.id.phonenumbertxt);
        checknumber = (EditText) findViewById(R.id.checknumber);
        rztype = getIntent().getStringExtra("rztype");
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        // An empty BitmapDrawable as the selector removes the visible press highlight on grid
        // cells.
        gridviewp.setSelector(new BitmapDrawable());
        gridviewp.setAdapter(adapter);
        PublicNet.getQitoken();//获取上传token
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从相册选择照片添加到数组中
        ArrayList<PhotoUpImageItem> getarralist = MyApplication.getSelectImages();
        // Takes images left in the application-wide selection and clears it straight away, so the
        // same batch is not added again on the next resume.
        if (TextUtil.isValidate(getarralist)) {
            MyApplication.setSelectImages(null);
            // For example, three entries plus four new images make seven, so the warning shows and
            // the loop below stops once data reaches six, adding three.
            if (data.size() + getarralist.size() > 6) {
                T.showShort(getApplicationContext(), "实名认证最多上传5张照片,其余照片将不上传！");
            }
            for (int i = 0; i < getarralist.size(); i++) {
                data.add(data.size() - 1, getarralist.get(i));
                if (data.size() == 6) {
                    break;
                }
            }
            adapter.setList(data);
        }
    }

    @Override
    protected void initializeData() {
        // The placeholder path "addpic" is never loaded, because the adapter draws the add icon
        // for the last position whatever its path.
        data.clear();
        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
        photoUpImageItem.setImagePath("addpic");
        data.add(photoUpImageItem);
        adapter.setList(data);
    }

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
     * 选择照片和拍照的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param resultData
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 110) {
            // Rebuilds the path the camera wrote to from the saved file name.
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);

            try {
                // insertImage copies the file into the media store and throws
                // FileNotFoundException if the file is absent; a null result leaves the photo out
                // of data.
                String inserted = MediaStore.Images.Media.insertImage(this.getContentResolver(), f.getAbsolutePath(), null, null);
                Uri u = inserted == null ? null : Uri.parse(inserted);
                if (u != null) {
                    String fileName = Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName;
                    PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                    photoUpImageItem.setImagePath(fileName);
                    // size <= 5 means at most four photos are present, so adding one keeps the
                    // total at five or fewer.
                    if (data.size() <= 5) {
                        data.add(data.size() - 1, photoUpImageItem);
                    }
                    adapter.setList(data);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 940) {
            if (resultData != null) {
                List<String> getarralist = resultData.getStringArrayListExtra("select_result");
                if (TextUtil.isValidate(getarralist)) {
                    // The loop stops once data holds six entries: with size 4 and three selected
                    // paths, two are added.
                    for (int i = 0; data.size() <= 5 && getarralist.size() > i; i++) {
                        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                        photoUpImageItem.setImagePath(getarralist.get(i));
                        data.add(data.size() - 1, photoUpImageItem);
                    }
                    adapter.setList(data);
                }
            }
        }


    }

    @Override
    protected void initializeonclick() {
    }


    /**
     * 压缩照片
     */
    private Bitmap yasuopaizhao(String path) throws IOException {
        // 对返回的相片进行优化
        BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(new File(path)));
        //只获取宽和高
        BitmapFactory.Options optionss = new BitmapFactory.Options();
        //不加载bitmap到内存中
        optionss.inJustDecodeBounds = true;
        // The first pass fills only the dimensions in optionss. The stream is closed and reopened
        // because decoding has already read through it.
        BitmapFactory.decodeStream(in1, null, optionss);
        in1.close();
        //真实加载bitmap到内存中
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        //设置采样率
        optionss.inSampleSize = 4;
        // The second pass decodes pixels at a quarter of the width and height, so a 4000x3000
        // photo comes out as 1000x750.
        optionss.inJustDecodeBounds = false;
        Bitmap imgBitmap = BitmapFactory.decodeStream(in, null, optionss);
        if (null != in) {
            in.close();
        }
        return imgBitmap;
    }

    /**
     * 依次上传照片，全部上传完后提交实名认证
     */
    private void upPic() {
        // Uploads data[uppicid]. The callback records the returned path and then either submits,
        // once every entry except the placeholder is done, or moves the index on and uploads the
        // next, so uploads run strictly one after another. With three photos data has four
        // entries, and the third callback calls upNameposs.
        AliUploadImage.INSTANCE.upImage(this, data.get(uppicid).getImagePath(), new Action1<String>() {
            @Override
            public void call(String filepath) {
                qiniuPic.add(filepath);
                if (qiniuPic.size() == data.size() - 1) {
                    delate.clear();
                    upNameposs();
                } else {
                    uppicid++;
                    upPic();
                }
            }
        });
    }

    /**
     * 提交实名认证
     */
    private void upNameposs() {
        // Repeats the onClick checks against the current field text; each failure also closes the
        // loading dialog that onClick opened.
        if (!TextUtil.isValidate(phonenumbertxt.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入姓名！");
            closeLoadingDialog();
            return;
        }
        if (!TextUtil.isValidate(checknumber.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入身份证号码！");
            closeLoadingDialog();
            return;
        }
        if (!personIdValidation(checknumber.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入正确的身份证号码！");
            closeLoadingDialog();
            return;
        }
        ReqstNew<HashMap<String, Object>> reqst = new ReqstNew();
        HashMap<String, Object> hashMap = new HashMap<>();
        //认证类型
        hashMap.put("authType", rztype);
        //姓名
        hashMap.put("realName", phonenumbertxt.getText().toString());
        //身份证号码
        hashMap.put("idCard", checknumber.getText().toString());
        // Copies the uploaded paths into an array for the "imgs" field, then clears the list so a
        // later submit starts empty.
        String[] mpic = new String[qiniuPic.size()];
        for (int i = 0; i < qiniuPic.size(); i++) {
            mpic[i] = qiniuPic.get(i);
        }
        qiniuPic.clear();
        //提交照片
        hashMap.put("imgs", mpic);
        ReqstInfoNew reqstInfo = new ReqstInfoNew();
        //判断是否登录
        if (MyApplication.getLoginUserBean() == null || !TextUtil.isValidate(MyApplication.getLoginUserBean().getId())) {
            T.showShort(getApplicationContext(), "请先登录！");
            closeLoadingDialog();
            startActivity(LogingActivity.class);
            return;
        }
        // Without a storeId the request is not sent: upInfologing is called with the user id, and
        // the method returns.
        if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
            T.showShort(getApplicationContext(), "认证失败，请稍后重试！");
            closeLoadingDialog();
            Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
            return;
        }
        hashMap.put("storeId", MyApplication.getLoginUserBean().storeId);
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(hashMap);
        // namePoss takes reqst, with the user id in its info part and the form map as its data;
        // enqueue runs the callback once the response arrives.
        Call<ResResultNew<Map<String, Object>>> call = ApiConfigSingletonNew.getApiconfig().namePoss(reqst);
        call.enqueue(new retrofit2.Callback<ResResultNew<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResultNew<Map<String, Object>>> call, Response<ResResultNew<Map<String, Object>>> response) {
                //实名认证提交服务器
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    Log.i("jobnew.jqdiy", response.toString());
                    // A successful HTTP response can still carry a failure in its body, in which
                    // case the first error message in its header is shown.
                    if (response.body().isSuccessful()) {
                        //请求成功
                        T.showShort(getApplicationContext(), "实名认证提交成功！");
                        // On success the user info is refreshed with the user id before the screen
                        // closes.
                        Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                        finish();
                    } else {
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
                }
            }

            @Override
            public void onFailure(Call<ResResultNew<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                // Clears earlier upload results and restarts at index 0, so a retry after a failed
                // submit uploads every photo again.
                qiniuPic.clear();
                uppicid = 0;
                if (!TextUtil.isValidate(phonenumbertxt.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入姓名！");
                    return;
                }
                if (!TextUtil.isValidate(checknumber.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入身份证号码！");
                    return;
                }
                if (!personIdValidation(checknumber.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入正确的身份证号码！");
                    return;
                }
                // A size of 1 means only the placeholder is present and no photo has been added.
                if (data.size() == 1) {
                    T.showShort(getApplicationContext(), "请添加手持身份证照片！");
                    return;
                }
                // The dialog stays open until upNameposs closes it, either on a failed check or
                // when the server call responds or fails.
                showLoadingDialog();
                upPic();
                break;
        }
    }
}
