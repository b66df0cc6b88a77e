/*
 * Shows a product's description as an editable list of text and image blocks, lets the user add
 * pictures from the camera or an album, and posts the edited description back to the server.
 * initializeData calls getshopData, which turns the stored detail (HTML, or a second format split
 * on "/>") into BabydescriptBean entries in the shared list data. The inner adapter shows each
 * entry as a text field or an image, and its text watcher writes typed text back into the same
 * entries. New pictures arrive through onActivityResult (camera) or onResume (album selection held
 * by MyApplication), and upPic uploads them one by one, appending an image block and an empty text
 * block each time. The right action-bar icon serializes data with postContent and sends it through
 * changeShop, which closes the screen on success.
 */
package jobnew.jqdiy.activity.my;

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
import com.dalteza.DeleteData;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.my.babydescript.BabydescriptBean;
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

/**
 * 描述:商品详情
 */
public class ShopDetailActivity extends BaseActivity {
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private ListView listView;
    private String shopId;
    private DetatilAdatper adapter;
    private View ztlview;
    /**
     * Set only while a detail in the split format is being parsed, so the <p>/<img> walk is
     * skipped for it; reset to false at the end of every non-empty parse.
     */
    private boolean isIOS = false;
    int mTouchItemPosition;//触摸的项目位置
    /**
     * Ordered description blocks: contentType "0" is a text block that uses txtContent, "1" is an
     * image block that uses imagepath. getshopData, upPic, both delete paths and the text watcher
     * all edit this one list, and the adapter is handed this same reference.
     */
    private ArrayList<BabydescriptBean> data = new ArrayList<>();
    /**
     * Serves both items of the add-picture sheet and branches on the clicked item's label, so the
     * labels here must match the ones passed to addSheetItem in onClick.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                boolean result1 = false;
                // The storage permission is checked through PackageManager for the app's package
                // name rather than through the activity.
                PackageManager pm = getPackageManager();
                String appPackageName = "jobnew.jqdiy";//应用包名
                int permission = pm.checkPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        appPackageName);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    result1 = true;
                } else {
                    result1 = false;
                }
                if (result1) {
                    // onResume is where this activity reads a selection back, from
                    // MyApplication.getSelectImages, and starts uploading it.
                    startActivity(new Intent(getApplicationContext(), AlbumsActivity.class)
                            .putExtra("activityType", "shopdetail_activity")
                            .putExtra("photoNumber", 1000));
                } else {
                    // When the check fails, this branch only requests the permission and shows a
                    // hint; the album is not opened here.
                    ActivityCompat.requestPermissions(ShopDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }

            } else if (itemName.equals("拍照")) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    boolean result21 = false;
                    PackageManager pm = getPackageManager();
                    String appPackageName = "jobnew.jqdiy";//应用包名
                    int permission = pm.checkPermission(
                            "android.permission.CAMERA",
                            appPackageName);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        result21 = true;
                    } else {
                        result21 = false;
                    }
                    if (result21) {
                        // The name comes from the current time to the second, with hh as a 12-hour
                        // hour. It is kept in a field, and saved in onSaveInstanceState, because
                        // onActivityResult rebuilds the same path from it.
                        localTempImgFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory()
                                    + "/sdcard/myImage/");
                            Uri u = null;
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            //兼容7.0FileProvider方法
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(ShopDetailActivity.this,
                                        "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                //给目标应用一个临时授权
                            } else {
                                u = Uri.fromFile(f);
                            }
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera app write the full-size picture to
                            // this file instead of returning only a thumbnail in the result
                            // Intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 110 is the one onActivityResult matches to find and
                            // upload this file.
                            startActivityForResult(intent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Asks for both camera and storage access, because the capture also writes
                        // a file to external storage.
                        ActivityCompat.requestPermissions(ShopDetailActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }
        }

    };
    private String localTempImgFileName;
    private DeleteData mDeleteData;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_shop_detail);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new Intent so later getIntent calls see its extras instead of those of the
        // first launch.
        setIntent(intent);
    }

    @Override
    protected void initializeViews() {
        // Upload settings are prepared here, before any upPic call can run.
        AliUploadImage.INSTANCE.initConfig();//初始化上传配置
        ztlview = (View) findViewById(R.id.ztlview);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the spacer takes the status bar's height, so the content set up by
            // setImmerseLayout starts below the bar.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("商品详情");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        adapter  = new DetatilAdatper();
        // Removes the entry just above the given row, not the row itself: for position 2 in [text,
        // image, text], the image at index 1 goes. Position 0 has nothing above it and is ignored.
        mDeleteData = new DeleteData() {
            @Override
            public void deletData(int position) {
                    if(position!=0){
                        data.remove(position-1);
                        adapter.setData(data);
                    }
            }
        };
        // getshopData reads this field, so it has to be set before initializeData runs.
        this.shopId = getIntent().getStringExtra("shopId");
        PublicNet.getQitoken();
        listView = (ListView) findViewById(R.id.listview);
        // With no divider, the text and image rows read as one continuous description.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }
    //压缩拍摄的照片
    private Bitmap yasuopaizhao(String pathName) throws IOException {
        // The first pass, with inJustDecodeBounds set, only fills in the image size and returns no
        // bitmap. The stream is then used up, so the file is opened a second time for the real
        // decode.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(pathName)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(new File(pathName)));
        // A sample size of 4 keeps every fourth pixel on each side: a 4000x3000 photo decodes as
        // 1000x750, a sixteenth of the pixels.
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in1, null, options);
        if (in1 != null) {
            in1.close();
        }
        return bitmap;
    }
    private void upPic(String filepath) {
        // The callback's argument, which shadows the parameter, is the path returned by the
        // upload, and that path is what gets stored in the block.
        AliUploadImage.INSTANCE.upImage(ShopDetailActivity.this,filepath, new Action1<String>() {
            @Override
            public void call(String filepath) {
                // Each uploaded picture adds an image block followed by an empty text block, so
                // the user always has a field to type in below it.
                BabydescriptBean babydescriptBean = new BabydescriptBean();
                babydescriptBean.contentType = "1";
                babydescriptBean.imagepath = filepath;
                data.add(babydescriptBean);
                BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                babydescriptBean1.contentType = "0";
                data.add(babydescriptBean1);
                adapter.setData(data);
                // Uploads are chained: only after one finishes is the next queued pick removed
                // from the front and uploaded, so pictures are added in selection order.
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
        // Replaces the queue with the shared selection. Setting the shared value to null
        // afterwards stops a later resume from uploading the same pictures again.
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            MyApplication.setSelectImages(null);
            showLoadingDialog();
            // Each upload in the chain closes the loading dialog when it ends.
            upPic(getarralist.remove(0).getImagePath());
        }

    }

    @Override
    protected void initializeData() {
        // Cleared before fetching so that a reload does not append blocks to the previous ones.
        data.clear();
        getshopData(shopId);
    }

    private void getshopData(String shopId) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<String>();
        ReqstInfo info = new ReqstInfo();
        // The request carries the logged-in user's id, so a logged-in user bean has to exist.
        info.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(info);
        reqst.setData(shopId);
        // The loading dialog is shown only for the first load; both response paths of the two
        // requests set isFirst to false.
        if (isFirst) {
            showLoadingDialog();
        }
        String ms = com.alibaba.fastjson.JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.getChangeshop(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = com.alibaba.fastjson.JSON.toJSONString(response.body().getData().get("detail"));
                        Log.i("jobnew.jqdiy", ms);
                        Log.e("chongya",ms);
                        // An empty detail still gives one empty text block, so the screen opens
                        // with something to edit.
                        if (!TextUtil.isValidate(ms)) {
                            BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                            babydescriptBean1.contentType = "0";
                            data.add(babydescriptBean1);
                        } else {
                            // A quoted value is parsed back to the plain string. Each </br> then
                            // becomes a newline, which reverses the newline encoding in
                            // postContent.
                            String detail = (ms.startsWith("\"") ? JSON.parseObject(ms, String.class) : ms).replaceAll("</br>", "\n");
                            Document doc = Jsoup.parse(detail);
                            // select("*") returns every element in document order, including html,
                            // head and body, which the loop below passes over.
                            Elements es = doc.select("*");

                            // A detail string holding a backslash but no <p> block is treated as
                            // the other body format. It is split on "/>", and each piece before the last gives
                            // one text block and one image block. The final piece holds only what
                            // follows the last tag, so it is dropped.
                            if (ms.contains("\\") && !ms.contains("<p>")) {
                                isIOS = true;
                                String [] ioscontent=JSON.toJSONString(response.body().getData().get("detail")).split("/>");
                                for (int i=0;i<ioscontent.length-1;i++){
                                    BabydescriptBean   babydescriptBean1 = new BabydescriptBean();
                                    babydescriptBean1.contentType = "0";
                                    if(TextUtil.isValidate(ioscontent[i])){
                                        String sd= ioscontent[i];
                                        // The text block takes whatever comes before the first '<'
                                        // in the piece, with quote marks removed.
                                        babydescriptBean1.txtContent = sd.substring(0,ioscontent[i].indexOf("<")).replaceAll("\"","");
                                    }else {
                                        babydescriptBean1.txtContent="";
                                    }
                                    data.add(babydescriptBean1);
                                    BabydescriptBean   babydescriptBean2 = new BabydescriptBean();
                                    babydescriptBean2.contentType = "1";
                                    if (ioscontent[i].contains(".png")){
                                        // The URL runs from the first "http" after the first '<'
                                        // up to and including ".png" (the +4 is the length of
                                        // ".png"). A piece without ".png" still adds an image
                                        // block, but with no imagepath.
                                        babydescriptBean2.imagepath=ioscontent[i].substring(ioscontent[i].indexOf("http",ioscontent[i].indexOf("<")),ioscontent[i].indexOf(".png")+4);
                                    }
                                    data.add(babydescriptBean2);
                                }
                            }
                            if (!isIOS) {
                                // Each <p> becomes a text block. Each <img> becomes an image
                                // block, with an empty text block put in front of it when the list
                                // is empty or ends with an image. For "<p>a</p><img><img>" this
                                // gives [text a, image, empty text, image].
                                for (Element e : es) {
                                    e.tagName();
                                    if ("p".equals(e.tagName())) {
                                        BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                                        babydescriptBean1.contentType = "0";
                                        // wholeText keeps the newlines restored from </br> above,
                                        // so the field shows the same line breaks.
                                        babydescriptBean1.txtContent = e.wholeText();
                                        data.add(babydescriptBean1);
                                    } else if ("img".equals(e.tagName())) {
                                        if (data.size() != 0) {
                                            if (TextUtil.isValidate(data.get(data.size() - 1).contentType) && data.get(data.size() - 1).contentType.equals("1")) {
                                                BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                                                babydescriptBean1.contentType = "0";
                                                data.add(babydescriptBean1);
                                                BabydescriptBean babydescriptBean2 = new BabydescriptBean();
                                                babydescriptBean2.contentType = "1";
                                                babydescriptBean2.imagepath = e.attr("src");
                                                data.add(babydescriptBean2);
                                            } else {
                                                BabydescriptBean babydescriptBean2 = new BabydescriptBean();
                                                babydescriptBean2.contentType = "1";
                                                babydescriptBean2.imagepath = e.attr("src");
                                                data.add(babydescriptBean2);
                                            }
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
                            isIOS=false;
                        }
                        // Makes the list end with a text block and never be empty: [text, image]
                        // becomes [text, image, empty text], which leaves a field to type after
                        // the last picture.
                        if (data.size() > 0) {
                            if (TextUtil.isValidate(data.get(data.size() - 1).contentType) && data.get(data.size() - 1).contentType.equals("1")) {
                                BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                                babydescriptBean1.contentType = "0";
                                data.add(babydescriptBean1);
                            }
                        } else if (data.size() == 0) {
                            BabydescriptBean babydescriptBean1 = new BabydescriptBean();
                            babydescriptBean1.contentType = "0";
                            data.add(babydescriptBean1);
                        }
                        // The adapter gets the same list reference, so later changes to data show
                        // up after notifyDataSetChanged.
                        adapter.setData(data);
                        String mcontent = com.alibaba.fastjson.JSON.toJSON(data).toString();
                        Log.i("jobnew.jqdiy", "数据" + mcontent);
                    } else {
                        // The first error message from the response header is shown.
                        T.showShort(getApplicationContext(), response.body().getHeader().getErr()[0]);
                    }
                } else {
                    T.showShort(getApplicationContext(), "服务器异常，请稍后重试！");
                }
                // Reached on every response branch, so the dialog closes whether the request
                // succeeded or not.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResResult<Map<String, Object>>> call, Throwable t) {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    private ArrayList<String> delate = new ArrayList<>();

    /**
     * Returns the index of occurrence number frequency+1 of mark: find("a/b/c", "/", 1) finds the
     * first '/' at 1, then searches from 2 and returns 3.
     */
    private int find(String str, String mark, int frequency) {
        int x = str.indexOf(mark);
        // 循环查找下一次出现的位置
        for (int i = 0; i < frequency; i++) {
            x = str.indexOf(mark, x + 1);
        }
        // 获得最终结果
        return x;
    }

    /**
     * Queue of album picks waiting to be uploaded; upPic takes entries from the front.
     */
    private ArrayList<PhotoUpImageItem> getarralist = new ArrayList<>();

    @Override
    protected void initializeonclick() {
        findViewById(R.id.addpic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_right:
                // An empty result, meaning no block with text or an image path, shows a hint
                // instead of sending a request.
                String mcontent = postContent();
                if (TextUtil.isValidate(mcontent)) {
                    changeShop(mcontent);
                } else {
                    T.showShort(getApplicationContext(), "请编辑宝贝描述！");
                }
                break;
            case R.id.addpic:
                // Both sheet items share sheetItemListener1, which tells them apart by their
                // labels.
                new ActionSheetDialog(this).builder()
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照",
                                ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
                                .addSheetItem("从相册中选择",
                                        ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();
                break;
        }
    }

    /**
     * Sends the product id as "mid" and the HTML from postContent as "detail"; the screen is
     * closed only when the server reports success.
     */
    private void changeShop(String mcontent) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<Map<String, Object>> reqst = new Reqst<Map<String, Object>>();
        Map<String, Object> map = new HashMap<>();
        map.put("mid", shopId);
        map.put("detail", mcontent);
        ReqstInfo info = new ReqstInfo();
        info.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(info);
        reqst.setData(map);
        showLoadingDialog();
        String ms = com.alibaba.fastjson.JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        Call<ResResult<Map<String, Object>>> call = apiService.changeShop(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = com.alibaba.fastjson.JSON.toJSONString(response.body().getData());
                        Log.i("jobnew.jqdiy", ms);
                        T.showShort(getApplicationContext(), "修改成功！");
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
     * Builds the HTML to save. An image block with a path gives <img src='…'/> and a non-empty
     * text block gives an HTML-escaped <p> with newlines written as </br>; each is followed by two
     * </br>. Blocks with no contentType or no content are skipped. For [text "a\nb", image "u"]
     * the result is <p>a</br>b</p></br></br><img src='u'/></br></br>.
     */
    private String postContent() {
        String postcontent = "";
        for (int i = 0; i < data.size(); i++) {
            if (TextUtil.isValidate(data.get(i).contentType)) {
                if (data.get(i).contentType.equals("1")) {
                    if (TextUtil.isValidate(data.get(i).imagepath)) {
                        postcontent = postcontent + "<img src='" +
                                data.get(i).imagepath + "'/></br></br>";
                    }
                } else if (TextUtil.isValidate(data.get(i).txtContent)) {
                    // Escaping comes before the newline replacement, so the </br> added here is
                    // real markup and the user's own angle brackets stay escaped.
                    postcontent = postcontent + "<p>" + TextUtils.htmlEncode(data.get(i).txtContent).replaceAll("\n", "</br>") + "</p></br></br>";
                }
            }
        }
        return postcontent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo file name if the activity is recreated while the camera app is in front,
        // since onActivityResult needs it to find the file.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            Uri uri = null;
            File f = new File(Environment.getExternalStorageDirectory()
                    + "/sdcard/myImage/", localTempImgFileName);
            try {
                // insertImage copies the file into the media store and returns its content Uri as
                // a string, or null. FileNotFoundException means the photo file does not exist.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                uri = inserted == null ? null : Uri.parse(inserted);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (uri != null) {
                // The upload reads the file at its original path; the media store Uri only serves
                // as proof that the photo was written.
                String fileName = Environment.getExternalStorageDirectory()
                        + "/sdcard/myImage/" + localTempImgFileName;
                upPic(fileName);
            }
        }
    }

    /**
     * Shows each block as a row holding both an EditText and an ImageView, with only one of them
     * visible according to contentType. data1 is the same list object as data once setData has
     * been called.
     */
    private class DetatilAdatper extends BaseAdapter {
        ArrayList<BabydescriptBean> data1;
        public void setData(ArrayList<BabydescriptBean> data1) {
            this.data1 = data1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows when the list does not pass isValidate, so a list that was never set
            // draws nothing.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderde viewHolderde1;
            mTouchItemPosition=position;
            // Each row view gets one text watcher when it is created, and updatePosition points it
            // at the row now shown, so a reused field writes into the right entry.
            if (convertView == null) {
                viewHolderde1 = new ViewHolderde();
                convertView = getLayoutInflater().inflate(R.layout.babydescript_item,null);
                viewHolderde1.image  = (ImageView) convertView.findViewById(R.id.image);
                viewHolderde1.txtcontent = (EditText) convertView.findViewById(R.id.txtcontent);
                viewHolderde1.mTextWatcher = new MyTextWatcher();
                viewHolderde1.txtcontent.addTextChangedListener(viewHolderde1.mTextWatcher);
                // updatePosition has to come before setText further down: setText fires
                // afterTextChanged, which writes the text into the entry at the watcher's
                // position.
                viewHolderde1.updatePosition(position);  convertView.setTag(viewHolderde1);
            } else {
                viewHolderde1 = (ViewHolderde) convertView.getTag();
                viewHolderde1.updatePosition(position);
            }
            final BabydescriptBean babydescriptBean = data1.get(position);
            String filepath = babydescriptBean.imagepath;
            // Paths containing a quote mark, as the split-format parse can produce, have quotes
            // and backslashes removed before display.
            if(TextUtil.isValidate(filepath)&&filepath.contains("\"")){
                filepath=filepath.replace("\"","");
                filepath=filepath.replace("\\","");
            }
            // An entry with no contentType leaves visibility unchanged, so a reused row keeps
            // whatever its previous entry set.
            if(TextUtil.isValidate(babydescriptBean.contentType)){
                if(babydescriptBean.contentType.equals("0")){
                    viewHolderde1.txtcontent.setVisibility(View.VISIBLE);
                    viewHolderde1.image.setVisibility(View.GONE);
                }else {
                    viewHolderde1.txtcontent.setVisibility(View.GONE);
                    viewHolderde1.image.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtil.isValidate(filepath)) {
                // Besides the image, the row's position and mDeleteData are passed along; that
                // callback removes the entry above this row.
                GlideUtils.disPlayimageOther(ShopDetailActivity.this, filepath, viewHolderde1.image,viewHolderde1.txtcontent,mDeleteData,position);
            }
            viewHolderde1.txtcontent.setText(TextUtil.isValidate(babydescriptBean.txtContent) ? babydescriptBean.txtContent : "");
            final ViewHolderde finalViewHolderde = viewHolderde1;
            // Backspace pressed in an empty text field deletes the block just above it: in [text,
            // image, empty text] it removes the image and leaves [text, text].
            viewHolderde1.txtcontent.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The text is trimmed, so a field holding only spaces counts as empty.
                    if ( (keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)&& !TextUtil.isValidate(finalViewHolderde.txtcontent.getText().toString().trim())) {
                        if (position!=0){
                            data1.remove(position-1);
                            // data1 and data refer to the same list once setData has run, so the
                            // second remove runs only when the two lists differ.
                            if (data1 != data) data.remove(position-1);
                            String mcontent = com.alibaba.fastjson.JSON.toJSONString(data);
                            Log.i("jobnew.jqdiy", "数据" + mcontent);
                            adapter.setData(data);
                        }
                        // The key is consumed even at position 0, where nothing is removed, so
                        // backspace in an empty first field does nothing.
                        return true;
                    }
                    return false;
                }
            });

            return convertView;
        }
        /**
         * Holds one row's views and the watcher attached to that row's text field.
         */
        class ViewHolderde{
            ImageView image;
            EditText txtcontent;
            MyTextWatcher mTextWatcher;
            public void updatePosition(int position) {
                //让输入监听对应当前项的位置
                mTextWatcher.updatePosition(position);
            }
        }
        /**
         * Copies every change in a row's text field back into the entry at mPosition, so
         * postContent sends what is on screen.
         */
        class MyTextWatcher implements TextWatcher {
            private int mPosition;

            public void updatePosition(int position) {
                mPosition = position;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Since data1 and data are the same list after setData, both lines write the same
                // entry.
                data1.get(mPosition).txtContent =  s.toString() ;
                data.get(mPosition).txtContent= s.toString();
            }
        }
    }
}
