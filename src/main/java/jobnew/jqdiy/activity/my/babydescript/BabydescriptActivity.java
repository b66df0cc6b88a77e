/*
 * Lets the user edit a description as an ordered list of rows, each either editable text or an
 * uploaded image. Incoming HTML from the "babyString" extra is parsed with Jsoup into
 * BabydescriptBean rows in the shared list data. The inner adapter shows that same list, and its
 * key listener and text watchers edit it in place. Camera shots and album picks are uploaded one
 * after another, and each result is appended as an image row followed by an empty text row.
 * Tapping the finish button turns the rows back into HTML and returns it under the extra "intent".
 */
package jobnew.jqdiy.activity.my.babydescript;

import android.Manifest;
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
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSON;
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
import java.util.Locale;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.functions.Action1;

/*
 * 编辑产品描述的界面
 * 编辑宝贝描述需要用到的类
 * */

public class BabydescriptActivity extends BaseHidesoftActivity {
    private DetatilAdatper adapter;
    private ListView listView;
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    /**
     * Rows in display order, where contentType "0" is a text row and "1" is an image row. After
     * setData the adapter's data1 refers to this same list object.
     */
    private ArrayList<BabydescriptBean> data = new ArrayList<>();
    private ArrayList<String> delate = new ArrayList<>();
    /**
     * Set to the position most recently bound in getView.
     */
    int mTouchItemPosition;
    /**
     * Queue of picked images waiting to upload. onResume fills it from MyApplication, and upPic
     * takes items from the front one at a time.
     */
    private ArrayList<PhotoUpImageItem> getarralist = new ArrayList<>();
    /**
     * Saved and restored with the instance state because onActivityResult rebuilds the photo path
     * from this name, and the activity can be recreated while the camera app is open.
     */
    private String localTempImgFileName;//相机的图片的名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Upload configuration is prepared here, before any upPic call can run.
        AliUploadImage.INSTANCE.initConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls read its extras rather than the
        // first intent's.
        setIntent(intent);
    }

    /**
     * The value "service" sets the service-description title. Any other value, or none, sets the
     * product-description title.
     */
    private String types;//是编辑的宝贝描述还是服务描述
    /**
     * HTML of an existing description. It is null or empty when the caller starts a new one.
     */
    private String babyString;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_babydescript);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        // On KITKAT and later the spacer view is sized to the status bar height, which keeps the
        // title bar below the status bar in the immersive layout.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
            ztlview.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        types = getIntent().getStringExtra("types");
        babyString = getIntent().getStringExtra("babyString");
        ztlview.setBackgroundColor(getResources().getColor(R.color.theme));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        if(TextUtil.isValidate(types)){
            if(types.equals("service")){
                acbar_title_on.setText("服务描述");
            }else{
                acbar_title_on.setText("宝贝描述");
            }
        }else{
            acbar_title_on.setText("宝贝描述");
        }
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        adapter = new DetatilAdatper();

        PublicNet.getQitoken();//获取上传图片的token
        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // With no incoming description the editor starts with a single empty text row.
        if (!TextUtil.isValidate(babyString)) {//没有从上一个界面拿到描述字符串时
            BabydescriptBean babydescriptBean = new BabydescriptBean();
            babydescriptBean.contentType = "0";
            data.add(babydescriptBean);
        } else {
            // Line breaks are turned into newlines before parsing so that e.wholeText() keeps them.
            // postContent turns them back into </br>.
            String html = babyString.replaceAll("</br>", "\n");//将表示换行的标签</br>转换成\n
            Document doc = Jsoup.parse(html);//需要引入jsoup.jar包
            // select("*") returns every element in document order, including html, head and body.
            // Those match neither branch below and add no row.
            Elements es = doc.select("*");
            for (Element e : es) {
                // wholeText keeps the newlines produced from </br>, so a paragraph with line
                // breaks becomes one multi-line text row.
                if ("p".equals(e.tagName())) {//文字
                    BabydescriptBean babydescriptBean = new BabydescriptBean();
                    babydescriptBean.contentType = "0";
                    babydescriptBean.txtContent = e.wholeText();
                    data.add(babydescriptBean);
                } else if ("img".equals(e.tagName())) {
                    // An image at the start or directly after another image gets an empty text row
                    // in front of it. For example, "<img src='a'><img src='b'>" yields text, a,
                    // text, b, which gives the user a place to type between images.
                    if (data.size() == 0 || (TextUtil.isValidate(data.get(data.size() - 1).contentType)&&data.get(data.size() - 1).contentType.equals("1"))) {//如果data的集合size为0或者上一个集合为图片型的
                        BabydescriptBean babydescriptBean = new BabydescriptBean();
                        babydescriptBean.contentType = "0";
                        data.add(babydescriptBean);

                        BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                        babydescriptBean1.contentType = "1";
                        babydescriptBean1.imagepath = e.attr("src");
                        data.add(babydescriptBean1);
                    } else {
                        BabydescriptBean babydescriptBean = new BabydescriptBean();
                        babydescriptBean.contentType = "1";
                        babydescriptBean.imagepath = e.attr("src");
                        data.add(babydescriptBean);
                    }
                }
            }
        }
        // A list that ends with an image gets a trailing empty text row, so the user can type
        // below the last image. Backspace in that row is also the only way to remove the image.
        if (data.size() > 0 && TextUtil.isValidate(data.get(data.size() - 1).contentType)&& data.get(data.size() - 1).contentType.equals("1")) {//如果集合里面有数据且最后一张照片类型为图片时(此时不能删除)
            BabydescriptBean enDetatilBean = new BabydescriptBean();
            enDetatilBean.contentType = "0";
            data.add(enDetatilBean);
        }else if(data.size() == 0){
            BabydescriptBean enDetatilBean = new BabydescriptBean();
            enDetatilBean.contentType = "0";
            data.add(enDetatilBean);
        }
        adapter.setData(data);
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
                // Each upload adds two rows, so the dialog opens only while there are at most 30
                // rows. At 31 rows a limit message is shown instead.
                if(data.size() <= 30){
                    new ActionSheetDialog(BabydescriptActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    sheetItemListener1).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                            sheetItemListener1).show();
                }else
                    T.showShort(getApplication(), "上传已超过限制！");
                break;
            case R.id.wancheng:
                // postContent returns an empty string when every row is an empty text row or an
                // image without a path. In that case the user is prompted and the screen stays
                // open.
                String mcontent = postContent();
                if(TextUtil.isValidate(mcontent)){
                    Intent intent = new Intent();
                    intent.putExtra("intent", mcontent);
                    Log.i("jobnew.jqdiy", mcontent);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    T.showShort(getApplicationContext(), "请编辑宝贝描述！");
                }
                break;
        }
    }

    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                // The permission is checked for the app's package name. The picker is allowed up
                // to 1000 photos, and onResume reads the picks back from MyApplication rather than
                // from an activity result.
                boolean isPermission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy"));
                if (isPermission) {
                    startActivity(new Intent(getApplicationContext(), AlbumsActivity.class).putExtra("activityType", "babydescript_activity").putExtra("photoNumber",1000));
                } else {
                    // The request only shows the system prompt. After granting, the user must
                    // choose the item again to open the picker.
                    ActivityCompat.requestPermissions(BabydescriptActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            }else if(itemName.equals("拍照")){
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    boolean isPermission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.CAMERA, "jobnew.jqdiy"));
                    if (isPermission) {
                        localTempImgFileName = "";
                        DateFormat df = new DateFormat();
                        localTempImgFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        File filePath = null;
                        try {
                            // The photo directory is the external storage root plus
                            // "/sdcard/myImage/". onActivityResult rebuilds this exact path, so
                            // both places must change together.
                            filePath = new File(Environment
                                    .getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!filePath.exists()) {
                                filePath.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 下面这句指定调用相机拍照后的照片存储的路径
                            File f = new File(filePath, localTempImgFileName);
                            Uri u = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //如果SDK版本>=24，采用与FileProvider的方式
                                u = FileProvider.getUriForFile(BabydescriptActivity.this, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                u = Uri.fromFile(f);
                            }
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 110 is the value that onActivityResult checks.
                            startActivityForResult(intent, 110);
                        } catch (
                                ActivityNotFoundException e
                                ) {
                            // The duration argument 1 is Toast.LENGTH_LONG.
                            Toast.makeText(getApplicationContext(),
                                    "没有找到储存目录", 1)
                                    .show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(BabydescriptActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "没有储存卡", 1).show();
                }
            }
        }
    };

    /*
     * 上传图片，成功后将图片添加到列表中
     * 并继续上传剩余选中的图片
     * */
    private void upPic(String path){
        // Uploads form a chain. Each success callback appends the image row, then an empty text
        // row, refreshes the list and starts the next queued upload, so the images land in pick
        // order. Example: data [text] and two picks give [text, img1, text, img2, text].
        AliUploadImage.INSTANCE.upImage(BabydescriptActivity.this, path, new Action1<String>() {
            @Override
            public void call(String s) {
                BabydescriptBean babydescriptBean = new BabydescriptBean();
                babydescriptBean.contentType = "1";
                babydescriptBean.imagepath = s;
                data.add(babydescriptBean);

                BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                babydescriptBean1.contentType = "0";
                data.add(babydescriptBean1);
                adapter.setData(data);


                if(TextUtil.isValidate(getarralist)){
                    upPic(getarralist.remove(0).getImagePath());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(TextUtil.isValidate(getarralist)){
            getarralist.clear();
        }else{
            getarralist = new ArrayList<>();
        }
        // Picks made in the album screen are handed over through MyApplication rather than through
        // an activity result.
        getarralist = MyApplication.getSelectImages();
        if(TextUtil.isValidate(getarralist)){
            // Clearing the shared selection keeps the next onResume from uploading the same images
            // again.
            MyApplication.setSelectImages(null);
            showLoadingDialog();//显示加载框

            // Only the first upload starts here. The rest are started one by one from the upPic
            // callback.
            upPic(getarralist.remove(0).getImagePath());
        }
    }

    /**
     * 拼接正文
     */
    private String postContent() {
        // Image rows become an img tag and text rows become a p tag, each followed by two </br>.
        // Newlines inside text become </br>, and empty rows are skipped. Example: [text "a\nb",
        // image "x", text ""] gives "<p>a</br>b</p></br></br><img src='x'/></br></br>". On reload
        // the separators parse to whitespace and create no rows.
        String postcontent = "";
        for (int i = 0; i < data.size(); i++) {
            if(TextUtil.isValidate(data.get(i).contentType)){
                if (data.get(i).contentType.equals("1")) {
                    if(TextUtil.isValidate(data.get(i).imagepath))
                    postcontent = postcontent + "<img src='" + data.get(i).imagepath + "'/></br></br>";
                } else {
                    if(TextUtil.isValidate(data.get(i).txtContent))
                    postcontent = postcontent + "<p>" + data.get(i).txtContent.replaceAll("\n", "</br>") + "</p></br></br>";
                }
            }
        }
        return postcontent;
    }

    /**
     * 拍照时的图片的压缩
     */
    private Bitmap yasuopaizhao(String path)
            throws IOException {
        // The first pass reads only the dimensions, with no pixel memory. The stream is closed and
        // reopened because that decode has already consumed it.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(
                path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只获取图片的长宽
        BitmapFactory.decodeStream(in, null, options);//查询图片的长宽，以免oom
        in.close();
        BufferedInputStream in1 = new BufferedInputStream(
                new FileInputStream(new File(path)));
        /**
         * 压缩的比例，如果为4，则显示到界面上的图片长宽都是原来的1/4
         */
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in1, null, options);
        in1.close();
        return bitmap;
    }

    /**
     * 获取屏幕宽度
     */
    public int getDeviceInfo() {
        // The screen width in pixels is used by getView to make each row span the full width.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    private class DetatilAdatper extends BaseAdapter {
        /**
         * Holds the same list object as the activity's data once setData has run.
         */
        ArrayList<BabydescriptBean> data1;

        public void setData(ArrayList<BabydescriptBean> data) {
            this.data1 = data;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Returns 0 when TextUtil.isValidate rejects the list.
            return TextUtil.isValidate(data1) ? data1.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mTouchItemPosition = position;
            ViewHolderde viewHolderde = null;
            // A new row inflates the layout and attaches one TextWatcher that stays with the view.
            // A recycled row only retargets that watcher, so the position update must come before
            // setText below. Otherwise setText would write this row's text into the previous row's
            // bean.
            if (convertView == null) {
                viewHolderde = new ViewHolderde();
                convertView = getLayoutInflater().inflate(R.layout.babydescript_item, null);
                viewHolderde.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolderde.txtcontent = (EditText) convertView.findViewById(R.id.txtcontent);
                viewHolderde.linItem = (LinearLayout) convertView.findViewById(R.id.lilayout_item);
                ViewGroup.LayoutParams lp = viewHolderde.linItem.getLayoutParams();
                lp.width = getDeviceInfo();
                viewHolderde.mTextWatcher = new MyTextWatcher(); //textwatcher内设置position
                viewHolderde.txtcontent.addTextChangedListener(viewHolderde.mTextWatcher);
                viewHolderde.updatePosition(position);
                convertView.setTag(viewHolderde);
            } else {
                viewHolderde = (ViewHolderde) convertView.getTag();
                viewHolderde.updatePosition(position);
            }
            final BabydescriptBean enDetatilBean = data1.get(position);
            // A row with no contentType keeps whatever visibility its recycled view last had.
            if(TextUtil.isValidate(enDetatilBean.contentType)){
                if (enDetatilBean.contentType.equals("0")) {//判断为文字描述
                    viewHolderde.txtcontent.setVisibility(View.VISIBLE);     //可编辑文本
                    viewHolderde.image.setVisibility(View.GONE);
                } else {//为图片
                    viewHolderde.txtcontent.setVisibility(View.GONE);
                    viewHolderde.image.setVisibility(View.VISIBLE);
                }
            }

            // setText fires the watcher, which writes the same text back into the bean at this
            // position.
            viewHolderde.txtcontent.setText(TextUtil.isValidate(enDetatilBean.txtContent) ? enDetatilBean.txtContent : "");
            GlideUtils.disPlayimageOther(BabydescriptActivity.this,enDetatilBean.imagepath,viewHolderde.image);

            final ViewHolderde finalViewHolderde = viewHolderde;
            // A new key listener replaces the old one on each bind, so it always captures this
            // row's position.
            viewHolderde.txtcontent.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Backspace in an empty text row removes the row above it and consumes the
                        // key. Example: [text, img, text(empty)] with backspace on row 2 gives
                        // [text, text]. Row 0 never removes anything, and non-empty text returns
                        // false so normal character deletion happens.
                        if (!TextUtil.isValidate(finalViewHolderde.txtcontent.getText().toString().trim())) {
                            if (position != 0) {
                                data1.remove(position - 1);
                                // data1 is the same list object as data after setData, so this
                                // second remove runs only when the two lists differ.
                                if (data1 != data) data.remove(position - 1);
                                // Logs the whole row list as JSON after each removal.
                                String ms = JSON.toJSONString(data);
                                Log.i("jobnew.jqdiy", "数据" + ms);
                                adapter.setData(data);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            return convertView;
        }

        class ViewHolderde {
            TextView txtDelete;
            EditText txtcontent;
            ImageView image;
            LinearLayout linItem;
            MyTextWatcher mTextWatcher;

            /**
             * The holder forwards the position to its watcher, which is the only thing that needs
             * it.
             */
            public void updatePosition(int position) {
                mTextWatcher.updatePosition(position);
            }

        }


        class MyTextWatcher implements TextWatcher {
            /**
             * The index of the bean this watcher writes to. It is updated on every bind because
             * recycled views move between positions.
             */
            private int mPosition;

            public void updatePosition(int position) {
                mPosition = position;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入框里面内容发生变化的时候回调的方法
                data1.get(mPosition).txtContent = s.toString();
                data.get(mPosition).txtContent = s.toString();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name so the path can be rebuilt after recreation.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the name before onActivityResult uses it.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If no photo file exists, for example after the camera is cancelled, insertImage throws
        // FileNotFoundException. It is caught and printed, and nothing is uploaded.
        if (requestCode == 110) {// 拍照完成回调
            File f = new File(Environment
                    .getExternalStorageDirectory()
                    + "/sdcard/myImage/"
                    + localTempImgFileName);
            try {
                // insertImage copies the photo into the media store. If it returns null, nothing
                // is uploaded. Otherwise the upload reads the original file, not the copy.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null,null);
                Uri uri = inserted != null ? Uri.parse(inserted) : null;
                if (uri != null) {
                    // The path is rebuilt exactly as in the camera branch, from the same directory
                    // and the saved file name.
                    String imgpath = Environment.getExternalStorageDirectory()
                            + "/sdcard/myImage/" + localTempImgFileName;
                    upPic(imgpath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
}
