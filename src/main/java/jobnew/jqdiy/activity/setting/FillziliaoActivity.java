/*
 * Collects a store profile and submits it: logo, name, province/city/district, detailed address,
 * store type, industry category with its attribute values, description, shop photos and an
 * optional recorded video. The region comes from a three-wheel popup fed by the cached address
 * tree plus an overseas list fetched in getOverseas, and only a confirmed choice is sent. Tapping
 * the confirm icon validates the form and copies the logo and photo paths into upData; upPic
 * uploads them one by one, upVideo and upVideoPic follow when a video exists, and the last
 * callback calls postStoreinfo. The fields picData, upData, qiniuPic and uppicid carry that
 * chain's state, and onResume reloads the type list and the credentials that upAvder needs.
 */
package jobnew.jqdiy.activity.setting;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
import com.dalteza.activity.BaseHidesoftActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import com.dalteza.view.ActionSheetDialog;
import com.maiml.wechatrecodervideolibrary.recoder.WechatRecoderActivity;
import com.orhanobut.logger.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.UUID;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.GetSTSBean;
import jobnew.jqdiy.activity.loging.LogingActivity;
import jobnew.jqdiy.activity.my.ChoicehangyeTypeActivity;
import jobnew.jqdiy.activity.my.UpshopHangyeActivity;
import jobnew.jqdiy.activity.sendneed.ChoiceAddressActivity;
import jobnew.jqdiy.bean.AddressBean;
import jobnew.jqdiy.bean.ForeignMapInfo;
import jobnew.jqdiy.bean.ForeignMapListInfo;
import jobnew.jqdiy.bean.HangyeBean;
import jobnew.jqdiy.bean.HangyeChangeBean;
import jobnew.jqdiy.bean.IndustryListInfo;
import jobnew.jqdiy.bean.LoginUserBean;
import jobnew.jqdiy.net.APIService;
import jobnew.jqdiy.net.Apiconfig;
import jobnew.jqdiy.net.PublicNet;
import jobnew.jqdiy.net.Reqst;
import jobnew.jqdiy.net.ResResult;
import jobnew.jqdiy.net.RetrofitManager;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.util.selectpicture.ImageSelector;
import jobnew.jqdiy.view.BaseTwoDialog;
import jobnew.jqdiy.view.NoScrollGridView;
import jobnew.jqdiy.view.ScoreDialog;
import jobnew.jqdiy.view.photochoice.PhotoUpImageItem;
import jobnew.jqdiy.view.wheelviewadd.ArrayWheelAdapter;
import jobnew.jqdiy.view.wheelviewadd.OnWheelChangedListener;
import jobnew.jqdiy.view.wheelviewadd.WheelView;
import jobnew.jqdiy.wedgit.ali.AliUploadImage;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * The activity is the click listener for its own views: initializeViews and initializeonclick
 * register this, and onClick dispatches on the view id.
 */
public class FillziliaoActivity extends BaseHidesoftActivity {



    /**
     * Request code for the recorder screen; onActivityResult reads "video_path" and "video_time"
     * from the result under this code.
     */
    private static final int REQ_CODE = 10001;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    /**
     * The store logo preview. Both this view and the storelogolin row open the same take-or-pick
     * action sheet.
     */
    private ImageView storepic;//店铺头像
    private EditText storename;//店铺名称
    private TextView diqu;//所在地区
    private TextView txt_fillziliao_type;//类别
    private TextView txt_industry_category;//行业类别
    private EditText detailaddress;//详细地址
    private EditText storedescript;//店铺简介
    /**
     * Thumbnail of the recorded video. It and the play button swap places with videoView while a
     * clip plays.
     */
    private ImageView videopic;//图片
    private VideoView videoView;//播放视频
    private ImageView playvideo;//播放
    private NoScrollGridView picgridview;//店铺展示
    /**
     * The region popup. It stays null until getOverseas succeeds, so the diqu click shows nothing
     * before then.
     */
    private PopupWindow popupWindow;
    /**
     * The province tree read once from MyApplication in setContentview. Each AddressBean holds
     * areaName, parentId and a child list.
     */
    private ArrayList<AddressBean> adresslist;
    private ImageView addvideo;
    /**
     * Rows of attributes for the chosen industry category, filled by getShuxing and hidden in
     * initializeViews.
     */
    private ListView hangyechange;//行业类别内容
    /**
     * Stays null until UpshopHangyeActivity returns under code 219. The upload callbacks read
     * hyId.id as the industryClassify value, and the category picker uses it to preselect the
     * previous choice.
     */
    private HangyeBean hyId;//行业类别id

    @Override
    protected void setContentview() {
        // The steps run in this order: adresslist must be set before initProvinceDatas reads it,
        // and the upload helper is configured before any photo can be uploaded.
        setContentView(R.layout.activity_fillziliao);
        SysApplication.getInstance().addActivity(this);//加入删除列表
        setImmerseLayout();
        adresslist = MyApplication.getAdresslist();
        initProvinceDatas();
        AliUploadImage.INSTANCE.initConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the latest launch rather
        // than the first one.
        setIntent(intent);
    }

    //----------------------------------------------------显示省市区开始
    private int mcuryear = 0;
    private int mcurmonth = 0;
    private int mcurday = 0;

    /**
     * Builds the wheel data from adresslist. myearlist holds province names; mmonthlist maps a
     * province name to its city names; mdaylist maps a city name to its district names;
     * mZipcodeDatasMap maps a district name to its parentId. Every map is keyed by name, so two
     * cities with the same name in different provinces share one mdaylist entry, and the one put
     * in later wins.
     */
    @SuppressWarnings("deprecation")
    protected void initProvinceDatas() {
        try {
            // The defaults take the first entry at each level. The district level is only read
            // when the first city has districts.
            if (TextUtil.isValidate(adresslist)) {
                // These defaults only seed the working selection. The popup later overwrites
                // stringyear and stringmonth from the wheel positions.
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
                myearlist = new String[adresslist.size() + 1];
                for (int i = 0; i < adresslist.size(); i++) {
                    // 遍历所有省的数据  
                    myearlist[i] = adresslist.get(i).areaName;
                    if (TextUtil.isValidate(adresslist.get(i).list)) {
                        List<AddressBean> month = adresslist.get(i).list;
                        // A province whose child list is empty gets no mmonthlist entry.
                        // updateCities and initPopwindow then fall back to an array holding one
                        // blank entry.
                        String[] cityNames = new String[month.size()];
                        for (int j = 0; j < month.size(); j++) {
                            cityNames[j] = month.get(j).areaName;
                            if (TextUtil.isValidate(month.get(j).list)) {
                                List<AddressBean> districtList = month.get(j).list;
                                String[] distrinctNameArray = new String[districtList.size()];
                                AddressBean[] distrinctArray = new AddressBean[districtList.size()];
                                for (int k = 0; k < districtList.size(); k++) {
                                    // 遍历市下面所有区/县的数据  
                                    AddressBean districtModel = new AddressBean();
                                    districtModel.areaName = districtList.get(k).areaName;
                                    districtModel.parentId = districtList.get(k).parentId;
                                    // The value stored here is the district's parentId. The third
                                    // wheel's listener copies it into mCurrentZipCode when a
                                    // district is scrolled to.
                                    mZipcodeDatasMap.put(districtList.get(k).areaName, districtList.get(k).parentId);
                                    // 区/县对于的邮编，保存到mZipcodeDatasMap  
                                    distrinctArray[k] = districtModel;
                                    distrinctNameArray[k] = districtModel.areaName;
                                }
                                // 市-区/县的数据，保存到mDatasMap 
                                mdaylist.put(cityNames[j], distrinctNameArray);
                            }
                        }
                        // 省-市的数据，保存到mCitisDatasMap
                        mmonthlist.put(adresslist.get(i).areaName, cityNames);
                    }
                }
            } else {
                // With no cached addresses the array holds only the slot that getOverseas fills
                // with "海外".
                myearlist = new String[1];
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Because this is a finally block, the overseas request and popup setup still run when
            // building the domestic tables throws part way.
            getOverseas();
        }
    }

    private void getOverseas() {
        // Asks for the overseas list with type "city". The reply has countries, each with a list
        // of places below it.
        ReqstNew<Map<String, String>> mapReqst = new ReqstBuilderNew<>().put("type","city").build();
        showLoadingDialog();
        // The popup is built only inside onSuccess. On failure only the loading dialog closes, and
        // popupWindow stays null.
        ApiConfigSingletonNew.getApiconfig().GETOVERSEAS(mapReqst).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                // The untyped result is turned into JSON text and parsed again, so it can be read
                // as ForeignMapListInfo.
                String s = JSON.toJSONString(o);
                Logger.json(s);
                ForeignMapListInfo info = JSON.parseObject(s,ForeignMapListInfo.class);
                // Each country becomes a "city" under the pseudo-province 海外, and the places below
                // it become its districts. They go into the same maps as the domestic data, so an
                // overseas name equal to a domestic one replaces that entry.
                ArrayList<ForeignMapInfo> month = info.getCodeList();
                String[] cityNames = new String[month.size()];
                for (int j = 0; j < month.size(); j++) {
                    cityNames[j] = month.get(j).getCountName();
                    if (TextUtil.isValidate(month.get(j).getList())) {
                        List<ForeignMapInfo.ForeignItemInfo> districtList = month.get(j).getList();
                        String[] distrinctNameArray = new String[districtList.size()];
                        AddressBean[] distrinctArray = new AddressBean[districtList.size()];
                        for (int k = 0; k < districtList.size(); k++) {
                            // 遍历市下面所有区/县的数据
                            AddressBean districtModel = new AddressBean();
                            districtModel.areaName = districtList.get(k).getCountName();
                            districtModel.parentId = districtList.get(k).getId();
                            // An overseas item's id goes into the same map as domestic parentIds,
                            // so mCurrentZipCode holds whichever kind of value matches the chosen
                            // district name.
                            mZipcodeDatasMap.put(districtList.get(k).getCountName(), districtList.get(k).getId());
                            // 区/县对于的邮编，保存到mZipcodeDatasMap
                            distrinctArray[k] = districtModel;
                            distrinctNameArray[k] = districtModel.areaName;
                        }
                        // 市-区/县的数据，保存到mDatasMap
                        mdaylist.put(cityNames[j], distrinctNameArray);
                    }
                }
                // 省-市的数据，保存到mCitisDatasMap
                mmonthlist.put("海外", cityNames);
                // This fills the extra slot reserved in initProvinceDatas, the last one. Example:
                // 34 provinces give an array of 35, and index 34 becomes "海外".
                myearlist [myearlist.length - 1] = "海外";
                // initPopwindow reads myearlist at every index, so it must run only after the
                // reserved last slot has been filled.
                initPopwindow();
                closeLoadingDialog();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * The three wheels exist only after initPopwindow; updateCities, updateAreas and the confirm
     * button all read their positions.
     */
    protected WheelView wv_1;
    protected WheelView wv_2;
    protected WheelView wv_3;
    protected String[] myearlist;
    protected Map<String, String[]> mmonthlist = new HashMap<String, String[]>();
    protected Map<String, String[]> mdaylist = new HashMap<String, String[]>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    /**
     * The working selection, which changes on every wheel scroll. It reaches the diqu text and the
     * confirmed fields only through the confirm button.
     */
    protected String stringyear = "", stringmonth = "", stringday = "";
    /**
     * Set only when the popup is confirmed. postStoreinfo sends these as province, city and
     * district, so scrolling without confirming leaves the submission unchanged.
     */
    private String confirmedYear, confirmedMonth, confirmedDay;
    protected String mCurrentZipCode = "";


    /**
     * Takes the city from wv_2's position, then resets the district wheel to that city's first
     * entry. Example: a province with cities [A, B] and wv_2 at 1 gives stringmonth B; if B has
     * districts [x, y], stringday becomes x and wheel 3 shows x and y at position 0.
     * mCurrentZipCode is not changed here; only the third wheel's listener sets it.
     */
    private void updateAreas() {
        int pCurrent = wv_2.getCurrentItem();
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[pCurrent];
        }
        String[] areas = mdaylist.get(stringmonth);
        if (TextUtil.isValidate(mdaylist.get(stringmonth))) {
            stringday = mdaylist.get(stringmonth)[0];
        } else {
            stringday = "";
        }
        // A one-blank-entry array keeps wheel 3 bound to a valid adapter when the city has no
        // districts.
        if (areas == null) {
            areas = new String[]{""};
        }
        wv_3.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        wv_3.setCurrentItem(0);
    }


    /**
     * Changing the province cascades down: it rebinds wheel 2 at position 0 and then calls
     * updateAreas, so all three levels agree after any province change.
     */
    private void updateCities() {
        int pCurrent = wv_1.getCurrentItem();
        stringyear = myearlist[pCurrent];
        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wv_2.setCurrentItem(0);
        updateAreas();
    }


    // 三级联动 
    private void showSelectedResult() {
        // Builds the region text by walking adresslist with the wheel positions and skips a level
        // whose child list is empty. When there is no cached address list, it shows an error toast
        // and asks Apiconfig to fetch the addresses again.
        if (TextUtil.isValidate(adresslist)) {
            String address = "";
            address += stringyear;
            if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list)) {
                address += stringmonth;
                if (TextUtil.isValidate(adresslist.get(wv_1.getCurrentItem()).list.get(wv_2.getCurrentItem()).list)) {
                    address += stringday;
                }
            }

            diqu.setText(address);
        } else {
            T.showShort(getApplicationContext(), "数据异常，请稍后重试！");
            Apiconfig.getAddress();
        }
    }

    /**
     * Inflates the wheel layout, wires the change listeners and the buttons, and binds the three
     * wheels from the current wv_1 position in the same way as updateCities and updateAreas. It is
     * called from getOverseas's success callback, so it runs once the overseas slot is filled.
     */
    private void initPopwindow() {

        View view = getLayoutInflater().inflate(R.layout.wheelview_address_layout, null);
        TextView tv_date_cancle = (TextView) view.findViewById(R.id.tv_date_cancle);
        TextView tv_date_sure = (TextView) view.findViewById(R.id.tv_date_sure);
        ImageView outside = (ImageView) view.findViewById(R.id.outside);
        wv_1 = (WheelView) view
                .findViewById(R.id.wv_1);
        wv_2 = (WheelView) view
                .findViewById(R.id.wv_2);
        wv_3 = (WheelView) view
                .findViewById(R.id.wv_3);

        // 添加change事件
        wv_1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The listeners call popupWindow.update, which works only once the popup is
                // assigned further down. By then they fire only from user scrolls.
                updateCities();
                popupWindow.update();
            }
        });

        // 添加change事件
        wv_2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
                popupWindow.update();
            }
        });
        // 添加change事件
        wv_3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (TextUtil.isValidate(mdaylist.get(stringmonth))) {
                    // newValue indexes the district array of the current stringmonth, the same
                    // array wheel 3 was bound to in updateAreas.
                    stringday = mdaylist.get(stringmonth)[newValue];
                    mCurrentZipCode = mZipcodeDatasMap.get(stringday);
                }
                popupWindow.update();
            }
        });
        // All three wheels show seven rows at once.
        wv_1.setVisibleItems(7);
        wv_2.setVisibleItems(7);
        wv_3.setVisibleItems(7);
        wv_1.setViewAdapter(new ArrayWheelAdapter<String>(this, myearlist));

        int pCurrent = wv_1.getCurrentItem();
        // This repeats the updateCities steps without calling updateAreas, so stringday keeps the
        // default set in initProvinceDatas until the user scrolls.
        stringyear = myearlist[pCurrent];
        String[] cities = mmonthlist.get(stringyear);
        if (cities == null) {
            cities = new String[]{""};
        }
        wv_2.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wv_2.setCurrentItem(0);
        int pCurrent2 = wv_2.getCurrentItem();
        if (TextUtil.isValidate(mmonthlist.get(stringyear))) {
            stringmonth = mmonthlist.get(stringyear)[pCurrent2];
        }
        String[] areas = mdaylist.get(stringmonth);
        if (areas == null) {
            areas = new String[]{""};
        }
        wv_3.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        // A full-screen popup whose layout darkens the rest of the screen. The outside image
        // dismisses it, as does a touch outside or the back key, which need the empty background
        // drawable on older platform versions.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        tv_date_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tv_date_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    try {
                        // The three names are joined with no separator. For example province P,
                        // city C and district D give "PCD", and an empty stringday adds nothing.
                        String address = stringyear + stringmonth + stringday;
                        // Copying into the confirmed fields is the only place they are set, so the
                        // submission carries exactly what the user accepted here.
                        confirmedYear = stringyear;
                        confirmedMonth = stringmonth;
                        confirmedDay = stringday;
                        diqu.setText(address);
                    } catch (Exception e) {
                        Toast.makeText(FillziliaoActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        outside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
    //----------------------------------------------------显示省市区结束
    private String touxiang;
    /**
     * Local file path of the chosen logo, set by the camera result (110), the album result (1040)
     * or onResume. Submission is blocked while it is empty.
     */
    private String storeLocpath;
    private String rztype ;
    private View ztlview;
    private MediaController mediaController;
    private Bitmap videoBit;
    /**
     * Name of the file the camera app is asked to write. It is saved in instance state, because
     * the activity can be recreated while the camera runs and the results for 110 and 213 rebuild
     * the path from it.
     */
    private String localTempImgFileName;
    /**
     * Local path of the recorded clip. Empty or null means no video, so upPic skips the video
     * uploads and postStoreinfo leaves out the video keys.
     */
    private String luVideopath;
    /**
     * The photo grid's list. It always ends with the "addpictest" placeholder that adapterPic
     * draws as the add cell, and photos are inserted before it.
     */
    private ArrayList<String> picData=new ArrayList<>();//上传图片地址
    private ArrayList<String> upData=new ArrayList<>();//one submission's uploads: the logo, then picData
    /**
     * Collects the public URL of each file that upAvder uploads successfully.
     */
    private ArrayList<String> aliPic=new ArrayList<>();//上传图片地址
    /**
     * Recomputed by adapterPic on every getView, from whether its list holds more than the
     * placeholder.
     */
    private Boolean hasPic = false;
    /**
     * The category's attribute rows. getShuxing replaces the whole list; the attribute adapter and
     * the 919 result edit rows in place through fillcontent and fillid.
     */
    private ArrayList<HangyeChangeBean> hychangList=new ArrayList<>();
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From API 19 up, the spacer view at the top gets the status bar's height, so the toolbar
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
         // The "rztype" extra is read once, at view setup.
         rztype = getIntent().getStringExtra("rztype");
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_title_on.setText("店铺资料");
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_back_on.setOnClickListener(this);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        action_right_right.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setOnClickListener(this);
        storepic = (ImageView) findViewById(R.id.storepic);
        storename = (EditText) findViewById(R.id.storename);
        diqu = (TextView) findViewById(R.id.diqu);
        txt_fillziliao_type = (TextView) findViewById(R.id.txt_fillziliao_type);
        txt_industry_category = (TextView) findViewById(R.id.txt_industry_category);
        detailaddress = (EditText) findViewById(R.id.detailaddress);
        storedescript = (EditText) findViewById(R.id.storedescript);
        videopic = (ImageView) findViewById(R.id.videopic);
        videoView = (VideoView) findViewById(R.id.videoview);
        playvideo = (ImageView) findViewById(R.id.playvideo);
        picgridview = (NoScrollGridView) findViewById(R.id.picgridview);
        PublicNet.getQitoken();
        addvideo = (ImageView) findViewById(R.id.addvideo);
        // The placeholder is added before the adapter is bound, so the grid always has an add cell
        // even with no photos.
        picData.add("addpictest");
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);

        hangyechange = (ListView) findViewById(R.id.hangyechange);
        hangyechange.setDividerHeight(0);
        hangyechange.setAdapter(hangyeAdapter);
        hangyechange.setVisibility(View.GONE);
    }



    /**
     * 权限获取---相机
     */

    @PermissionSuccess(requestCode = 101)//回调
    public void donext(){
        // PermissionGen calls this after CAMERA and both storage permissions are granted for code
        // 101, which the grid's add cell requests.
        showDialogsPhoto();
    }

    /**
     * PermissionGen calls this method when code 101 is refused, and it only tells the user to
     * enable the permission in system settings.
     */
    @PermissionFail(requestCode = 101)//失败回调
    public void goback(){
        T.showShort(this,"没有获得该功能权限，请到“设置”里打开！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to PermissionGen, which calls the method annotated for
        // the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Opens a bottom sheet with album, camera and back options for the shop photo grid. The album
     * returns under 1140 and the camera under 213.
     */
    private void showDialogsPhoto() {
        final ScoreDialog dialog = new ScoreDialog(this, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();//返回底部的dialog
        dialog.show();
        // The dialog is shown before the storage check, so when there is no external storage its
        // options get no listeners and only a toast explains why.
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(FillziliaoActivity.this, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The selection limit is 10 minus the grid adapter's count, the same bound of
                    // 10 that the add cell checks. Results come back under 1140.
                    MultiImageSelector.create(FillziliaoActivity.this)
                            .showCamera(false)
                            .count(10-adapterPic.getCount())
                            .multi() // 多选模式
                            .start(FillziliaoActivity.this, 1140);
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        localTempImgFileName = "";
                        // The timestamp pattern uses hh, the 12-hour clock, to the second. The
                        // result for 213 rebuilds the full path from this name.
                        localTempImgFileName = new DateFormat().format(
                                "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // The directory string must stay equal to the one rebuilt for request
                            // 213 in onActivityResult, or the returned photo path will not match
                            // the file the camera wrote.
                            File path = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/");
                            if (!path.exists()) {
                                boolean aa = path.mkdirs();
                            }
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File pic = new File(path, localTempImgFileName);
                            Uri mUri;
                            //适配安卓7.0以后的文件访问格式
                            if (Build.VERSION.SDK_INT >= 24) {
                                mUri = FileProvider.getUriForFile(FillziliaoActivity.this, "jobnew.jqdiy.fileprovider",//与清单文件中provider的名字一致
                                        pic);
                                //设置授权
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                mUri = Uri.fromFile(pic);
                            }
                            //指定照片保存路径（SD卡）
                            cameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            // The result comes back under 213, which adds the photo to the front
                            // of the grid and starts its upload right away.
                            startActivityForResult(cameraIntent, 213);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The window animation is set only when the storage check passes.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);  //添加动画

        }
    }
    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        // storepic and the storelogolin row both open the same action sheet; choiceaddress opens
        // the map-based address picker.
        storepic.setOnClickListener(this);
        findViewById(R.id.choiceaddress).setOnClickListener(this);
        findViewById(R.id.storelogolin).setOnClickListener(this);
        diqu.setOnClickListener(this);
        txt_fillziliao_type.setOnClickListener(this);
        txt_industry_category.setOnClickListener(this);
        findViewById(R.id.delatevideo).setOnClickListener(this);
        findViewById(R.id.addvideo).setOnClickListener(this);
        findViewById(R.id.playvideo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            // Each check shows a toast and breaks out of the switch, so the first missing field
            // stops the submission. The order is logo, name, region, detailed address, type,
            // category, description, photos, login, location.
            case R.id.action_right_right:
                if (checkNetWorkAvailable()) {
                    if (!TextUtil.isValidate(storeLocpath)){
                        T.showShort(getApplicationContext(),"请选择店铺logo！");
                        break;
                    }
                    if (!TextUtil.isValidate(storename.getText().toString().trim())) {
                        T.showShort(getApplicationContext(), "请输入店铺名称！");
                        break;
                    }
                    // The region text is written only by the popup's confirm button, so a
                    // non-empty value also means the confirmed fields are set.
                    if (!TextUtil.isValidate(diqu.getText().toString())){
                        T.showShort(getApplicationContext(),"请选择省市区！");
                        break;
                    }
                    if (!TextUtil.isValidate(detailaddress.getText().toString().trim())) {
                        T.showShort(getApplicationContext(),"请输入详细地址！");
                        break;
                    }
                    if (!TextUtil.isValidate(txt_fillziliao_type.getText().toString().trim())){
                        T.showShort(getApplicationContext(),"请选择类型！");
                        break;
                    }

                    // Choosing a new type clears this text in leibieAdapter, so a category must be
                    // picked again after any type change.
                    if (!TextUtil.isValidate(txt_industry_category.getText().toString().trim())){
                        T.showShort(getApplicationContext(),"请选择行业类别！");
                        break;
                    }

                    boolean choiceT=false;
                    for (int i = 0; i < hychangList.size(); i++) {
                        if (TextUtil.isValidate(hychangList.get(i).isChoice) && hychangList.get(i).isChoice.equals("true")){
                            if (TextUtil.isValidate(hychangList.get(i).fillcontent)){
                                choiceT=true;
                            }else {
                                choiceT=false;
                                break;
                            }
                        }
                    }

                    if (!TextUtil.isValidate(storedescript.getText().toString().trim())){
                        T.showShort(getApplicationContext(),"请输入店铺简介！");
                        break;
                    }
                    // hasPic is set in the photo adapter during rendering, whenever its list has
                    // an entry besides the add placeholder.
                    if (!hasPic){
                        T.showShort(getApplicationContext(),"请上传照片");
                        break;
                    }
                    // Login is needed because the upload key, storeId and the request's user id
                    // all come from the login bean.
                    if (MyApplication.getLoginUserBean() == null) {
                        T.showShort(getApplicationContext(), "请先登录！");
                        startActivity(LogingActivity.class);
                        break;
                    }
                    // Location is checked here because the latitude and longitude sent are read
                    // from MyApplication when the last upload finishes.
                    if (MyApplication.getLocation() == null){
                        T.showShort(getApplicationContext(),"获取定位信息失败，请稍后重试！");
                        break;
                    }

                        // The logo goes to index 0 of a copy of picData, so upData becomes [logo,
                        // photos..., placeholder] while the grid keeps its own list. upPic relies on
                        // this layout and starts from index 0 with no URLs collected.
                        upData = new ArrayList<>(picData);
                        // Inserting at 0 shifts the photos, so for n photos upData holds logo,
                        // photo 1 … photo n, placeholder, a size of n + 2.
                        upData.add(0,storeLocpath);
                        // Resetting the index and the URL list lets a second tap after a failed
                        // run start again from the logo.
                        uppicid = 0;
                        qiniuPic.clear();
                        upPic();
                }
                break;
            case R.id.storelogolin:
                // Both sheet items go to sheetItemListener1, which tells them apart by label text,
                // so the labels here and there must match.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                sheetItemListener1).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        sheetItemListener1).show();
                break;
            case R.id.storepic://店铺展示头像
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                sheetItemListener1).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        sheetItemListener1).show();
                break;
            case R.id.diqu:
                // Without cached address data the popup was built from the overseas list alone, so
                // it is not shown; instead the addresses are fetched again.
                if (!TextUtil.isValidate(adresslist)) {
                    T.showShort(getApplicationContext(), "地区数据异常！");
                    Apiconfig.getAddress();
                    break;
                }
                // popupWindow is null when the overseas request failed or has not returned yet;
                // the tap then does nothing.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(diqu, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.choiceaddress:
                // isOPen accepts either the GPS or the network location provider. The picker's
                // result comes back under 202.
                if (!isOPen(this)) {
                    T.showLong(this, "请打开GPS定位。。。");
                    break;
                }
                // The current location is passed along so the picker can start there; without one
                // the picker opens with only the "datatype" extra.
                if (MyApplication.getLocation() != null) {
                    startActivityForResult(new Intent(getApplicationContext(), ChoiceAddressActivity.class)
                            .putExtra("address", MyApplication.getLocation().getAddrStr())
                            .putExtra("lat", "" + MyApplication.getLocation().getLatitude())
                            .putExtra("lng", "" + MyApplication.getLocation().getLongitude())
                            .putExtra("datatype","budget"), 202);
                }else {
                    startActivityForResult(new Intent(getApplicationContext(), ChoiceAddressActivity.class)
                            .putExtra("datatype","budget"), 202);
                }
                break;
            case R.id.txt_fillziliao_type:
                // The dialog is built when the industry list arrives; until then there is none.
                if (leiBieDialog != null) {
                    leiBieDialog.show();
                }
                break;
            case R.id.txt_industry_category:
                // The category picker gets the type id from the type dialog, which is null until a
                // type is chosen. When a category was picked before, its id goes along as "isid".
                // The result comes back under 219.
                if (hyId ==null) {
                    startActivityForResult(new Intent(getApplicationContext(), UpshopHangyeActivity.class).putExtra("industryId",industryId), 219);
                }else {
                    startActivityForResult(new Intent(getApplicationContext(), UpshopHangyeActivity.class).putExtra("isid", hyId.id).putExtra("industryId",industryId), 219);
                }
                break;
            case R.id.playvideo://播放视频
                // The thumbnail and play button are hidden while the clip plays; play's completion
                // listener shows them again.
                videoView.setVisibility(View.VISIBLE);
                videopic.setVisibility(View.GONE);
                playvideo.setVisibility(View.GONE);
                if (TextUtil.isValidate(luVideopath)) {
                    play(luVideopath);
                }
                break;
            case R.id.delatevideo:
                // Clearing the path and the thumbnail makes the upload chain skip the video and
                // postStoreinfo leave out its keys.
                findViewById(R.id.shipinrelat).setVisibility(View.GONE);
                addvideo.setVisibility(View.VISIBLE);
                luVideopath="";
                videoBit=null;
                break;
            case R.id.addvideo:
                // The recorder returns its file path under REQ_CODE.
                WechatRecoderActivity.launchActivity(this, REQ_CODE);
                break;
        }
    }
    /**
     * Id of the store type picked in the type dialog. It is sent as "industryId" and passed to the
     * category picker.
     */
    private String industryId;
    /**
     * Reassigned to each row's item as leibieAdapter renders it.
     */
    IndustryListInfo.IndustryInfo industryInfo;



    /**
     * Rebuilt each time the industry list arrives, which happens on every onResume, so the type
     * row always opens the newest list.
     */
    private LeiBieDialog leiBieDialog;
    /**
     * The window width is 95% of the display width, for example 1080 px gives 1026, and the dialog
     * sits at the bottom with DialogStyle animations.
     */
    private void showLeiBieDialog(ArrayList<IndustryListInfo.IndustryInfo> list) {
        leiBieDialog = new LeiBieDialog(this);
        Window window = leiBieDialog.getWindow();
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay(); // 取屏幕尺寸
        WindowManager.LayoutParams p = window.getAttributes(); // 取Dialog属性参数
        p.width = (int) (display.getWidth() * 0.95); // 宽度为屏幕的95%
        window.setAttributes(p); // 设置生效
        window.setGravity(Gravity.BOTTOM); // 设置位置
        window.setWindowAnimations(R.style.DialogStyle);  //添加动画
        leiBieDialog.initEvent(list);
    }
    /**
     * A list of store types with a back button, using the years_dialog layout. Rows come from
     * leibieAdapter.
     */
    private class LeiBieDialog extends BaseTwoDialog {
        private ListView listView;
        private TextView back;
        public LeiBieDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.years_dialog);
            initView();
        }
        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);
        }
        /**
         * The shared leibieAdapter is bound to this dialog's list, so the newest dialog shows the
         * newest data.
         */
        private void initEvent(ArrayList<IndustryListInfo.IndustryInfo> leibieData) {
            listView.setAdapter(leibieAdapter);
            leibieAdapter.setList(leibieData);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }
    }


    /**
     * Renders one row per store type. Tapping a row closes the dialog, shows the name, stores the
     * id in industryId and clears the category text, because the category list depends on the
     * type.
     */
    private BaseListAdapter<IndustryListInfo.IndustryInfo> leibieAdapter = new BaseListAdapter<IndustryListInfo.IndustryInfo>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FillziliaoActivity.this).inflate(R.layout.fenlei_item, viewGroup, false);
            }
            TextView tv_fenleiitem = (TextView) ViewHolder.get(convertView, R.id.tv_fenleiitem);
            tv_fenleiitem.setText(mAdapterDatas.get(position).getName());
            industryInfo=mAdapterDatas.get(position);
            tv_fenleiitem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // leiBieDialog points at the newest dialog, the same one that owns this
                    // adapter's list.
                    leiBieDialog.dismiss();
                    txt_fillziliao_type.setText(mAdapterDatas.get(position).getName().toString());
                    industryId = mAdapterDatas.get(position).getId();
                    txt_industry_category.setText("");
                }
            });
           return convertView;
        }
    };

    /**
     * Index into upData of the file being uploaded. It advances inside upPic's callback and is
     * reset before each run and in postStoreinfo.
     */
    private int uppicid=0;
    private void play(String path){
        // A new controller is made on every play, and it is kept invisible, so the clip plays with
        // no on-screen controls.
        mediaController = new MediaController(this);
        videoView.setVideoPath(path);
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
                // When playback ends the view swaps back to the thumbnail and play button, the
                // reverse of the playvideo click.
                videoView.setVisibility(View.GONE);
                videopic.setVisibility(View.VISIBLE);
                playvideo.setVisibility(View.VISIBLE);
            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells VideoView the error was not handled here, so its default
                // error handling runs and then the completion listener, which restores the
                // thumbnail.
                return false;
            }
        });
    }

    /**
     * Loads a photo at reduced size in two passes. The first pass, with inJustDecodeBounds, reads
     * only the dimensions and returns no bitmap, but it consumes the stream, so the file is opened
     * again for the real decode.
     */
    private Bitmap yasuopaizhao(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        //这个isjustdecodebounds很重要
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);

        in.close();
        in = new BufferedInputStream(new FileInputStream(new File(path)));
        //图片的采样压缩比例
        options.inSampleSize = 4;
        // A sample size of 4 keeps every fourth pixel in each direction, so a 4000 × 3000 photo
        // decodes as 1000 × 750, a sixteenth of the pixels.
        options.inJustDecodeBounds = false;
         bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            in.close();
        }
        return bitmap;
    }

    /**
     * Uploads upData one entry at a time, each call starting the next from the callback. Index 0
     * (the logo) becomes touxiang and the rest go to qiniuPic. The placeholder at the end is never
     * sent.
     */
    private void upPic(){
        AliUploadImage.INSTANCE.upImage(this, upData.get(uppicid), new Action1<String>() {
            @Override
            public void call(String filepath) {
                // Only index 0 is the logo; every later index is a photo, and the photo URLs go to
                // qiniuPic in upload order.
                if (uppicid==0) {
                    touxiang = filepath;
                }else {
                    qiniuPic.add(filepath);
                }
                // The chain stops once qiniuPic holds one URL per photo. With 3 photos upData has
                // size 5, so after indexes 0 to 3 qiniuPic has 3 entries, 3 equals 5 − 2, and
                // index 4, the placeholder, is never sent.
                if (qiniuPic.size()==upData.size()-2){
                    if (TextUtil.isValidate(luVideopath)){
                        upVideo();
                    }else {
                        // With no video this is the end of the chain, and the store request goes
                        // out with the URLs collected so far.
                        LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
                        postStoreinfo(hyId.id, loginUserBean.storeId,touxiang,storename.getText().toString().trim(),confirmedYear,confirmedMonth,confirmedDay
                                ,detailaddress.getText().toString().trim(),storedescript.getText().toString().trim(), MyApplication.getLocation().getLatitude()+"", MyApplication.getLocation().getLongitude()+"");
                    }
                }else {
                    uppicid++;
                    upPic();
                }
            }
        });
    }

    /**
     * The photo URLs in upData order. postStoreinfo copies them into the "imgs" array and then
     * clears this list.
     */
    public ArrayList<String> qiniuPic=new ArrayList<>();
    /**
     * URL of the uploaded clip, sent as "videoPath" only when luVideopath is set.
     */
    private String qiniuVideo;//上传的视频
    /**
     * URL of the uploaded thumbnail, sent as "videoImgPath".
     */
    private String qiniuVideoPic;
    /**
     * Runs after the photos: it uploads the clip file and then, from its callback, the thumbnail,
     * so postStoreinfo is reached only when both URLs are known.
     */
    private void upVideo(){
        AliUploadImage.INSTANCE.upFile(this, luVideopath, new Action1<String>() {
            @Override
            public void call(String filepath) {
                qiniuVideo=filepath;
                upVideoPic();
            }
        });

    }

    private void upVideoPic(){
        // The thumbnail made in onActivityResult is uploaded as PNG bytes, not as a file.
        AliUploadImage.INSTANCE.upImage(this, Bitmap2Bytes(videoBit), new Action1<String>() {
            @Override
            public void call(String s) {
                qiniuVideoPic=s;
                LoginUserBean loginUserBean = MyApplication.getLoginUserBean();
                postStoreinfo(hyId.id, loginUserBean.storeId,touxiang,storename.getText().toString().trim(),confirmedYear,confirmedMonth,confirmedDay
                        ,detailaddress.getText().toString().trim(),storedescript.getText().toString().trim(), MyApplication.getLocation().getLatitude()+"", MyApplication.getLocation().getLongitude()+"");
            }
        });
    }

    /**
     * Encodes a bitmap as PNG in memory. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * industryClassify receives hyId.id, the category, while the "industryId" entry carries the
     * store type id from the type dialog. province, city and district are the confirmed region
     * names.
     */
    private void postStoreinfo(String industryClassify,String storeId,String imgUrl,String name,String province,String city,String district,
                               String address,String businessRemark,String lat,String lng){
        ReqstNew<Map<String,Object>> reqst = new ReqstNew<>();
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put("storeId",storeId);
        hashMap.put("imgUrl",imgUrl);
        hashMap.put("name",name);
        hashMap.put("province",province);
        hashMap.put("city",city);
        hashMap.put("district",district);
        hashMap.put("address",address);
        hashMap.put("industryClassify",industryClassify);
        hashMap.put("industryId",industryId);
        // The video keys are added only while luVideopath is set, matching the branch in upPic
        // that decides whether upVideo runs.
        if (TextUtil.isValidate(luVideopath)){
            hashMap.put("videoPath",qiniuVideo);
            hashMap.put("videoImgPath",qiniuVideoPic);
        }
        String[] mpic = new String[qiniuPic.size()];
        for (int i = 0; i < qiniuPic.size(); i++) {
            mpic[i] = qiniuPic.get(i);
        }
        // The collected URLs are copied into the array and then cleared, and the upload index is
        // reset, so another submission starts counting from zero again.
        qiniuPic.clear();
        uppicid = 0;
        // "imgs" goes out as a String array, copied from qiniuPic before that list is cleared.
        hashMap.put("imgs",mpic);
        hashMap.put("businessRemark",businessRemark);
        hashMap.put("lat",lat);
        hashMap.put("lng",lng);
        ReqstInfoNew reqstInfo = new ReqstInfoNew();
        // The user id travels in the info part of the request, while the store fields go in data.
        reqstInfo.setUserId(MyApplication.getLoginUserBean().id);
        reqst.setInfo(reqstInfo);
        reqst.setData(hashMap);
        Logger.json(JSON.toJSONString(reqst));
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().postStoreinfo(reqst).enqueue(new ResultHolderNew<Map<String, Object>>(this) {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(stringObjectMap));
                T.showShort(getApplicationContext(),"店铺资料认证成功！");
                // After success the login data is refreshed, presumably so that later screens see
                // the new store details, and then the activity closes.
                Apiconfig.upInfologing(getApplicationContext(), MyApplication.getLoginUserBean().id);
                finish();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
                // On failure the form stays as it was. A new tap on the confirm icon uploads every
                // file again from the logo, since the list and index were reset above.
                T.showShort(getApplicationContext(),"连接超时，请稍后重试！");
            }
        });
    }


    private ArrayList<String> delate=new ArrayList<>();
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A list of one entry means only the placeholder is there, which is why submission
            // asks for a photo.
            if (mAdapterDatas.size() <= 1) {
                hasPic = false;
            } else {
                hasPic=true;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            ImageView bbspic = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delate = (ImageView) ViewHolder.get(convertView, R.id.delatepic);
            if (position  == mAdapterDatas.size()-1) {
                GlideUtils.disPlayimageOther(FillziliaoActivity.this, R.mipmap.icon_upshop_add, bbspic);
                delate.setVisibility(View.GONE);
            }else {
                GlideUtils.disPlayimageOther(FillziliaoActivity.this, Uri.parse("file://"+mAdapterDatas.get(position)), bbspic);
                delate.setVisibility(View.VISIBLE);
            }
            bbspic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position  == mAdapterDatas.size()-1){
                        if (mAdapterDatas.size()==10){
                            T.showShort(getApplicationContext(),"店铺介绍最多上传9张照片！");
                        }else {
                            // Once granted, PermissionGen calls donext, which opens the
                            // album-or-camera sheet.
                            PermissionGen.with(FillziliaoActivity.this).addRequestCode(101).permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE).request();
                        }
                    }
                }
            });
            delate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position removes the entry from the adapter list, and the grid is
                    // rebound so every position moves up by one.
                    mAdapterDatas.remove(position);
                    adapterPic.setList(mAdapterDatas);
                }
            });

            return convertView;
        }
    };

    /**
     * 店铺logo：拍照或从相册中选择
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
        // Chooses by label text. The album path needs storage write permission and asks
        // MultiImageSelector for one image under 1040. The camera path needs mounted storage and
        // camera permission and writes into the myImage folder under 110.
        @Override
        public void onClick(int which, String itemName) {
            if (itemName.equals("从相册中选择")) {
                // The permission is checked through PackageManager by the app's own package name.
                boolean permission = (PackageManager.PERMISSION_GRANTED ==
                        getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jobnew.jqdiy"));
                if (permission) {
                    MultiImageSelector.create(FillziliaoActivity.this)
                            .showCamera(false)
                            .count(1)
                            .multi()
                            .start(FillziliaoActivity.this, 1040);
                } else {
                    // No method here is annotated for request code 1, so after granting, the user
                    // has to pick the item again.
                    ActivityCompat.requestPermissions(FillziliaoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    T.showShort(getApplicationContext(), "请先开启应用权限！");
                }
            } else if (itemName.equals("拍照")) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    boolean permission = (PackageManager.PERMISSION_GRANTED ==
                            getPackageManager().checkPermission(Manifest.permission.CAMERA, "jobnew.jqdiy"));
                    if (permission) {
                        // The name pattern is the same as for shop photos, but the folder is
                        // myImage, which the 110 result rebuilds.
                        localTempImgFileName = new DateFormat().format(
                                "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File path = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/");
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File pic = new File(path, localTempImgFileName);
                            Uri mUri;
                            //适配安卓7.0以后的文件访问格式
                            if (Build.VERSION.SDK_INT >= 24) {
                                mUri = FileProvider.getUriForFile(FillziliaoActivity.this, "jobnew.jqdiy.fileprovider", pic);
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                mUri = Uri.fromFile(pic);
                            }
                            cameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                            startActivityForResult(cameraIntent, 110);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(FillziliaoActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        T.showShort(getApplicationContext(), "请先开启应用权限！");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> paths = new ArrayList<>();
        // Images chosen on another screen are left in MyApplication. They are cleared here so they
        // are used once, and the first one becomes the logo.
        ArrayList<PhotoUpImageItem> getarralist = MyApplication.getSelectImages();
        if (TextUtil.isValidate(getarralist)) {
            MyApplication.setSelectImages(null);
            storeLocpath = getarralist.get(0).getImagePath();
            GlideUtils.disPlayimageOther(this, Uri.parse("file://"+storeLocpath), storepic);
        }
        // Both requests run on every resume, so the type dialog and getSTSBean are reloaded each
        // time the screen comes back.
        getindustryInitList();
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>().put("type", "app").build();
        ApiConfigSingletonNew.getApiconfig().getSTS(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The STS credentials, endpoint and bucket for direct OSS uploads. upAvder reads
                // them, so it needs this reply to have arrived.
                getSTSBean = JSON.parseObject(JSON.toJSONString(o),GetSTSBean.class);
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });

    }


    private  GetSTSBean getSTSBean;
    /**
     * Fetches the store types with type "app". On success it builds a fresh type dialog, so the
     * type row does nothing until that reply.
     */
    private void getindustryInitList() {
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>().
                put("type","app").build();
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqstNew));
        ApiConfigSingletonNew.getApiconfig().industryInitList(reqstNew).enqueue(new ResultHolderNew<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                IndustryListInfo info = JSON.parseObject(JSON.toJSONString(o),IndustryListInfo.class);
                showLeiBieDialog(info.getList());
            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file name so that the result for 110 or 213 can find the photo
        // after the activity is recreated.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    /**
     * Dispatches on the request code: 110 logo photo, REQ_CODE video, 202 address picker, 1040
     * logo from album, 1140 shop photos from album, 213 shop photo from camera, 740 images from
     * ImageSelector, 219 industry category, 919 attribute value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here. If the camera wrote nothing, insertImage cannot open the
        // file and throws FileNotFoundException, so storeLocpath keeps its old value.
        if (requestCode == 110) {//相机

            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/myImage/" + localTempImgFileName);
            try {
                // Adds the photo to the system gallery; the logo path is set only when that insert
                // returns a URI.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                Uri u = inserted == null ? null : Uri.parse(inserted);
                if (u != null) {//本地路径
                    storeLocpath = Environment.getExternalStorageDirectory() +"/sdcard/myImage/"+ localTempImgFileName;
                    GlideUtils.disPlayimageOther(this, Uri.parse("file://"+storeLocpath), storepic);//显示图片
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else if (requestCode == REQ_CODE && data != null){
            luVideopath = data.getStringExtra("video_path");
            int time = data.getIntExtra("video_time", 0);
            // MINI_KIND asks the platform for a small thumbnail of the clip. It is shown on the
            // preview and later uploaded by upVideoPic.
            videoBit = ThumbnailUtils.createVideoThumbnail(luVideopath, MediaStore.Video.Thumbnails.MINI_KIND);
            findViewById(R.id.shipinrelat).setVisibility(View.VISIBLE);
            videopic.setImageBitmap(videoBit);
            videoView.setVisibility(View.GONE);
            videopic.setVisibility(View.VISIBLE);
            playvideo.setVisibility(View.VISIBLE);
            addvideo.setVisibility(View.GONE);
        }else if (requestCode == 202){
            if (data != null) {
                double piclat = data.getDoubleExtra("piclat", 0);
                double piclng = data.getDoubleExtra("piclng", 0);
                String picAddress = data.getStringExtra("picAddress");
                String city = data.getStringExtra("city");
                String province = data.getStringExtra("province");
                String district = data.getStringExtra("district");
                String street = data.getStringExtra("street");
                // Of all the picker's extras, only the picked address text is used, and only when
                // it is non-empty, to fill the detail address field.
                if (TextUtil.isValidate(picAddress)) {
                    detailaddress.setText(picAddress);
                }
            }
        }
        else if (requestCode == 1040) {//相册
            if (data != null) {
                if (TextUtil.isValidate(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT))) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                    // The selector was limited to one image, so the first path is the logo.
                    storeLocpath = paths.get(0);
                    GlideUtils.disPlayimageOther(this, Uri.parse("file://"+storeLocpath), storepic);//显示图片
                }
            }
        }else if (requestCode == 1140) {//相册
            if (data != null) {
                if (TextUtil.isValidate(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT))) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                    // Photos are added while the grid list has at most 9 entries, and each is
                    // inserted before the placeholder so it stays last. Example: 7 photos plus the
                    // placeholder make 8, and with 5 selected, two inserts bring the size to 10
                    // and the loop stops.
                    for (int i = 0; picData.size() <= 9 && paths.size() > i; i++) {//最多9张图片
                        picData.add(picData.size() - 1, paths.get(i));
                    }
                    adapterPic.setList(picData);
                }
            }
        } else if (requestCode == 213) {//相机
            if (resultCode == RESULT_OK) {
                File pic = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName);
                if (pic != null) {
                    String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName;
                    // This photo goes to index 0 rather than before the placeholder, and upAvder
                    // uploads it right away.
                    picData.add(0, fileName);
                    adapterPic.setList(picData);
                    upAvder(fileName);

                }
            }
        } else if (requestCode == 740) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                // These paths go to the front of the grid, and each one is uploaded at once with
                // upAvder.
                picData.addAll(0, paths);
                adapterPic.setList(picData);
                for (int i = 0; i < paths.size(); i++) {
                    upAvder(paths.get(i));
                }
            }
        }else if (requestCode == 219 && data != null){//行业类别
           // The category comes back as a serializable HangyeBean, and its id loads the category's
           // attribute rows.
           hyId= (HangyeBean) data.getSerializableExtra("hyid");
            txt_industry_category.setText(hyId.name);
           getShuxing(hyId.id);//获取属性
        }else if (requestCode == 919 && data != null){//属性
            String choiceyusuanBeanname = data.getStringExtra("choiceyusuanBeanname");
            String choiceyusuanBeanid = data.getStringExtra("choiceyusuanBeanid");
            String mposition = data.getStringExtra("position");

            // The position went out as a string in the picker's extras and is parsed back into a
            // row index of hychangList.
            int mmpos = Integer.parseInt(mposition);
            if (TextUtil.isValidate(hychangList)) {
                hychangList.get(mmpos).fillcontent = choiceyusuanBeanname;
                hychangList.get(mmpos).fillid = choiceyusuanBeanid;
                hangyeAdapter.setList(hychangList);
            }
        }
    }

    /**
     * 判断gps是否打开
     *
     * @param context
     * @return
     */
    public static final boolean isOPen(final Context context) {
        // Returns true when either the GPS or the network location provider is enabled.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }


    /**
     * Loads the attributes of an industry category through the Retrofit APIService with the
     * category id as data. The "list" entry of a successful reply replaces hychangList, and a
     * reply with an error shows the first message in its header.
     */
    private void getShuxing(String hyids) {
        APIService apiService = RetrofitManager.createApi(APIService.class);
        Reqst<String> reqst = new Reqst<String>();
        reqst.setData(hyids);
        showLoadingDialog();
        Logger.json(JSON.toJSONString(reqst));
        Call<ResResult<Map<String, Object>>> call = apiService.hangyegetShuxing(reqst);
        call.enqueue(new Callback<ResResult<Map<String, Object>>>() {
            @Override
            public void onResponse(Call<ResResult<Map<String, Object>>> call, Response<ResResult<Map<String, Object>>> response) {
                isFirst = false;
                Log.i("jobnew.jqdiy", JSON.toJSONString(response));
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        String ms = JSON.toJSONString(response.body().getData().get("list"));
                        Log.i("jobnew.jqdiy", ms);
                        // The list is serialized and parsed again, so it becomes HangyeChangeBean
                        // objects rather than maps.
                        hychangList = (ArrayList<HangyeChangeBean>) JSON.parseArray(ms, HangyeChangeBean.class);
                        hangyeAdapter.setList(hychangList);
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

    /****
     * 换行业类别
     */
    private BaseListAdapter<HangyeChangeBean> hangyeAdapter = new BaseListAdapter<HangyeChangeBean>(null) {
        // Each attribute row shows its name and current value. types "one" is free text edited in
        // a popup, shown as required when isChoice is "true". "down" and "checkbox" open
        // ChoicehangyeTypeActivity, which answers under 919 with the row position.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.changehangye_get_item, null);
            }
            final HangyeChangeBean hangyeChangeBean = mAdapterDatas.get(position);
            View botomline = ViewHolder.get(convertView, R.id.botomline);
            TextView typename = (TextView) ViewHolder.get(convertView, R.id.typename);
            TextView typecontenttxt = (TextView) ViewHolder.get(convertView, R.id.typecontenttxt);
            typename.setText(TextUtil.isValidate(hangyeChangeBean.name) ? hangyeChangeBean.name : "");
            // The divider line is hidden under the last row only.
            if (position == mAdapterDatas.size() - 1) {
                botomline.setVisibility(View.GONE);
            } else {
                botomline.setVisibility(View.VISIBLE);
            }
            if (TextUtil.isValidate(hangyeChangeBean.types)) {
                if (hangyeChangeBean.types.equals("one")) {//输入
                    if (TextUtil.isValidate(hangyeChangeBean.isChoice) && hangyeChangeBean.isChoice.equals("true")) {
                        typecontenttxt.setVisibility(View.VISIBLE);
                        if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                            typecontenttxt.setText(hangyeChangeBean.fillcontent);
                        } else {
                            typecontenttxt.setHint("(必填)");
                        }
                    }else {
                        typecontenttxt.setVisibility(View.VISIBLE);
                        if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                            typecontenttxt.setText(hangyeChangeBean.fillcontent);
                        } else {
                            typecontenttxt.setHint("(非必填)");
                        }
                    }
                } else if (hangyeChangeBean.types.equals("down")) {
                    typecontenttxt.setVisibility(View.VISIBLE);
                    if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                        typecontenttxt.setText(hangyeChangeBean.fillcontent);
                    } else {
                        typecontenttxt.setHint("(可选)");
                    }
                } else if (hangyeChangeBean.types.equals("checkbox")) {
                    typecontenttxt.setVisibility(View.VISIBLE);
                    if (TextUtil.isValidate(hangyeChangeBean.fillcontent)) {
                        typecontenttxt.setText(hangyeChangeBean.fillcontent);
                    } else {
                        typecontenttxt.setHint("(可选)");
                    }
                }
            }
            typecontenttxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hangyeChangeBean.types.equals("one")) {//输入框
                        View popview = getLayoutInflater().inflate(R.layout.list_item_edittextpop2, null);
                        final EditText inputeditext = (EditText) popview.findViewById(R.id.inputeditext);
                        TextView quxiao = (TextView) popview.findViewById(R.id.quxiao);
                        TextView queren = (TextView) popview.findViewById(R.id.queren);
                        ImageView outimage = (ImageView) popview.findViewById(R.id.outimage);
                        inputeditext.setMaxLines(9);
                        inputeditext.setHint("请输入");
                        // A full-screen popup for entering the value; cancel, the outer image, a
                        // touch outside or back all dismiss it without saving.
                        final PopupWindow popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                        quxiao.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        queren.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty input keeps the popup open and saves nothing.
                                if (TextUtil.isValidate(inputeditext.getText().toString().trim())) {
                                    if (TextUtil.isValidate(hangyeChangeBean.types) && hangyeChangeBean.types.equals("one")) {
                                        // The value is written into hychangList at this position,
                                        // and fillid gets the attribute's own id.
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
                        outimage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    } else if (hangyeChangeBean.types.equals("down")) {//下拉
                        // "down" and "checkbox" both open the same picker; "isduoxuan" carries the
                        // type so the picker can allow single or multiple choice.
                        startActivityForResult(new Intent(getApplicationContext(), ChoicehangyeTypeActivity.class).putExtra("isduoxuan", hangyeChangeBean.types).putExtra("position", position + "").putExtra("requiementsId", hangyeChangeBean.id), 919);
                    } else if (hangyeChangeBean.types.equals("checkbox")) {//多选
                        startActivityForResult(new Intent(getApplicationContext(), ChoicehangyeTypeActivity.class).putExtra("isduoxuan", hangyeChangeBean.types).putExtra("position", position + "").putExtra("requiementsId", hangyeChangeBean.id), 919);
                    }
                }
            });
            return convertView;
        }
    };
    /**
     * 上传阿里云
     */
    private void upAvder(String upfileName){
        // Builds an OSS client from the STS credentials loaded in onResume, so getSTSBean must be
        // set before any photo is uploaded this way.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId, getSTSBean.OSSClient.credentials.accessKeySecret, getSTSBean.OSSClient.credentials.securityToken);
        OSS oss = new OSSClient(getApplicationContext(), getSTSBean.OSSClient.endPoint, credentialProvider);
        UUID uuid = UUID.randomUUID();
        String fileName ="";
        // The object name is a random UUID plus the piece after the first dot of the path. For
        // example "photo.jpg" gives "<uuid>.jpg", and a path with no dot gives the bare UUID.
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "."+upfileName.split("\\.")[1];
        }else {
            fileName = uuid.toString();
        }
        // Objects are stored under artwork/, then the user id, then the generated file name.
        final String fileNamefinal = "artwork/"+MyApplication.getLoginUserBean().getId() + "/" +fileName;
        PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upfileName);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The upload runs asynchronously; on success the public URL is built from the configured
        // address plus the object key and appended to aliPic.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                String ossPic = ApiConfigSingletonNew.address("https://storage.example/", "/files/")+fileNamefinal;
                Log.e("AliPic", ossPic);
                aliPic.add(ossPic);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // This runs on an OSS worker thread, so the toast and the dialog go to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(FillziliaoActivity.this, "图片上传异常，请稍后重试！");
                        closeLoadingDialog();
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Service errors carry the server's error code, request id, host id and raw
                // message, and each is logged separately.
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}
