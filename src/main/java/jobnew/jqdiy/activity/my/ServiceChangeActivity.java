/*
 * Lets the user edit a service's price and its description, which is a mix of text blocks and
 * images. getshopData fetches the service and splits its HTML detail into an ordered list of rows:
 * contentType "0" is an editable text row and "1" is an image row. DetatilAdatper shows that list
 * in a ListView. Images from the camera or the album picker are uploaded one at a time by upPic,
 * and each new image row is followed by an empty text row. The confirm button has postContent
 * rebuild HTML from the rows, and changeShop then posts it with the price. The row list `data`,
 * the pending-upload queue `getarralist` and the camera file name `localTempImgFileName` are
 * shared between lifecycle callbacks, network callbacks and the adapter.
 */
package jobnew.jqdiy.activity.my;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.view.ActionSheetDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.babydescript.BabydescriptBean;
import jobnew.jqdiy.bean.ServicechangeBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ReqstInfo;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.view.photochoice.AlbumsActivity;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

//服务编辑
public class ServiceChangeActivity extends BaseActivity {
    private ImageView acbar_back_on, action_right_right;
    private TextView acbar_title_on;
    private View ztlview;
    private EditText prices;
    private ListView listView;
    /**
     * Ordered description rows that are edited in place. The adapter receives this same list
     * object through setData, the upload callback and the key handler change it, and postContent
     * serializes it in order.
     */
    private ArrayList<BabydescriptBean> data = new ArrayList<>();
    private DetatilAdatper adapter;
    /**
     * Read from the "shopId" intent extra and sent as "sid" in both the fetch and the save
     * request.
     */
    private String shopId;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_service_change);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls return the new one.
        setIntent(intent);
    }

    @Override
    protected void initializeViews() {
        AliUploadImage.INSTANCE.initConfig();
        ztlview = findViewById(R.id.ztlview);
        // On API 19 and above the spacer view is given the status-bar height, so that under
        // setImmerseLayout the colored bar fills the status-bar area and the title row sits below
        // it.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.actionbgcolor));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("服务详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        prices = (EditText) findViewById(R.id.prices);
        TextUtil.setEditTextAccuracy(prices, 2);
        adapter = new DetatilAdatper();
        shopId = getIntent().getStringExtra("shopId");
        PublicNet.getQitoken();
        listView = (ListView) findViewById(R.id.listview);
        // Zero divider height lets consecutive text and image rows read as one continuous
        // document.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    /**
     * Decodes the file at picName twice. The first pass reads only the header, and the second
     * decodes pixels at a quarter of the width and height. The stream is opened again for the
     * second pass because the first decode has already consumed it.
     */
    private Bitmap yasuopaizhao(String picName) throws IOException {
        Bitmap mBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream in = new BufferedInputStream(new FileInputStream(new File(picName)));
        // 不去真的解析图片，只是获取图片的头部信息，包含宽高信息
        opts.inJustDecodeBounds = true;
        mBitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();

        in = new BufferedInputStream(new FileInputStream(new File(picName)));
        // A sample size of 4 keeps every fourth pixel on each axis: a 4000x3000 photo decodes to
        // about 1000x750, about one sixteenth of the memory.
        opts.inSampleSize = 4;
        opts.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeStream(in, null, opts);

        if (in != null) {
            in.close();
        }
        return mBitmap;
    }

    /**
     * Uploads one local file. When the callback delivers the uploaded path s, the method appends
     * an image row with that path and then an empty text row, so the user can type below every new
     * image. The list is then pushed to the adapter. The next queued album image is uploaded only
     * from inside this callback, so uploads run one after another. For example, with three picked
     * images, onResume starts the first and each callback starts the next, adding six rows in all.
     */
    private void upPic(String fname) {
        AliUploadImage.INSTANCE.upImage(this, fname, new Action1<String>() {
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
                // Takes the next queued image off the front. The chain stops once the queue is
                // empty.
                if (TextUtil.isValidate(getarralist)) {
                    upPic(getarralist.remove(0).getImagePath());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtil.isValidate(getarralist)) {
            getarralist.clear();
        } else {
            getarralist = new ArrayList<>();
        }
        // The album picker hands its selection over through MyApplication rather than through an
        // activity result, so the selection is collected here each time the screen comes back to
        // the front.
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            // Clears the shared slot so that a later resume does not upload the same selection
            // again.
            MyApplication.setSelectImages(null);
            showLoadingDialog();
            // The first image is removed from the queue before its upload starts, so the queue
            // holds only images that have not yet been started.
            upPic(getarralist.remove(0).getImagePath());
        }
    }

    @Override
    protected void initializeData() {
        // Clears the rows first so that loading the description again does not append it to rows
        // that are already there.
        data.clear();
        getshopData(shopId);
    }

    //获取服务详情
    private void getshopData(String spid) {
        // Sends the user id in the info block and the service id plus the store id in the data
        // map. The reply's "serve" object supplies the price and the HTML detail, and the detail
        // is split into rows.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        map.put("sid", spid);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        // isFirst limits the loading dialog to the first fetch. Both response callbacks set it to
        // false.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.serviceChangedata(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        // getData() yields a generic map, so the "serve" entry is serialized back
                        // to JSON and parsed again as a ServicechangeBean to get typed fields.
                        String mson = JSON.toJSONString(response.body().getData().get("serve"));
                        ServicechangeBean servicechangeBean = JSON.parseObject(mson, ServicechangeBean.class);
                        prices.setText(TextUtil.isValidate(servicechangeBean.price) ? servicechangeBean.price : "");
                        // Puts the cursor after the loaded price instead of at the start.
                        prices.setSelection(prices.getText().toString().length());
                        String ms = servicechangeBean.detail;
                        // With no stored detail the editor starts with a single empty text row.
                        if (!TextUtil.isValidate(ms)) {
                            BabydescriptBean babydescriptBean = new BabydescriptBean();
                            babydescriptBean.contentType = "0";
                            data.add(babydescriptBean);
                        } else {
                            Log.i("jobnew.jqdiy", ms);
                            // Line breaks arrive as </br>. They are turned into newlines before
                            // parsing so that e.wholeText() of each <p> keeps them. postContent turns
                            // newlines back into </br>.
                            ms = ms.replaceAll("</br>", "\n");
                            Document doc = Jsoup.parse(ms);
                            // select("*") returns every element in document order, including html,
                            // head and body. Only p and img elements produce rows, and all other
                            // tags are skipped.
                            Elements es = doc.select("*");
                            for (Element e : es) {
                                if ("p".equals(e.tagName())) {
                                    BabydescriptBean babydescriptBean = new BabydescriptBean();
                                    babydescriptBean.contentType = "0";
                                    babydescriptBean.txtContent = e.wholeText();
                                    data.add(babydescriptBean);
                                } else if ("img".equals(e.tagName())) {
                                    // An image that comes first, or straight after another image,
                                    // gets an empty text row inserted before it, so there is
                                    // always a text row between images. For "<img a><img b>" the
                                    // result is: text, image a, text, image b, and then the
                                    // trailing text row below is added.
                                    if (data.size() == 0 || (TextUtil.isValidate(data.get(data.size() - 1).contentType) && data.get(data.size() - 1).contentType.equals("1"))) {
                                        BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                                        babydescriptBean1.contentType = "0";
                                        data.add(babydescriptBean1);
                                        BabydescriptBean babydescriptBean = new BabydescriptBean();
                                        babydescriptBean.contentType = "1";
                                        babydescriptBean.imagepath = e.attr("src");
                                        data.add(babydescriptBean);
                                    } else {
                                        BabydescriptBean babydescriptBean = new BabydescriptBean();
                                        babydescriptBean.contentType = "1";
                                        babydescriptBean.imagepath = e.attr("src");
                                        data.add(babydescriptBean);
                                    }
                                }
                            }
                        }
                        // Guarantees that the list ends with a text row after a trailing image,
                        // and that it holds at least one text row when the parsed HTML produced
                        // nothing, so the user always has a field to type in.
                        if (data.size() > 0 && TextUtil.isValidate(data.get(data.size() - 1).contentType) && data.get(data.size() - 1).contentType.equals("1")) {
                            BabydescriptBean babydescriptBean = new BabydescriptBean();
                            babydescriptBean.contentType = "0";
                            data.add(babydescriptBean);
                        } else if (data.size() == 0) {
                            BabydescriptBean babydescriptBean = new BabydescriptBean();
                            babydescriptBean.contentType = "0";
                            data.add(babydescriptBean);
                        }
                        adapter.setData(data);
                    } else {
                        // On a logical failure the first entry of the header's error array is
                        // shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Reached in all three response branches, so the dialog opened at the start is
                // closed whatever the outcome.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.addpic).setOnClickListener(this);
    }

    private ArrayList<String> delate = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                // The price is checked first. The description is built and checked only once a
                // price is present.
                if (!TextUtil.isValidate(prices.getText().toString().trim())) {
                    T.showShort(getApplicationContext(), "请输入服务价格！");
                } else {
                    String mcontent = postContent();
                    // postContent returns the empty string when no row has an image path or any
                    // text, so a description made only of empty rows is rejected here.
                    if (TextUtil.isValidate(mcontent)) {
                        changeShop(mcontent, prices.getText().toString().trim());
                    } else {
                        T.showShort(getApplicationContext(), "请编辑服务描述！");
                    }
                }
                break;
            case R.id.addpic:
                // The limit counts rows, not images. Each picked image adds two rows, so the sheet
                // is refused once the list holds more than 30 rows.
                if (data.size() <= 30) {
                    //添加图片
                    new ActionSheetDialog(ServiceChangeActivity.this).builder().setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    sheetItemListener1)
                            .addSheetItem("从相册中选择",
                                    ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();
                } else {
                    T.showShort(getApplication(), "上传已超过限制！");
                }
                break;
            default:
                break;
        }
    }

    //执行改变
    private void changeShop(String detail, String price) {
        // Uses the same request envelope as getshopData, with the rebuilt detail and the trimmed
        // price added. On success the screen returns RESULT_OK to its caller and closes. On
        // failure the user stays on the screen with their edits.
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<>();
        Map<String, Object> map = new HashMap<>();
        map.put("sid", shopId);
        map.put("detail", detail);
        map.put("price", price);
        map.put("storeId", MyApplication.getLoginUserBean().storeId);
        ReqstInfo reqstInfo = new ReqstInfo();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        showLoadingDialog();
        String ms1 = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms1);
        Call<ResResult<Map<String, Object>>> call = apiService.serviceChange(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "修改成功！");
                        setResult(RESULT_OK);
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

    //拼接服务描述的HTML
    private String postContent() {
        // Concatenates the rows in order. Image rows become an img tag with an HTML-encoded src,
        // and text rows become a p element whose encoded text has its newlines replaced by </br>.
        // Every block is followed by two </br>, and rows with empty text or no image path are
        // skipped. Example: rows [text "a\nb", image "x.jpg", empty text] give
        // "<p>a</br>b</p></br></br><img src='x.jpg'/></br></br>".
        String postcontent = "";
        for (int i = 0; i < data.size(); i++) {
            if (TextUtil.isValidate(data.get(i).contentType)) {
                if (data.get(i).contentType.equals("1")) {
                    if (TextUtil.isValidate(data.get(i).imagepath)) {
                        postcontent = postcontent + "<img src='" + TextUtils.htmlEncode(data.get(i).imagepath) + "'/></br></br>";
                    }
                } else {
                    if (TextUtil.isValidate(data.get(i).txtContent)) {
                        // The text is encoded before newlines become </br>, so that the inserted
                        // tags themselves are not escaped.
                        String cl = TextUtils.htmlEncode(data.get(i).txtContent).replaceAll("\n", "</br>");
                        postcontent = postcontent + "<p>" + cl + "</p></br></br>";
                    }
                }
            }
        }
        return postcontent;
    }

    /**
     * Queue of album images still waiting for upload. Entries are removed from the front as each
     * upload starts.
     */
    private ArrayList<PhotoUpImageItem> getarralist = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across activity recreation, because the camera app may run
        // while this activity is destroyed.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 110 is the request code used when the camera is launched. The path is rebuilt from the
        // same directory and saved file name, and the photo is added to the system gallery. The
        // upload starts only when the insert returns a URI. If the file is missing, insertImage
        // throws FileNotFoundException, which is caught and logged here.
        if (requestCode == 110) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/"
                    + localTempImgFileName);
            try {
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),
                        f.getAbsolutePath(), null, null);
                Uri u = inserted != null ? Uri.parse(inserted) : null;
                if (u != null) {
                    String fileName = Environment.getExternalStorageDirectory()
                            + "/sdcard/myImage/" + localTempImgFileName;
                    upPic(fileName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single listener serves both sheet entries and tells them apart by the item text, so these
     * strings must match the labels passed to addSheetItem.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                boolean hasPermission = (PackageManager.PERMISSION_GRANTED == getPackageManager()
                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                "jobnew.jqdiy"));
                if (hasPermission) {
                    // The selection does not come back through an activity result. The album
                    // screen leaves it in MyApplication, and onResume collects it.
                    startActivity(new Intent(getApplicationContext(),
                            AlbumsActivity.class)
                            .putExtra("activityType",
                                    "change_shopdetail_activity").putExtra(
                                    "photoNumber",
                                    1000));
                } else {
                    // Only asks for the permission and shows a hint. The album is not opened here,
                    // so the user has to pick the option again after granting it.
                    ActivityCompat
                            .requestPermissions(
                                    ServiceChangeActivity.this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    1);
                    T.showShort(getApplicationContext(),
                            "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    boolean hasPermission = (PackageManager.PERMISSION_GRANTED == getPackageManager()
                            .checkPermission("android.permission.CAMERA",
                                    "jobnew.jqdiy"));
                    if (hasPermission) {
                        DateFormat df = new DateFormat();
                        // The capture file is named from the current time at second resolution.
                        // The name is kept in the field so that onActivityResult can find the file
                        // the camera wrote.
                        localTempImgFileName = df.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA))
                                + ".jpg";
                        try {
                            File dir = new File(Environment
                                    .getExternalStorageDirectory()
                                    + "/sdcard/myImage/");
                            if (!dir.exists()) {
                                // Creates the target directory if needed, because the camera app
                                // writes to EXTRA_OUTPUT and does not create missing folders.
                                dir.mkdirs();
                            }
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            Uri u;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(ServiceChangeActivity.this, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION );
                            } else {
                                u = Uri.fromFile(f);
                            }
                            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast toast = Toast.makeText(
                                    getApplicationContext(), "没有找到储存目录",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        ActivityCompat
                                .requestPermissions(
                                        ServiceChangeActivity.this,
                                        new String[]{"android.permission.CAMERA",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"},
                                        1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "没有储存卡", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    };
    /**
     * Shared between launching the camera, onActivityResult and the saved instance state.
     */
    private String localTempImgFileName;

    /**
     * Shows rows as either an EditText or an image. In this activity setData is always called with
     * `data`, so the adapter and the activity share one list object.
     */
    private class DetatilAdatper extends BaseAdapter {
        ArrayList<BabydescriptBean> adapterData;


        public void setData(ArrayList<BabydescriptBean> data) {
            this.adapterData = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until setData has been called, so the ListView can be attached before the
            // first fetch completes.
            return TextUtil.isValidate(adapterData) ? adapterData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mTouchItemPosition = position;
            ViewHolderde viewHolderde;
            // Each inflated row gets one text watcher for its whole life. Its position is updated
            // on every bind, before setText below. Calling setText fires the watcher, so the
            // update must come first, or a recycled view would copy this row's text into the row
            // it showed before.
            if (convertView == null) {
                viewHolderde = new ViewHolderde();
                convertView = getLayoutInflater().inflate(R.layout.babydescript_item, null);
                viewHolderde.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolderde.txtcontent = (EditText) convertView.findViewById(R.id.txtcontent);
                viewHolderde.mTextWatcher = new MyTextWatcher();
                viewHolderde.txtcontent.addTextChangedListener(viewHolderde.mTextWatcher);
                viewHolderde.updatePosition(position);
                convertView.setTag(viewHolderde);
            } else {
                viewHolderde = (ViewHolderde) convertView.getTag();
                viewHolderde.updatePosition(position);
            }
            BabydescriptBean babydescriptBean = adapterData.get(position);
            if (TextUtil.isValidate(babydescriptBean.contentType)) {
                if (babydescriptBean.contentType.equals("0")) {
                    viewHolderde.txtcontent.setVisibility(View.VISIBLE);
                    viewHolderde.image.setVisibility(View.GONE);
                } else {
                    viewHolderde.txtcontent.setVisibility(View.GONE);
                    viewHolderde.image.setVisibility(View.VISIBLE);
                }
            }
            // Rebinding replaces any text left from a recycled view with this row's text, or with
            // empty text.
            viewHolderde.txtcontent.setText(TextUtil.isValidate(babydescriptBean.txtContent) ? babydescriptBean.txtContent : "");
            // Called for every row. For text rows the path is empty and the image view is hidden.
            GlideUtils.disPlayimageOther(ServiceChangeActivity.this, babydescriptBean.imagepath, viewHolderde.image);
            final ViewHolderde finalViewHolderde = viewHolderde;
            // The listener is replaced on every bind so that it captures the position currently
            // shown by this view.
            viewHolderde.txtcontent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Pressing Delete in an empty text row removes the row above it, which is
                    // usually the image in front of it. Rows [text0, image1, text2] with Delete in
                    // the empty text2 become [text0, text2]. In the first row the key is consumed
                    // and nothing is removed. Returning false in all other cases lets normal
                    // character deletion go ahead.
                    if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN) && !TextUtil.isValidate(finalViewHolderde.txtcontent.getText().toString().trim())) {
                        if (position != 0) {
                            adapterData.remove(position - 1);
                            if (adapterData != data) {
                                data.remove(position - 1);
                            }
                            String ms = JSON.toJSONString(data);
                            Log.i("jobnew.jqdiy", "数据" + ms);
                            adapter.setData(data);
                        }
                        return true;
                    }
                    return false;
                }
            });
            return convertView;
        }

        /**
         * Caches the two child views and the watcher of one recycled row view.
         */
        class ViewHolderde {
            ImageView image;
            EditText txtcontent;
            MyTextWatcher mTextWatcher;

            public void updatePosition(int position) {
                mTextWatcher.updatePosition(position);
            }
        }

        /**
         * Writes every edit back into the row model, so postContent reads the typed text from the
         * list rather than from the views, which may have been recycled.
         */
        class MyTextWatcher implements TextWatcher {

            private int mPosition;

            public void updatePosition(int position) {
                mPosition = position;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the position of the last bind, which updatePosition keeps current for
                // recycled views.
                adapterData.get(mPosition).txtContent = s.toString();
                data.get(mPosition).txtContent = s.toString();
            }

        }
    }

    int mTouchItemPosition;
}
