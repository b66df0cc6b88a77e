/*
 * Edits a product description as an ordered list of text and image entries and returns it as a
 * simple HTML string. initializeViews parses the incoming "babyString" extra with Jsoup into
 * BabydescriptBean entries, where contentType "0" is a text entry and "1" is an image entry, and
 * the inner adapter shows each entry as an EditText or an ImageView. Pictures come from the camera
 * (request 110), from the multi-image selector (request 1140), or from MyApplication's shared
 * selection read in onResume. Each picture goes through upPic, whose upload callback appends an
 * image entry followed by an empty text entry. The finish button runs postContent and hands the
 * HTML back with setResult.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.view.ActionSheetDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.babydescript.BabydescriptBean;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.functions.Action1;

public class CommodityDescriptActivity extends BaseHidesoftActivity {
    /**
     * The entries shown by the adapter, in display order. The code that builds and extends the
     * list keeps a text entry ("0") last, so there is always a row to type in after the final
     * picture.
     */
    private ArrayList<BabydescriptBean> data = new ArrayList<BabydescriptBean>();
    private DetatilAdatper adapter;
    private ListView listView;
    private String babyString;
    private String types;
    private TextView acbar_title_on;
    private View ztlview;
    private ImageView acbar_back_on;
    private ArrayList<String> delate = new ArrayList<>();
    /**
     * Pictures taken from MyApplication's shared selection in onResume, used as a queue: upPic
     * removes index 0 and starts the next upload only after the previous one has called back.
     */
    private ArrayList<PhotoUpImageItem> getarralist = new ArrayList<PhotoUpImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 键盘弹出时平移界面
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Replaces the stored intent so that later getIntent() calls see the newest extras instead of
     * the ones this activity was first started with.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_commodity_descript);
        SysApplication.getInstance().addActivity(this);

        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above, the spacer view takes the status bar's height.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        types = getIntent().getStringExtra("types");
        babyString = getIntent().getStringExtra("babyString");
        ztlview.setBackgroundColor(getResources().getColor(R.color.theme));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("宝贝描述");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        adapter = new DetatilAdatper();
        PublicNet.getQitoken();
        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // 初始化上传图片需要的配置
        AliUploadImage.INSTANCE.initConfig();


        // No incoming description, so the list starts with one empty text entry.
        if (!TextUtil.isValidate(babyString)) {
            BabydescriptBean babydescriptBean = new BabydescriptBean();
            babydescriptBean.contentType = "0";
            data.add(babydescriptBean);
        } else {

            // This reverses the "\n" to "</br>" conversion that postContent applies inside
            // paragraphs, so text saved earlier comes back with its line breaks. For example,
            // "<p>a</br>b</p>" becomes a text entry "a\nb". The "</br></br>" that postContent puts
            // between entries lies outside p and img elements, so no entry picks it up.
            String html = babyString.replaceAll("</br>", "\n");
            // "*" yields every element in document order, including html, head and body. Only p
            // and img are turned into entries, so any other tag is dropped.
            Elements es = Jsoup.parse(html).select("*");
            for (Element e : es) {
                if ("p".equals(e.tagName())) {
                    BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                    babydescriptBean1.contentType = "0";
                    babydescriptBean1.txtContent = e.wholeText();
                    data.add(babydescriptBean1);
                } else if ("img".equals(e.tagName())) {
                    // An image goes straight in only when the list is non-empty and its last entry
                    // is not an image. Otherwise an empty text entry is inserted first. For input
                    // "<img/><img/>", the list becomes text "", image, text "", image, so every
                    // picture has a text row before it.
                    if (data.size() != 0 && (!TextUtil.isValidate(data.get(data.size() - 1).contentType) || !data.get(data.size() - 1).contentType.equals("1"))) {
                        BabydescriptBean babydescriptBean2 = new BabydescriptBean();
                        babydescriptBean2.contentType = "1";
                        babydescriptBean2.imagepath = e.attr("src");
                        data.add(babydescriptBean2);
                    } else {
                        BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                        babydescriptBean1.contentType = "0";
                        data.add(babydescriptBean1);
                        BabydescriptBean babydescriptBean2 = new BabydescriptBean();
                        babydescriptBean2.contentType = "1";
                        babydescriptBean2.imagepath = e.attr("src");
                        data.add(babydescriptBean2);
                    }
                }
            }
        }

        // Keeps the trailing text entry, for instance after input ending in an img. It also covers
        // HTML that contained no p or img at all and left the list empty.
        if (data.size() > 0 && TextUtil.isValidate(data.get(data.size() - 1).contentType) && data.get(data.size() - 1).contentType.equals("1")) {
            BabydescriptBean babydescriptBean1 = new BabydescriptBean();
            babydescriptBean1.contentType = "0";
            data.add(babydescriptBean1);
        } else if (data.size() == 0) {
            BabydescriptBean babydescriptBean1 = new BabydescriptBean();
            babydescriptBean1.contentType = "0";
            data.add(babydescriptBean1);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 压缩照片
     */
    private Bitmap yasuopaizhao(String path) throws IOException {
        // Decodes in two passes. The first pass only reads the bounds into options. The second
        // pass decodes the real pixels from a fresh stream.
        BufferedInputStream in = null;
        in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null,
                options);
        // The bounds pass consumes the stream, so the file is reopened before the full decode.
        in.close();
        in = null;
        in = new BufferedInputStream(new FileInputStream(
                new File(path)));
        // A sample size of 4 keeps every fourth pixel in each direction. A 4000x3000 photo decodes
        // to 1000x750, which is one sixteenth of the memory.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            in.close();
        }

        return bitmap;
    }

    /**
     * 上传图片的方法
     *
     * @param bitmapPath 图片路径
     */
    private void upPic(final String bitmapPath) {

        // Starts an upload of the local file. The list changes only inside the callback, which
        // gets the path that AliUploadImage reports for the uploaded image.
        AliUploadImage.INSTANCE.upImage(CommodityDescriptActivity.this,
                bitmapPath, new Action1<String>() {
                    @Override
                    public void call(final String filepath) {
                        BabydescriptBean babydescriptBean = new BabydescriptBean();
                        babydescriptBean.contentType = "1";
                        babydescriptBean.imagepath = filepath;
                        // Adds the image together with a new empty text entry behind it, which
                        // keeps a text entry last in the list. Entries appear in the order
                        // callbacks arrive, not the order uploads were started.
                        data.add(babydescriptBean);

                        BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                        babydescriptBean1.contentType = "0";
                        data.add(babydescriptBean1);
                        adapter.setData(data);

                        // Chains the next queued picture, so pictures from the shared selection
                        // upload one at a time and keep their order.
                        if (TextUtil.isValidate(getarralist)) {
                            upPic(getarralist.remove(0).getImagePath());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the queue with whatever MyApplication currently holds. When that holds nothing,
        // no upload starts.
        if (TextUtil.isValidate(getarralist)) {
            getarralist.clear();
        } else {
            getarralist = new ArrayList<>();
        }
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            // Clears the shared selection before uploading, so the same pictures are not queued
            // again on the next resume.
            MyApplication.setSelectImages(null);
            showLoadingDialog();
            upPic(getarralist.remove(0).getImagePath());

        }

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.wancheng).setOnClickListener(this);
        findViewById(R.id.addpic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.addpic:
                // Each added picture adds two entries. Starting from one empty text entry, 15
                // pictures make 31 entries and block further adds. The check runs before choosing,
                // and a gallery pick can add up to 9 pictures at once, so the count can end up
                // above 30.
                if (data.size() > 30) {
                    T.showShort(getApplication(), "上传已超过限制！");
                } else {
                    new ActionSheetDialog(CommodityDescriptActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
                            .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();
                }

                break;
            case R.id.wancheng:
                // An empty string means every text entry is blank and no image has a path. In that
                // case the activity stays open and shows a toast.
                String mcontent = postContent();
                if (TextUtil.isValidate(mcontent)) {
                    Intent intent = new Intent();
                    intent.putExtra("intent", mcontent);
                    Log.i("jobnew.jqdiy", mcontent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    T.showShort(getApplicationContext(), "请编辑宝贝描述！");
                }
                break;

        }
    }

    private String postContent() {
        String postcontent = "";
        // Builds the HTML in list order and skips entries that have no type or no content. For
        // entries text "a\nb", image "x.jpg" and text "", the result is
        // "<p>a</br>b</p></br></br><img src='x.jpg'/></br></br>".
        for (int i = 0; i < data.size(); i++) {
            if (TextUtil.isValidate(data.get(i).contentType)) {
                if (data.get(i).contentType.equals("1")) {
                    if (TextUtil.isValidate(data.get(i).imagepath)) {
                        postcontent += "<img src='" + data.get(i).imagepath + "'/></br></br>";
                    }
                } else {
                    if (TextUtil.isValidate(data.get(i).txtContent)) {
                        postcontent += "<p>" + data.get(i).txtContent.replaceAll("\n", "</br>") + "</p></br></br>";
                    }
                }
            }
        }
        return postcontent;
    }


    /**
     * Holds the position of the row most recently bound in getView.
     */
    int mTouchItemPosition;

    /**
     * Returns the current display width in pixels, as reported by the default display's metrics.
     */
    public int getDeviceInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private class DetatilAdatper extends BaseAdapter {
        /**
         * Ignores its argument, because the adapter reads the activity's own data list directly.
         * It only triggers a redraw.
         */
        public void setData(ArrayList<BabydescriptBean> data) {

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            // Reports zero rows whenever TextUtil.isValidate rejects the list.
            return TextUtil.isValidate(data) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mTouchItemPosition = position;
            ViewHolderde viewHolderde;
            if (convertView == null) {
                viewHolderde = new ViewHolderde();
                convertView = getLayoutInflater().inflate(R.layout.babydescript_item1, null);
                viewHolderde.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolderde.txtcontent = (EditText) convertView.findViewById(R.id.txtcontent);
                viewHolderde.txtDelete = (TextView) convertView.findViewById(R.id.txt_delete);
                viewHolderde.mTextWatcher = new MyTextWatcher();
                viewHolderde.txtcontent.addTextChangedListener(viewHolderde.mTextWatcher);
                // Each recycled row keeps one watcher, and the watcher is re-pointed at the row's
                // new position on every bind.
                viewHolderde.updatePosition(position);
                convertView.setTag(viewHolderde);
            } else {

                viewHolderde = (ViewHolderde) convertView.getTag();
                viewHolderde.updatePosition(position);
            }

            final BabydescriptBean babydescriptBean = data.get(position);
            Log.e("渲染的数据的下标：", position + "");
            Log.e("渲染的数据：", babydescriptBean.toString() + "");
            if (TextUtil.isValidate(babydescriptBean.contentType)) {
                if (babydescriptBean.contentType.equals("0")) {
                    viewHolderde.txtcontent.setVisibility(View.VISIBLE);
                    viewHolderde.image.setVisibility(View.GONE);

                } else {
                    viewHolderde.txtcontent.setVisibility(View.GONE);
                    viewHolderde.image.setVisibility(View.VISIBLE);
                }
            }

            // setText fires the row's watcher. updatePosition therefore has to run before this
            // line, so the text is written back into this row's own entry. If it ran later, the
            // new text would overwrite whichever entry the recycled row showed before. A null
            // txtContent becomes "" this way.
            viewHolderde.txtcontent.setText(TextUtil.isValidate(babydescriptBean.txtContent) ? babydescriptBean.txtContent : "");
            GlideUtils.disPlayimageOther(CommodityDescriptActivity.this, babydescriptBean.imagepath, viewHolderde.image);

            /**
             * 删除
             */
            viewHolderde.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("删除的下标：", position + "");
                    // position is the value captured when the row was last bound. Every branch
                    // calls notifyDataSetChanged, so rows are rebound and get listeners with
                    // current positions.
                    if (position + 1 >= data.size()) {
                        data.get(position).txtContent = "";
                        notifyDataSetChanged();
                        return;
                    }
                    Log.e("删除的数据-----1：", data.get(position+1).toString() + "");   //删除--下面一个
                    Log.e("删除的数据：", data.get(position).toString() + "");
                    // Removes the image-or-text pair starting at position. The higher index goes
                    // first so that position still points at the same entry for the second
                    // removal. If position is the last entry, its text is cleared instead, so the
                    // list still ends with a text entry.
                    data.remove(position + 1);
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views and its watcher in the row's tag, so findViewById runs only when
         * a row is first inflated.
         */
        class ViewHolderde {
            ImageView image;
            TextView txtDelete;
            EditText txtcontent;
            MyTextWatcher mTextWatcher;

            public void updatePosition(int position) {
                mTextWatcher.updatePosition(position);
            }
        }

        /**
         * Copies every edit back into the data list. That is how postContent sees typed text
         * without reading any views.
         */
        class MyTextWatcher implements TextWatcher {

            private int mPosition;

            public void updatePosition(int position) {
                mPosition = position;
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Writes into whichever entry mPosition names at the moment of the change.
                data.get(mPosition).txtContent = text.toString();
            }

        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can run while this activity is destroyed. Saving the file name lets
        // onActivityResult rebuild the same path after recreation.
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
        // Rebuilds the path that the camera was told to write to, using the name restored from
        // saved state if the activity was recreated.
        if (requestCode == 110) {

            File f = new File(Environment.getExternalStorageDirectory()
                    + "/sdcard/myImage/" + localTempImgFileName);
            try {
                // MediaStore.Images.Media.insertImage copies the photo into the media store and
                // returns its URI string, or null on failure. It throws FileNotFoundException when
                // the file is absent, for instance when no photo was saved. The upload starts only
                // after a successful insert.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                Uri u = inserted == null ? null : Uri.parse(inserted);
                if (u != null) {
                    String fileName = Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName;
                    upPic(fileName);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 选择照片后逐张上传
        else if (requestCode == 1140) {
            // Every selected path starts its own upload at once, without going through the queue.
            if (data != null && TextUtil.isValidate(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT))) {
                List<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                for (int i = 0; i < paths.size(); i++) {
                    upPic(paths.get(i));
                }
            } else {
                return;
            }
        }
    }


    // 拍照临时文件名
    private String localTempImgFileName;


    //选择图片方式的监听器
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, final String itemName) {
            // The listener matches on the item labels, so these strings must stay identical to the
            // ones passed to addSheetItem in onClick.
            if (itemName.equals("从相册中选择")) {
                boolean mHasStoragePermission = (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy")
                        == PackageManager.PERMISSION_GRANTED);
                //check if this apk has authority to visit the csdcard
                if (mHasStoragePermission) {
                    // Opens the selector in multi mode with its own camera tile hidden, allowing
                    // up to 9 pictures, with results returned under 1140.
                    MultiImageSelector.create(CommodityDescriptActivity.this).showCamera(false).count(9).multi().start(
                            CommodityDescriptActivity.this, 1140
                    );
                } else {
                    ActivityCompat.requestPermissions(CommodityDescriptActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                String status = Environment.getExternalStorageState();
                // The camera writes its output to external storage, so the flow stops with a toast
                // when that storage is not mounted.
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG)
                            .show();
                    return;

                }

                boolean mHasCameraPermission = (getPackageManager().checkPermission(Manifest.permission.CAMERA, "jobnew.jqdiy")
                        == PackageManager.PERMISSION_GRANTED);

                if (mHasCameraPermission) {
                    DateFormat format = new DateFormat();
                    // The name comes from the current time in the "yyyyMMdd_hhmmss" pattern with a
                    // ".jpg" suffix. In this pattern "hh" is the 12-hour clock hour.
                    localTempImgFileName = format.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA))
                            + ".jpg";

                    try {

                        File dirPath = new File(Environment.getExternalStorageDirectory()
                                + "/sdcard/myImage/");
                        // 创建目录
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");


                        File f = new File(dirPath, localTempImgFileName);

                        // EXTRA_OUTPUT tells the camera app to save the full-size photo to this
                        // file instead of returning a thumbnail. Request code 110 routes the
                        // result back to the branch that reads the file.
                        Uri u = Uri.fromFile(f);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                u);
                        getImageByCamera.putExtra(
                                "orientation", 0);

                        startActivityForResult(getImageByCamera,
                                110);

                    } catch (ActivityNotFoundException e) {

                        // Reached when no installed app handles the IMAGE_CAPTURE intent.
                        Toast.makeText(getApplicationContext(),
                                "没有找到储存目录", Toast.LENGTH_LONG).show();

                    }
                } else {
                    ActivityCompat.requestPermissions(CommodityDescriptActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }

            }
        }
    };


}
