/*
 * Screen where a shop owner uploads a product. It collects up to nine photos in a grid, a title,
 * either a single price and stock or a spec list from a spec screen, postage, a description from a
 * description screen, a shipping region picked on two wheels, and an in-store category. Tapping
 * save runs a chain of checks, then uploads the photos one at a time through AliUploadImage and
 * collects each returned path in qiniuPic. When all paths are in, upShop posts one request and
 * finishes with RESULT_OK. The photo list data is kept ending with a placeholder entry that drives
 * the add tile, and new photos are inserted just before it. Region data is flattened by
 * initProvinceDatas into name arrays and maps that the wheels and showSelectedResult read.
 */
package jobnew.jqdiy.activity.my;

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
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.SharePreHelper;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.orhanobut.logger.Logger;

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
import jobnew.jqdiy.activity.artwork.CommodityDescriptActivity;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.GuigeBottomoneBean;
import jobnew.jqdiy.bean.HangyeBean;
import jobnew.jqdiy.bean.HangyeChangeBean;
import jobnew.jqdiy.bean.SpacetwoBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.view.ScoreDialog;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.view.wheelviewadd.ArrayWheelAdapter;
import jobnew.jqdiy.view.wheelviewadd.OnWheelChangedListener;
import jobnew.jqdiy.view.wheelviewadd.WheelView;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import me.nereo.multi_image_selector.MultiImageSelector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

//上传商品
public class UploadShopActivity extends BaseActivity {

    private ImageView acbar_back_on;

    private TextView acbar_title_on;

    private GridView gridviewp;//商品图片

    private EditText shopname;//商品标题
    private ArrayList<PhotoUpImageItem> data = new ArrayList<PhotoUpImageItem>();
    /**
     * Paths returned by each image upload, in the same order as data; upPic clears it before a
     * run, and upShop copies it into the request and clears it again.
     */
    public ArrayList<String> qiniuPic = new ArrayList<>();
    private View ztlview;
    private TextView action_right_title;

    private TextView twospace;//二级店铺分类
    private TextView hangyetxt;//行业类别
    /**
     * In-store category handed over through MyApplication in onResume; its id is sent as
     * storeLastClassifyId, and save is blocked while it is null.
     */
    private SpacetwoBean spacetwoBean;

    /**
     * Its text switches between the two forms. Empty means a single price and stock from the edit
     * texts; "已编辑" (set on result 819) means the spec list in bottomDat is sent and the
     * price/stock row is hidden.
     */
    private TextView guigeisbianji;//规格标记
    private TextView spms;//商品描述标记

    private LinearLayout kuncunline;//库存，价格布局
    private EditText kucunedittext;//库存
    private EditText danjiaedittext;//单价

    private EditText yunfeiedittext;//运费

    private TextView diqu;//地区
    /**
     * Region picker built once by initPopwindow; the wheel listeners call update on it after they
     * swap adapters.
     */
    private PopupWindow popupWindow;

    private CheckBox ishot;//热销


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_upload_shop);
        SysApplication.getInstance().addActivity(UploadShopActivity.this);
        setImmerseLayout();
        // The region tree comes from the application object and is flattened right after;
        // initPopwindow reads the resulting myearlist, so this must have run before it or that
        // array is still null.
        adresslist = MyApplication.getAdresslist();
        initProvinceDatas();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN slides the window over the keyboard instead of resizing it, so the long form
        // is not reflowed while typing.
        Window window = this.getWindow();
        //设置输入法显示模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one when the activity
        // is reused.
        setIntent(intent);
    }

    @Override
    protected void initializeViews() {
        // The image upload configuration is prepared here, before the save button can start any
        // upload.
        AliUploadImage.INSTANCE.initConfig();
        ztlview = findViewById(R.id.ztlview);
        // On KitKat and later the spacer view is given the status bar height, so the content sits
        // below the immersive status bar set in setContentview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            ztlview.setLayoutParams(layoutParams);
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("上传商品");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);

        action_right_title = (TextView) findViewById(R.id.action_right_title);
        action_right_title.setVisibility(View.VISIBLE);
        action_right_title.setText("保存");
        action_right_title.setOnClickListener(this);
        ishot = (CheckBox)findViewById(R.id.ishot);
        twospace = (TextView) findViewById(R.id.twospace);
        spms = (TextView) findViewById(R.id.spms);

        diqu = (TextView) findViewById(R.id.diqu);
        diqu.setOnClickListener(this);

        kucunedittext = (EditText) findViewById(R.id.kucunedittext);
        danjiaedittext = (EditText) findViewById(R.id.danjiaedittext);
        yunfeiedittext = (EditText) findViewById(R.id.yunfeiedittext);
        // Price and postage accept two decimals and the stock field none; upShop later parses the
        // stock text with Integer.parseInt.
        TextUtil.setEditTextAccuracy(danjiaedittext, 2);
        TextUtil.setEditTextAccuracy(kucunedittext, 0);
        TextUtil.setEditTextAccuracy(yunfeiedittext, 2);

        kuncunline = (LinearLayout) findViewById(R.id.kuncunline);
        guigeisbianji = (TextView) findViewById(R.id.guigeisbianji);
        shopname = (EditText) findViewById(R.id.shopname);
        hangyetxt = (TextView) findViewById(R.id.hangyetxt);
        gridviewp = (GridView) findViewById(R.id.gridviewp);
        gridviewp.setVerticalSpacing(20);
        // An empty BitmapDrawable as selector removes the default pressed highlight on grid items.
        gridviewp.setSelector(new BitmapDrawable());
        gridviewp.setAdapter(adapter);

        PublicNet.getQitoken();//获取7牛的token

        initPopwindow();
        //如果本地有过发货地址   使用
        String addString = SharePreHelper.getIns().getShrepreValue("sendaddress", "");
        // The last chosen region is restored from preferences. The label is filled only when both
        // text and id are present, so diqiId can hold a value while the label stays empty, and
        // save then stops at the region check.
        diqiId = SharePreHelper.getIns().getShrepreValue("seddiqiid", "");
        if (TextUtil.isValidate(addString) && TextUtil.isValidate(diqiId)) {
            diqu.setText(addString);
        }

    }
    /**
     * Confirms the wheel choice. The wheel indexes are applied back to adresslist, which works
     * because myearlist and each city array were built in adresslist order. Entries whose id is
     * "-1" are refused at province or city level. Example: province wheel at 2 and city wheel at 0
     * give address = stringyear + stringmonth and diqiId = adresslist.get(2).list.get(0).id. Both
     * are saved under "sendaddress" and "seddiqiid", the keys initializeViews reads.
     */
    private  void   showSelectedResult(){
        if (TextUtil.isValidate(adresslist)) {
            if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).id) && adresslist.get(wv_1.getCurrentItem()).id.equals("-1")) {
                com.dalteza.utils.T.showShort(getApplicationContext(), "请选择具体省！");
            } else{
             // The city check runs only when the chosen province has a city list; a province
             // without cities skips it.
             if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list) && TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list.get(wv_2.getCurrentItem()).id) && adresslist.get(wv_1.getCurrentItem()).list.get(wv_2.getCurrentItem()).id.equals("-1")) {
                    com.dalteza.utils.T.showShort(getApplicationContext(), "请选择具体城市！");
                 }else{
                        String address = "";
                        address = address + stringyear;
                 // For a province without cities only its name is used, and diqiId keeps whatever
                 // it held before, from preferences or an earlier pick.
                 if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list)) {
                     address = address + stringmonth  ;
                     diqiId = adresslist.get(wv_1.getCurrentItem()).list.get(wv_2.getCurrentItem()).id;
                 }
                                              //保存地址
                        SharePreHelper.getIns().saveShrepreValue("sendaddress", address);
                        SharePreHelper.getIns().saveShrepreValue("seddiqiid", diqiId);
                        diqu.setText(address);

                       }

                   }

        } else {
            // With no region data, a message is shown and Apiconfig.getAddress is called to load
            // the data again.
            com.dalteza.utils.T.showShort(getApplicationContext(), "数据异常，请稍后重试！");
            Apiconfig.getAddress();
        }
    }
    /**
     * Builds the two-wheel picker: wheel one lists provinces from myearlist, and wheel two lists
     * the cities of the current province from mmonthlist. The starting stringyear and stringmonth
     * come from the wheels' starting positions. Missing data falls back to "" and a one-item blank
     * city list, so the picker can still be built from an empty tree.
     */
    private void initPopwindow() {
        View view = getLayoutInflater().inflate(R.layout.upshop_add_popwindow, null);
        TextView tv_date_cancle = (TextView) view.findViewById(R.id.tv_date_cancle);
        TextView tv_date_sure = (TextView) view.findViewById(R.id.tv_date_sure);
        ImageView outside = (ImageView) view.findViewById(R.id.outside);
        wv_1 = (WheelView) view.findViewById(R.id.wv_1);
        wv_2 = (WheelView) view.findViewById(R.id.wv_2);

        // Turning the province wheel rebuilds the city wheel from its first item; turning the city
        // wheel only refreshes stringmonth.
        wv_1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
                popupWindow.update();
            }
        });
        wv_2.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
                popupWindow.update();
            }
        });
        wv_1.setVisibleItems(7);
        wv_2.setVisibleItems(7);
        wv_1.setViewAdapter(new ArrayWheelAdapter<String>(this, myearlist));
        // With a zero-length myearlist, index 0 would be out of range, which is why the next step
        // checks the length before reading.
        int pCurrent = wv_1.getCurrentItem();
        // 地区数据可能尚未加载
        stringyear = myearlist.length > pCurrent ? myearlist[pCurrent] : "";

        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wv_2.setCurrentItem(0);
        int pCurrent2 = wv_2.getCurrentItem();
        // When the province has no cities, stringmonth keeps the value set by initProvinceDatas.
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[pCurrent2];
        }

        String[] areas = mdaylist.get(stringmonth);

        if (areas == null) {
            areas = new String[]{""};
        }

        // Full-screen popup; a background drawable together with outside touchable and focusable
        // lets outside touches and the back key close it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        tv_date_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_date_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed first and the choice applied after, so a refused choice
                // shows its message with the popup already closed and the user must reopen it.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    showSelectedResult();
                }
            }
        });
        outside.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();

                }
            }
        });

    }


    /**
     * Updates the selected city name from the city wheel
     */
    private void updateAreas() {
        // Reads the selected city name into stringmonth from the current province's city array;
        // the district array looked up afterwards stays local.
        int pCurrent = wv_2.getCurrentItem();
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[pCurrent];
        }
        String[] areas = mdaylist.get(stringmonth);

        if (areas == null) {
            areas = new String[]{""};
        }
    }

    /**
     * Updates the city wheel depending on current province
     */
    private void updateCities() {
        // Indexes myearlist directly, relying on it matching the adapter set on wheel one in
        // initPopwindow.
        int pCurrent = wv_1.getCurrentItem();
        stringyear = myearlist[pCurrent];
        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // The city wheel goes back to item 0 so its index is valid for the new, possibly shorter,
        // city array before updateAreas reads it.
        wv_2.setCurrentItem(0);
        updateAreas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Photos chosen elsewhere in the app come back through MyApplication; the slot is cleared
        // right after reading so a later resume does not add them again.
        ArrayList<PhotoUpImageItem> getarralist = new ArrayList<>();
        getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            MyApplication.setSelectImages(null);
            // Example: 7 photos plus the placeholder (size 8) and 5 new ones give 8 + 5 = 13 > 10,
            // so the warning shows; the loop inserts two, reaches size 10 and stops.
            if (data.size() + getarralist.size() > 10) {
                T.showShort(getApplicationContext(), "上传商品最多上传9张照片,其余照片将不上传！");
            }
            for (int i = 0; i < getarralist.size(); i++) {
                // Inserting at size-1 keeps the "addpic" placeholder as the last entry.
                data.add(data.size() - 1, getarralist.get(i));
                if (data.size() == 10) {
                    break;
                }
            }
            adapter.setList(data);
        }
        // The in-store category uses the same one-shot hand-off: it is read, cleared, then shown
        // in twospace.
        SpacetwoBean spacetwoBean1 = MyApplication.getSpacetwoBean();
        if (spacetwoBean1 != null) {
            MyApplication.setSpacetwoBean(null);
            spacetwoBean = spacetwoBean1;
            twospace.setText(TextUtil.isValidate(spacetwoBean.name) ? spacetwoBean.name : "");
        }

    }

    @Override
    protected void initializeData() {
        // Resets data to the lone placeholder, so the grid starts with only the add tile and
        // data.size()==1 means no photo yet.
        data.clear();
        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
        // "addpic" only marks the entry. The adapter draws the add icon by position, not from this
        // path, and upPicStep stops before reaching this index.
        photoUpImageItem.setImagePath("addpic");
        data.add(photoUpImageItem);
        adapter.setList(data);
    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.shopguige).setOnClickListener(this);
        findViewById(R.id.storefl).setOnClickListener(this);
        findViewById(R.id.hangyeleibie).setOnClickListener(this);
        findViewById(R.id.shopmiaoshu).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Handles the action bar, save and the form rows; each check under save shows a message
        // and stops at the first field that fails.
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.action_right_title:
                if (MyApplication.getLoginUserBean() == null) {
                    T.showShort(getApplicationContext(), "请先登录！");
                    startActivity(LogingActivity.class);
                } else {
                    if (!TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                        T.showShort(getApplicationContext(), "请先开设店铺！");
                    } else {

                        // Size 1 means only the placeholder, so no photo has been chosen.
                        if (data.size() == 1) {
                            T.showShort(getApplicationContext(), "请选择商品图片！");
                        } else {
                            if (!TextUtil.isValidate(shopname.getText().toString().trim())) {
                                T.showShort(getApplicationContext(), "请输入商品标题！");
                            } else {
                                // Without specs, price, stock and postage are all required; with
                                // specs only postage is, since price and stock come from
                                // bottomDat. Both paths then need a description, a region and an
                                // in-store category before upPic starts the upload.
                                if (!TextUtil.isValidate(guigeisbianji.getText().toString().trim())) {
                                    if (!TextUtil.isValidate(danjiaedittext.getText().toString())) {
                                        T.showShort(getApplicationContext(), "请输入单价！");
                                    } else if (!TextUtil.isValidate(kucunedittext.getText().toString())) {
                                        T.showShort(getApplicationContext(), "请输入库存！");
                                    } else {
                                        if (!TextUtil.isValidate(yunfeiedittext.getText().toString())) {
                                            T.showShort(getApplicationContext(), "请输入运费！");
                                        } else {
                                            if (!TextUtil.isValidate(babyString)) {
                                                T.showShort(getApplicationContext(), "请编辑宝贝描述！");
                                            } else {
                                                if (!TextUtil.isValidate(diqu.getText().toString())) {
                                                    T.showShort(getApplicationContext(), "请选择发货地区！");
                                                } else {
                                                    if(spacetwoBean == null){
                                                        T.showShort(getApplicationContext(), "请选择店铺内分类！");
                                                    }else{
                                                        //上传商品啊
                                                        upPic();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (!TextUtil.isValidate(yunfeiedittext.getText().toString())) {
                                        T.showShort(getApplicationContext(), "请输入运费！");
                                    } else {
                                        if (!TextUtil.isValidate(babyString)) {
                                            T.showShort(getApplicationContext(), "请编辑宝贝描述！");
                                        } else {
                                            if (!TextUtil.isValidate(diqu.getText().toString())) {
                                                T.showShort(getApplicationContext(), "请选择发货地区！");
                                            } else {
                                                if(spacetwoBean == null){
                                                    T.showShort(getApplicationContext(), "请选择店铺内分类！");
                                                }else{
                                                    //上传商品啊
                                                    upPic();
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }

                    }
                }
                break;
            case R.id.shopguige:
                if (MyApplication.getLoginUserBean() == null) {
                    T.showShort(getApplicationContext(), "请先登录！");
                    startActivity(LogingActivity.class);
                    break;
                }
                // The spec screen receives the user's industry classify value as "hyids", and its
                // answer comes back in onActivityResult under 819.
                startActivityForResult(new Intent(getApplicationContext(), ChoiceshopguigeActivity.class).
                        putExtra("hyids", MyApplication.getLoginUserBean().getIndustryClassify()), 819);
                break;
            // The picker opens only when region data exists; otherwise a message shows and the
            // data is requested again.
            case R.id.diqu:
                //选择地区
                if(TextUtil.isValidate(adresslist)) {
                    if(popupWindow != null){
                        popupWindow.showAtLocation(diqu, Gravity.BOTTOM, 0, 0);
                    }
                }else{
                    T.showShort(getApplicationContext(),"地区数据异常！");
                    Apiconfig.getAddress();//获取地区
                }
                break;
            case R.id.shopmiaoshu:
                // Passing the existing text lets the description screen open with it; the result
                // returns under 519.
                if (TextUtil.isValidate(babyString)) {
                    startActivityForResult(new Intent(getApplicationContext(), CommodityDescriptActivity.class).
                            putExtra("babyString", babyString), 519);
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), CommodityDescriptActivity.class), 519);
                }
                break;
            case R.id.storefl:
                // Started without a result code; this screen reads a category from MyApplication
                // in onResume rather than from an activity result.
                if (MyApplication.getLoginUserBean() == null || !TextUtil.isValidate(MyApplication.getLoginUserBean().storeId)) {
                    T.showShort(getApplicationContext(), "请先登录开设店铺！");
                } else {
                    startActivity(new Intent(getApplicationContext(), ShopspecActivity.class).putExtra("type", "shop"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Grid adapter over data. The last position is the add tile, and every other position shows a
     * local photo with a delete button.
     */
    private BaseListAdapter<PhotoUpImageItem> adapter = new BaseListAdapter<PhotoUpImageItem>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bbs_fragment_gridview_item, null);
            }

            ImageView bbspic = ViewHolder.get(convertView, R.id.bbspic);
            ImageView delate = ViewHolder.get(convertView, R.id.delate);

            if (position == (mAdapterDatas.size() - 1)) {
                GlideUtils.disPlayimageOther(UploadShopActivity.this, R.mipmap.icon_upshop_add, bbspic);
                // When data holds 10 entries (nine photos), the add tile is hidden.
                if (data.size() == 10) {
                    bbspic.setVisibility(View.GONE);
                }
                delate.setVisibility(View.GONE);
            } else {
                GlideUtils.disPlayimageOther(UploadShopActivity.this, Uri.parse("file://" + mAdapterDatas.get(position).getImagePath()), bbspic);
                delate.setVisibility(View.VISIBLE);
            }

            // Only the add tile reacts to taps; photo tiles ignore them. position is captured when
            // the row is bound, so the handlers act on that index until the adapter redraws.
            bbspic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == (mAdapterDatas.size() - 1)) {
                        if (data.size() == 10) {
                            T.showLong(getApplicationContext(), "商品最多上传9张照片,详情请到宝贝描述添加！");
                        } else {
                            showDialogsPhoto();
                        }
                    }

                }
            });

            delate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the captured index and rebinds. The placeholder cannot
                    // be removed because its delete button is hidden.
                    data.remove(position);
                    adapter.setList(data);
                }
            });
            return convertView;
        }
    };

    /**
     * Builds the product request from the form and the uploaded paths. It runs once upPicStep has
     * collected one path per photo, and it resets qiniuPic and uppicid so the next save starts
     * again from the first photo.
     */
    private void upShop() {
        ReqstNew<Map<String, Object>> reqst = new ReqstNew<>();
        Map<String, Object> map = new HashMap<>();
        map.put("name", shopname.getText().toString());
        String[] mpic = new String[qiniuPic.size()];
        for (int i = 0; i < qiniuPic.size(); i++) {
            mpic[i] = qiniuPic.get(i);
        }
        qiniuPic.clear();
        uppicid = 0;

        // Sends "1" when the hot checkbox is ticked, otherwise "0".
        if(ishot.isChecked()){
            map.put("hot","1");
        }else{
            map.put("hot","0");
        }
        map.put("imgs",mpic);

        map.put("storeLastClassifyId", spacetwoBean.id);

        // industryClassifyId, storeId and the request's userId all come from the login bean; the
        // save handler has already checked that the bean is non-null and has a storeId.
        map.put("industryClassifyId", MyApplication.getLoginUserBean().getIndustryClassify());
        map.put("areaId", diqiId);
        map.put("storeId", MyApplication.getLoginUserBean().storeId );
        map.put("detail",babyString);
        map.put("postage",yunfeiedittext.getText().toString());

        // Same switch as in onClick: a single inventory and price when no spec was edited,
        // otherwise one map per bottomDat row with detailIds, alia, inventory, price and specIds.
        if(!TextUtil.isValidate(guigeisbianji.getText().toString().trim())) {
            map.put("inventory", Integer.parseInt(kucunedittext.getText().toString()));
            map.put("price",danjiaedittext.getText().toString());
        }else{
            ArrayList<Map<String,String>> guige = new ArrayList<Map<String,String>>();
            for (int i = 0; i < bottomDat.size(); i++) {
                Map<String,String> map1 = new HashMap<>();
                map1.put("detailIds",bottomDat.get(i).pjids);
                map1.put("alia",bottomDat.get(i).pjname);
                map1.put("inventory",bottomDat.get(i).inputKucun);
                map1.put("price",bottomDat.get(i).inputDanjia);
                map1.put("specIds",bottomDat.get(i).pjgroupids);
                guige.add(map1);
            }
            map.put("specList",guige);
        }


        ReqstInfoNew reqstInfo = new ReqstInfoNew();
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(map);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        // On success the caller receives RESULT_OK and the screen closes. On failure only the
        // loading dialog closes, so the form keeps its data and save can be tapped again.
        ApiConfigSingletonNew.getApiconfig().upShops(reqst).enqueue(new ResultHolderNew<Map<String, Object>>(UploadShopActivity.this) {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(stringObjectMap));
                T.showShort(getApplicationContext(),"上传商品成功。");
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
                T.showShort(getApplicationContext(), "连接超时，请稍后重试！");
            }
        });
    }

    /**
     * Shows the choose-source dialog. The album path opens the multi-image selector under 840, and
     * the camera path starts a capture under 110; each checks its permission first and requests it
     * when missing. When no SD card is found, the dialog stays shown but the method returns before
     * any button is wired.
     */
    private void showDialogsPhoto() {
        final ScoreDialog dialog = new ScoreDialog(UploadShopActivity.this, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        // 检测sd是否可用
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(UploadShopActivity.this, UploadShopActivity.this.getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
            return;
        }
        // 打开手机相册
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                boolean dj = false;
                PackageManager pm = getPackageManager();
                // The permission state is read through PackageManager for the named package.
                int permission = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "jobnew.jqdiy");
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    dj = true;
                } else {
                    dj = false;
                }
                if (dj) {
                    // The selector count is 10 minus data.size(): size 1 (no photos) allows 9,
                    // size 4 allows 6 and size 10 allows 0. The starting 5 is used only for sizes
                    // outside 1 to 10.
                    int maxNumber = 5;
                    if (data.size() == 1) {
                        maxNumber = 9;
                    } else if (data.size() == 2) {
                        maxNumber = 8;
                    } else if (data.size() == 3) {
                        maxNumber = 7;
                    } else if (data.size() == 4) {
                        maxNumber = 6;
                    } else if (data.size() == 5) {
                        maxNumber = 5;
                    } else if (data.size() == 6) {
                        maxNumber = 4;
                    } else if (data.size() == 7) {
                        maxNumber = 3;
                    } else if (data.size() == 8) {
                        maxNumber = 2;
                    } else if (data.size() == 9) {
                        maxNumber = 1;
                    }else if (data.size()==10){
                        maxNumber = 0;
                    }

                    // Runs in multi-select mode without a camera tile; the results arrive as
                    // "select_result" under 840.
                    MultiImageSelector.create(UploadShopActivity.this)
                            .showCamera(false) // show camera or not
                            .count(maxNumber) // max select image amount
                            .multi() // multi mode
                            .start(UploadShopActivity.this, 840);

                } else {
                    ActivityCompat.requestPermissions(UploadShopActivity.this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }


            }
        });


        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    boolean dj = false;
                    PackageManager pm = getPackageManager();
                    int permission = pm.checkPermission("android.permission.CAMERA",
                            "jobnew.jqdiy");
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        dj = true;
                    } else {
                        dj = false;
                    }
                    if (dj) {
                        DateFormat df = new DateFormat();
                        // A timestamp file name. It is kept in a field and saved in
                        // onSaveInstanceState because onActivityResult rebuilds the same path when
                        // the camera returns.
                        localTempImgFileName = "" + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // The directory is the external storage root plus "/sdcard/myImage/"
                            // and is created on first use; onActivityResult builds the identical
                            // path.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            Uri u = null;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(UploadShopActivity.this, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                u = Uri.fromFile(f);
                            }
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(UploadShopActivity.this,
                                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindows = dialog.getWindow();
        dialogWindows.setWindowAnimations(R.style.dialog_more_style);
    }

    private String localTempImgFileName;

    /**
     * Decodes a photo at reduced size in two passes. The first pass has inJustDecodeBounds set, so
     * it reads only the dimensions and returns null. The second opens the file again and decodes
     * with inSampleSize 4, so a 4000x3000 image comes out as 1000x750.
     */
    private Bitmap yasuopaizhao(String filepathjpg) throws IOException {

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(filepathjpg)));
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bmp = BitmapFactory.decodeStream(in, null, options);
        in.close();

        BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(new File(filepathjpg)));
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeStream(in2, null, options);
        if (in2 != null)
            in2.close();
        return bmp;
    }


    /**
     * Adapter for the industry attribute rows in hychangList. types "one" is free text, "down" a
     * single choice and "checkbox" a multiple choice; each row shows fillcontent or a hint, and
     * the divider is hidden on the last row.
     */
    private BaseListAdapter<HangyeChangeBean> hangyeAdapter = new BaseListAdapter<HangyeChangeBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.changehangye_get_item, null);
            }
            final HangyeChangeBean hangyeChangeBean = mAdapterDatas.get(position);
            View botomline = ViewHolder.get(convertView, R.id.botomline);
            TextView typename = ViewHolder.get(convertView, R.id.typename);
            TextView typecontenttxt = ViewHolder.get(convertView, R.id.typecontenttxt);
            typename.setText(TextUtil.isValidate(hangyeChangeBean.name) ? hangyeChangeBean.name : "");

            if (position == (mAdapterDatas.size() - 1)) {
                botomline.setVisibility(View.GONE);
            } else {
                botomline.setVisibility(View.VISIBLE);
            }

            if (TextUtil.isValidate(hangyeChangeBean.types)) {
                if (hangyeChangeBean.types.equals("one")) {//输入填空
                    if (TextUtil.isValidate(hangyeChangeBean.isChoice) && hangyeChangeBean.isChoice.equals("true")) {
                        typecontenttxt.setVisibility(View.VISIBLE);
                        if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                            typecontenttxt.setText(hangyeChangeBean.fillcontent);
                        } else {
                            typecontenttxt.setHint("(必填)");
                        }

                    } else {
                        typecontenttxt.setVisibility(View.VISIBLE);
                        if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                            typecontenttxt.setText(hangyeChangeBean.fillcontent);
                        } else {
                            typecontenttxt.setHint("(非必填)");
                        }
                    }
                } else if (hangyeChangeBean.types.equals("down")) {//下拉框
                    typecontenttxt.setVisibility(View.VISIBLE);
                    if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                        typecontenttxt.setText(hangyeChangeBean.fillcontent);
                    } else {
                        typecontenttxt.setHint("(可选)");
                    }

                } else if (hangyeChangeBean.types.equals("checkbox")) {//复选框
                    typecontenttxt.setVisibility(View.VISIBLE);
                    if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                        typecontenttxt.setText(hangyeChangeBean.fillcontent);
                    } else {
                        typecontenttxt.setHint("(可选)");
                    }

                }
            }
            typecontenttxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "one" row is edited in a popup that writes the text straight into
                    // hychangList at this position. "down" and "checkbox" rows open
                    // ChoicehangyeTypeActivity under 919, passing the row's type, position and id.
                    if (hangyeChangeBean.types.equals("one")) {
                        final PopupWindow popupWindow;//文本popupwindow
                        View popview = getLayoutInflater().inflate(R.layout.list_item_edittextpop2, null);
                        final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                        TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                        TextView queren = (TextView) popview.findViewById(R.id.queren);
                        ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                        inputeditext.setMaxLines(9);
                        inputeditext.setHint("请输入");
                        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        quxiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        queren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty or blank input leaves the popup open and the row
                                // unchanged.
                                if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {

                                    if (TextUtil.isValidate(hangyeChangeBean.types) && hangyeChangeBean.types.equals("one")) {
                                        // fillid is set to the attribute's own id, pairing the
                                        // typed text with its row.
                                        hychangList.get(position).fillcontent = inputeditext.getText().toString().trim();
                                        hychangList.get(position).fillid = mAdapterDatas.get(position).id;
                                        if (TextUtil.isValidate(hychangList.get(position).fillcontent)) {
                                        }
                                        hangyeAdapter.setList(hychangList);
                                        Log.i("jobnew.jqdiy", "编辑》" + position + "{}" + hychangList.get(position).fillcontent);
                                    }
                                    popupWindow.dismiss();
                                }
                            }
                        });
                        outimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    } else if (hangyeChangeBean.types.equals("down")) {//单选下拉
                        startActivityForResult(new Intent(getApplicationContext(), ChoicehangyeTypeActivity.class).
                                putExtra("isduoxuan", hangyeChangeBean.types).putExtra("position", position + "").
                                putExtra("requiementsId", hangyeChangeBean.id), 919);
                    } else if (hangyeChangeBean.types.equals("checkbox")) {//多选下拉
                        startActivityForResult(new Intent(getApplicationContext(), ChoicehangyeTypeActivity.class).
                                putExtra("isduoxuan", hangyeChangeBean.types).putExtra("position", position + "").
                                putExtra("requiementsId", hangyeChangeBean.id), 919);
                    }
                }
            });
            return convertView;

        }
    };
    /**
     * Attribute rows loaded by getShuxing and edited through hangyeAdapter.
     */
    private ArrayList<HangyeChangeBean> hychangList = new ArrayList<>();
    private HangyeBean hyId;

    /**
     * Starts one upload run: it bumps the generation counter, resets the index and the collected
     * paths, then sends the first photo.
     */
    private void upPic() {
        upPicGen++;
        uppicid = 0;
        qiniuPic.clear();
        upPicStep(upPicGen);
    }

    /**
     * Uploads data[uppicid]. The callback appends the returned path, then either recurses for the
     * next index or, once the path count equals data.size()-1 (every photo, placeholder excluded),
     * calls upShop. Example with three photos: size is 4, uploads run at 0, 1 and 2, and the third
     * path triggers upShop. The uploads run one after another, so qiniuPic keeps the grid order.
     */
    private void upPicStep(final int gen) {
        AliUploadImage.INSTANCE.upImage(this, data.get(uppicid).getImagePath(), new Action1<String>() {
            @Override
            public void call(String filepath) {
                // A callback from an older run, whose gen no longer equals upPicGen (for example
                // after a second tap on save), is dropped so it cannot add a path to the new run.
                if (gen != upPicGen) {
                    return;
                }
                qiniuPic.add(filepath);
                if (qiniuPic.size() == data.size() - 1) {
                    upShop();
                } else {
                    uppicid++;
                    upPicStep(gen);
                }
            }
        });
    }

    /**
     * Index into data of the photo being uploaded.
     */
    private int uppicid = 0;
    /**
     * Counts upload runs; each call to upPic increments it.
     */
    private int upPicGen = 0;

    /**
     * Spec rows returned by the spec screen under 819; emptied when that screen answers without
     * "yes".
     */
    private ArrayList<GuigeBottomoneBean> bottomDat = new ArrayList<>();
    /**
     * Description text from the description screen (result 519); save requires it, and it is sent
     * as "detail".
     */
    private String babyString;
    private boolean isGetAddress = false;
    /**
     * Region id sent as "areaId"; set from preferences at start and from the city picked in
     * showSelectedResult.
     */
    private String diqiId;//地区id

    /**
     * Posts the industry ids and, on a successful body, replaces hychangList with the parsed
     * "list" entry. A business error shows the first header error, while an HTTP error or a
     * network failure shows a fixed message. The loading dialog is closed when the response or the
     * failure is handled.
     */
    private void getShuxing(String hyids) {//获取属性
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<>();
        reqst.setData(hyids);
        showLoadingDialog();
        Call<ResResult<Map<String, Object>>> call = apiService.hangyegetShuxing(reqst);
        String ms = JSON.toJSONString(reqst);
        Log.i("jobnew.jqdiy", "请求参数》" + ms);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        hychangList = (ArrayList<HangyeChangeBean>) JSON.parseArray(ms, HangyeChangeBean.class);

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
     * Province names in adresslist order, shown on wheel one.
     */
    protected String[] myearlist;
    protected WheelView wv_2;
    protected WheelView wv_1;
    private ArrayList<AddressBean> adresslist;
    /**
     * mmonthlist maps a province name to its city names, and mdaylist maps a city name to its
     * district names. Keys are names, so two entries with the same name share one slot and the
     * later one wins.
     */
    protected Map<String, String[]> mmonthlist = new HashMap<String, String[]>();
    protected Map<String, String[]> mdaylist = new HashMap<String, String[]>();
    /**
     * Maps a district name to its parentId.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * stringyear and stringmonth hold the province and city names currently selected on the
     * wheels; stringday and mCurrentZipCode are only seeded with the first district's values in
     * initProvinceDatas.
     */
    protected String stringyear = "";
    protected String stringmonth = "";
    protected String stringday = "";
    protected String mCurrentZipCode = "";


    /**
     * Flattens adresslist into myearlist, mmonthlist, mdaylist and mZipcodeDatasMap. It also seeds
     * the current names with the first province, its first city and that city's first district.
     * Empty data leaves myearlist as a zero-length array, which initPopwindow checks before
     * indexing. Any Throwable is caught and printed, and whatever was filled so far is kept.
     */
    protected void initProvinceDatas() {
        try {
            //解析数据
            if (TextUtil.isValidate(adresslist)) {
                stringyear = adresslist.get(0).areaName;
                List<AddressBean> monthli = adresslist.get(0).list;
                if (TextUtil.isValidate(monthli)) {
                    stringmonth = monthli.get(0).areaName;
                    List<AddressBean> dayli = monthli.get(0).list;
                    if (TextUtil.isValidate(dayli)) {
                        stringday = dayli.get(0).areaName;
                        mCurrentZipCode = dayli.get(0).parentId;
                    }
                }
            }
            if (TextUtil.isValidate(adresslist)) {
                myearlist = new String[adresslist.size()];
                // 所有省
                for (int i = 0; i < adresslist.size(); i++) {
                    myearlist[i] = adresslist.get(i).areaName;
                    // 遍历所有城市
                    if (TextUtil.isValidate(adresslist.get(i).list)) {
                        // A province without a city list gets no mmonthlist entry, so lookups for
                        // it return null and the callers fall back to a blank list.
                        List<AddressBean> month = adresslist.get(i).list;
                        String[] cityNames = new String[month.size()];
                        for (int j = 0; j < month.size(); j++) {
                            cityNames[j] = month.get(j).areaName;
                            // 遍历市下面的所有区/县的数据
                            if (TextUtil.isValidate(month.get(j).list)) {
                                List<AddressBean> districtList = month.get(j).list;
                                String[] distrinctNameArray = new String[districtList.size()];
                                AddressBean[] distrinctArray = new AddressBean[districtList.size()];
                                for (int k = 0; k < districtList.size(); k++) {
                                    AddressBean districtModel = new AddressBean();
                                    districtModel.areaName = districtList.get(k).areaName;
                                    districtModel.parentId = districtList.get(k).parentId;
                                    // A copy AddressBean is built for each district, carrying only
                                    // its name and parentId.
                                    mZipcodeDatasMap.put(districtList.get(k).areaName, districtList.get(k).parentId);
                                    distrinctArray[k] = districtModel;
                                    distrinctNameArray[k] = districtModel.areaName;
                                }
                                // 市-区/县的数据，保存到mdaylist中
                                mdaylist.put(cityNames[j], distrinctNameArray);
                            }
                        }
                        // 省-市的数据，保存到mmonthlist中
                        mmonthlist.put(adresslist.get(i).areaName, cityNames);
                    }
                }
            } else {
                myearlist = new String[0];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation while the camera app is in front;
        // onActivityResult needs it to find the photo.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the name so it is back before onActivityResult handles request 110.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Request codes: 110 camera, 819 spec screen, 519 description, 840 album selector. The
        // branches test the request code and the returned data, not arg1.
        super.onActivityResult(arg0, arg1, arg2);
        if (arg0 == 110) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);
            try {
                // The captured file is added to the media store. A null result, or a
                // FileNotFoundException when no file was written, means no photo is added.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),
                        f.getAbsolutePath(), null, null);
                Uri u = inserted == null ? null : Uri.parse(inserted);
                if (u != null) {
                    String fileName = Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName;

                    PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                    photoUpImageItem.setImagePath(fileName);
                    // The photo is added only while data has at most 9 entries, so the grid stays
                    // within nine photos plus the placeholder.
                    if (data.size() <= 9) {
                        data.add(data.size() - 1, photoUpImageItem);
                    }

                    adapter.setList(data);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (arg0 == 819) {
            if (arg2 != null) {
                String choice = arg2.getStringExtra("choice");
                // "yes" means specs were edited: the label is set, the price/stock row is hidden
                // and bottomDat is replaced. Any other answer that carries data restores the
                // single price/stock form.
                if (TextUtil.isValidate(choice) && choice.equals("yes")) {
                    guigeisbianji.setText("已编辑");
                    kuncunline.setVisibility(View.GONE);
                    bottomDat = (ArrayList<GuigeBottomoneBean>) arg2.getSerializableExtra("bottomlist");
                } else {
                    guigeisbianji.setText("");
                    kuncunline.setVisibility(View.VISIBLE);
                    bottomDat.clear();
                }
            }
        } else if (arg0 == 519) {//商品描述
            if (arg2 != null) {
                spms.setText("已编辑");
                // Any non-null result marks the description as edited and takes the "intent" extra
                // as its text.
                babyString = arg2.getStringExtra("intent");
            }
        } else if (arg0 == 840) {
            if (arg2 != null) {
                // Paths are inserted before the placeholder with no size check here; the limit
                // rests on the count given to the selector in showDialogsPhoto.
                if (TextUtil.isValidate(arg2.getStringArrayListExtra("select_result"))) {
                    List<String> paths = arg2.getStringArrayListExtra("select_result");
                    for (int i = 0; paths.size() > i; i++) {
                        PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                        photoUpImageItem.setImagePath(paths.get(i));
                        data.add(data.size() - 1, photoUpImageItem);
                    }
                    adapter.setList(data);
                }
            }
        }

    }


}
