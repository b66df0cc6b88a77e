/*
 * Edits an existing collection item. It fetches the form's reference data and the item's current
 * values, lets the user change class, era, size, prices, introduction and condition photos, and
 * submits the whole form back. initializeData fires two requests. The request for condition ids,
 * era list and exchange rate calls getArtContent only on success, so the condition ids are known
 * before setViewText sorts loaded photos into rows. Photos travel from a grid's add cell through a
 * permission request, an album or camera pick and onActivityResult into upAvder, which stores each
 * file in OSS with the STS credentials from the second request. upAvder then hands the resulting
 * URL, tagged with the request code taken from flagDetails, to MyImageHandler, which puts it in
 * the right row's Pic list. The four Pic lists, the four row ticks and the flag shared by the
 * price watchers are the state that every step reads and writes.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.bumptech.glide.Glide;
import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import jobnew.jqdiy.view.NoScrollGridView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jobnew.jqdiy.MyApplication;
import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.bean.GetSTSBean;
import jobnew.jqdiy.activity.artwork.bean.PinXiangAndYearsBean;
import jobnew.jqdiy.activity.artwork.bean.UploadArtworkCanShuBean;
import jobnew.jqdiy.activity.artwork.bean.UploadArtworkCanShuChildBean;
import jobnew.jqdiy.activity.artwork.bean.YearsBean;
import jobnew.jqdiy.bean.AppearanceVo;
import jobnew.jqdiy.bean.ArtVoInfo;
import jobnew.jqdiy.net.artnet.ApiConfigSingletonNew;
import jobnew.jqdiy.net.artnet.ReqstBuilderNew;
import jobnew.jqdiy.net.artnet.ReqstInfoNew;
import jobnew.jqdiy.net.artnet.ReqstNew;
import jobnew.jqdiy.net.artnet.ResultHolderNew;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.util.TextVerUtils;
import jobnew.jqdiy.view.BaseTwoDialog;
import jobnew.jqdiy.view.ScoreDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Implements the BaseActivity hooks setContentview, initializeViews, initializeData and
 * initializeonclick. initializeData touches ztlview and the grids, so it needs the views that
 * initializeViews binds. The activity itself is the click listener for the back arrow, the class
 * row, the submit text and the four condition rows.
 */
public class CollectionDetailsAty extends BaseActivity {
    private static final String TAG = "CollectionDetailsAty";
    private ImageView ib_back;
    private TextView acbar_title_on;
    /*顶部状态栏view*/
    private View ztlview;
    private RelativeLayout rl_1;
    /**
     * tv_tijiao is relabelled "完成" and submits the form. tv_years shows the chosen era's name,
     * while yearId holds its id.
     */
    private TextView txtClazzName,tv_years,tv_tijiao;
    private RelativeLayout rl_3;
    /**
     * et_money holds the RMB price and et_dollar the USD price. Once a rate has arrived, editing
     * either field rewrites the other through TextWatcher1 or TextWatcher2.
     */
    private EditText et_cangpinName,et_length,et_wide,et_high,et_money,et_dollar,et_baoliujia,et_jieshao,et_qipaijia;

    /**
     * Tapping one of these rows toggles the matching condition through showPicgridview, passing
     * that row's current tick.
     */
    private LinearLayout ll_one,ll_two,ll_three,ll_four;
    /**
     * Conversion factor from the reference response, with dollars = RMB × rate. Without a valid
     * server value the watchers are never attached, and the two price fields stay independent.
     */
    private double rate;
    private ArrayList<String> yearsData = new ArrayList<>();//年代数据
    /**
     * Guard shared by both price watchers and setViewText. When true, the next non-empty edit of
     * one price field converts into the other. That conversion's setText fires the other watcher,
     * which finds false and only sets it back to true. One user edit therefore causes exactly one
     * conversion, with no ping-pong between the fields.
     */
    private boolean flag = true;
    /**
     * Filled by the getSTS response. upAvder reads the OSS endpoint, the bucket name and the
     * temporary credentials from it, and refuses to upload while it is null.
     */
    private GetSTSBean getSTSBean;

    /**
     * Tick images, one per condition row. showPicgridview swaps each between iv_dagou when ticked
     * and iv_budagou when not.
     */
    private ImageView iv_1,iv_2,iv_3,iv_4;
    /**
     * Photo grids, one per condition row. showPicgridview makes a grid visible only while its row
     * is ticked.
     */
    private NoScrollGridView picgridview1,picgridview2,picgridview3,picgridview4;

    String artId; // 藏品id
    String storeId; //店铺id

    /**
     * @说明 品相，皖好有:1，有修：2，有裂：3，有缺：4，
     * 字段：AppearanceId  图片集合字段：ImgUrl   如果有多退就字段名一样
     */
    private String wanhaoId = "";
    /**
     * Filled from the first three entries of the reference response, in that order. setViewText
     * matches loaded photo groups against these ids, and submitArtwork sends them as AppearanceId.
     */
    private String shifouyouxiuId = "";
    private String shifouyoulieId = "";
    private String shifouyouqueId = "";

    private Context context;
    /**
     * Rebuilt on every showYearsDialog call. yearsAdapter dismisses whichever instance this field
     * holds when an era is tapped.
     */
    private YearsDialog yearsDialog;/*年代dialog*/
    private String txtClazzId = "";
    /**
     * Sent as IndustryClassifyId. It comes from the loaded item and is replaced when FenLeiAty
     * answers with request code and result code both 400.
     */
    private String erJiFenLeiId = "";
    /**
     * Sent as sTypeId. It is set from the loaded item or from a tap in the era dialog.
     */
    private String yearId = "";

    /**
     * Not written in the shown code. The lists the grids show and submit are Pic1 to Pic4.
     */
    private ArrayList<String> picData1 = new ArrayList<>();
    private ArrayList<String> picData2 = new ArrayList<>();
    private ArrayList<String> picData3 = new ArrayList<>();
    private ArrayList<String> picData4 = new ArrayList<>();
    /****显示全部品相图*****/
    private ArrayList<String> Pic1 = new ArrayList<>();
    private ArrayList<String> Pic2 = new ArrayList<>();
    private ArrayList<String> Pic3 = new ArrayList<>();
    private ArrayList<String> Pic4 = new ArrayList<>();

    /**
     * Names of the files the camera was told to write, one per row. They are saved and restored
     * with the instance state, so getImageUrl can rebuild the path even if the activity was
     * recreated while the camera app ran.
     */
    private String localTempImgFileName1;
    private String localTempImgFileName2;
    private String localTempImgFileName3;
    private String localTempImgFileName4;
    /***加载的图片点否被显示***/
    private Boolean iv1_Selected = false;
    private Boolean iv2_Selected = false;
    private Boolean iv3_Selected = false;
    private Boolean iv4_Selected = false;

    /**
     * Request code of the latest album or camera action, as a string ("501"-"504", "601"-"604").
     * upAvder reads it when each upload starts, and MyImageHandler uses that code to pick the
     * list for the uploaded URL.
     */
    private String flagDetails ="";
    /**
     * Sets the layout, registers the activity and reads storeId and artId from the launching
     * intent. A missing extra leaves its field null, and getArtContent and submitArtwork then send
     * the text "null".
     */
    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_collection_details);
        //管理activity的类
        SysApplication.getInstance().addActivity(this);
        //沉浸式状态栏
        setImmerseLayout();
        context = this;
        Intent intent=getIntent();
        storeId=intent.getStringExtra("storeId");
        artId=intent.getStringExtra("artId");
    }

    /**
     * Binds every view the other methods use. It must run before initializeData and the adapters
     * touch the grids and tick images.
     */
    @Override
    protected void initializeViews() {
        ztlview= findViewById(R.id.ztlview);
        ib_back=(ImageView)findViewById(R.id.ib_back);
        acbar_title_on=(TextView)findViewById(R.id.acbar_title_on);
        rl_1=(RelativeLayout)findViewById(R.id.rl_1);
        txtClazzName=(TextView)findViewById(R.id.tv_fenleiName);
        et_cangpinName=(EditText) findViewById(R.id.et_cangpinName);
        rl_3=(RelativeLayout)findViewById(R.id.rl_3);
        tv_years=(TextView)findViewById(R.id.tv_years);
        tv_tijiao=(TextView)findViewById(R.id.tv_tijiao);
        // The shared layout's submit text is relabelled, because this screen saves edits to an
        // item that already exists.
        tv_tijiao.setText("完成");
        et_length=(EditText) findViewById(R.id.et_length);
        et_wide=(EditText) findViewById(R.id.et_wide);
        et_high=(EditText) findViewById(R.id.et_high);
        et_money=(EditText) findViewById(R.id.et_money);
        et_dollar=(EditText) findViewById(R.id.et_dollar);
        et_baoliujia=(EditText) findViewById(R.id.et_baoliujia);
        et_jieshao=(EditText) findViewById(R.id.et_jieshao);
        et_qipaijia=(EditText) findViewById(R.id.et_qipaijia);

        ll_one=(LinearLayout) findViewById(R.id.ll_one);
        ll_two=(LinearLayout) findViewById(R.id.ll_two);
        ll_three=(LinearLayout) findViewById(R.id.ll_three);
        ll_four=(LinearLayout) findViewById(R.id.ll_four);

        iv_1=(ImageView) findViewById(R.id.iv_1);
        iv_2=(ImageView) findViewById(R.id.iv_2);
        iv_3=(ImageView) findViewById(R.id.iv_3);
        iv_4=(ImageView) findViewById(R.id.iv_4);

        picgridview1=(NoScrollGridView) findViewById(R.id.picgridview1);
        picgridview2=(NoScrollGridView) findViewById(R.id.picgridview2);
        picgridview3=(NoScrollGridView) findViewById(R.id.picgridview3);
        picgridview4=(NoScrollGridView) findViewById(R.id.picgridview4);
    }

    /**
     * Starts both network calls and seeds the four grids with their add cells. Seeding happens
     * synchronously here, so the lists already hold their add cells when the asynchronous
     * responses later prepend loaded or uploaded photos.
     */
    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            //大于19，就把沉浸式状态栏view的高度设为状态栏高度
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()
            ));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        ib_back.setVisibility(View.VISIBLE);
        acbar_title_on.setText("藏品详情");

        // One request object carrying type=app is reused for both the reference call and the STS
        // call.
        ReqstNew<Map<String, String>> reqstNew = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        // One loading dialog covers both calls. Every callback of either call closes it.
        showLoadingDialog();
        ApiConfigSingletonNew.getApiconfig().pinxiangAndYears(reqstNew).enqueue( new ResultHolderNew<Object>(context){

            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                // The response arrives as a generic object, so it is serialised back to JSON text
                // and parsed again into PinXiangAndYearsBean.
                final PinXiangAndYearsBean bean = JSON.parseObject(JSON.toJSONString(o), PinXiangAndYearsBean.class);
                //解析数据
                if (TextUtil.isValidate(bean.rate)){
                    // Double.valueOf throws on text that is not a number. New watcher objects are
                    // attached only after it succeeds. With rate 0.25, typing 200 into et_money
                    // later puts 50 into et_dollar.
                    rate = Double.valueOf(bean.rate);
                    TextWatcher1 textWatcher1 = new TextWatcher1();
                    TextWatcher2 textWatcher2 = new TextWatcher2();
                    et_money.addTextChangedListener(textWatcher1);
                    et_dollar.addTextChangedListener(textWatcher2);
                }
                // The server's order decides the ids: entry 0 becomes 有修, entry 1 becomes 有裂 and
                // entry 2 becomes 有缺.
                if (bean.appearance != null && bean.appearance.size()>0){
                    shifouyouxiuId=bean.appearance.get(0).id;
                    shifouyoulieId=bean.appearance.get(1).id;
                    shifouyouqueId=bean.appearance.get(2).id;
                }
                if (bean.sType != null && bean.sType.size()>0){
                    // The activity's own onClick has no case for rl_3. The era dialog therefore
                    // opens only through this listener, which exists only once a response with a
                    // non-empty era list has arrived.
                    rl_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showYearsDialog(bean.sType);
                        }
                    });
                }
                // The item is loaded only after this response, so the three condition ids above
                // are set before setViewText compares photo groups against them.
                getArtContent();
            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });
        //aliyun的key
        ApiConfigSingletonNew.getApiconfig().getSTS(reqstNew).enqueue( new ResultHolderNew<Object>(context){

            @Override
            public void onSuccess(Object o) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(o));
                getSTSBean= JSON.parseObject(JSON.toJSONString(o),GetSTSBean.class);
            }

            @Override
            public void onFail() {
                closeLoadingDialog();

            }
        });
        // Add cell for row 1. The adapter draws it as the add button, and submit strips it from
        // the joined URLs.
        Pic1.add("addpictest1");
        picgridview1.setAdapter(adapterPic1);
        adapterPic1.setList(Pic1);

        Pic2.add("addpictest2");
        picgridview2.setAdapter(adapterPic2);
        adapterPic2.setList(Pic2);

        Pic3.add("addpictest3");
        picgridview3.setAdapter(adapterPic3);
        adapterPic3.setList(Pic3);

        Pic4.add("addpictest4");
        picgridview4.setAdapter(adapterPic4);
        adapterPic4.setList(Pic4);

    }
    /**
     * @说明 获取数据
     */
    private void getArtContent() {
        // Asks for one item by user id, store id and item id. On success it passes the item part
        // to setViewText. On failure the form stays empty and no message is shown.
        ReqstNew<Map<String, String>> reqstNew2 = new ReqstBuilderNew<Map<String, String>>()
                .put("userId", MyApplication.getLoginUserBean().getId() + "")
                .put("storeId", storeId + "")
                .put("artId", artId + "")
                .build();
        Logger.json(JSON.toJSONString(reqstNew2));
        //请求网络
        ApiConfigSingletonNew.getApiconfig().getArt(reqstNew2).enqueue(new ResultHolderNew<Object>(CollectionDetailsAty.this) {
            @Override
            public void onSuccess(Object o) {
                Logger.json(JSON.toJSONString(o));
                // Same JSON round trip as the reference response, this time into ArtVoInfo.
                ArtVoInfo artVoInfo = JSON.parseObject(JSON.toJSONString(o), ArtVoInfo.class);

                setViewText(artVoInfo.getArt());
            }

            @Override
            public void onFail() {
            }
        });
    }
    /**
     * @说明给控件赋值
     */
    private void setViewText(ArtVoInfo.artVoBean artVoInfo) {
        // Copies the loaded item into the text fields, then ticks rows and fills grids from its
        // photo groups. Class and era are shown by name, while their ids are kept in erJiFenLeiId
        // and yearId for submit.
        txtClazzName.setText(artVoInfo.getClassName());
        erJiFenLeiId = artVoInfo.getIndustryClassifyId();
        et_cangpinName.setText(artVoInfo.getName());
        tv_years.setText(artVoInfo.getsTypeName());
        yearId = artVoInfo.getsTypeId();
        et_length.setText(artVoInfo.getLength());
        et_wide.setText(artVoInfo.getWide());
        et_high.setText(artVoInfo.getHigh());
        // flag is cleared before each price setText, so the watcher fired by that setText re-arms
        // flag instead of converting. Both loaded prices are therefore shown as stored, not
        // recomputed from each other. flag must be cleared again before et_money, because the
        // first setText has just set it back to true.
        flag = false;
        et_dollar.setText(artVoInfo.getDollar());
        flag = false;
        et_money.setText(artVoInfo.getPrice());
        et_jieshao.setText(artVoInfo.getIntroduce());
        et_baoliujia.setText(artVoInfo.getReservePrice());
        et_qipaijia.setText(artVoInfo.getAskingPrice());
        Log.e("数据", artVoInfo.getReservePrice() + "");

        //品相的图片显示
        if(!(artVoInfo.getLi()==null)&&!(artVoInfo.getLi().size()==0)){//集合不是空是
            for (int i=0;i<artVoInfo.getLi().size();i++){
                AppearanceVo appearanceVo =artVoInfo.getLi().get(i);
                if(appearanceVo.getList().size()>0){
                    if(wanhaoId.equals(appearanceVo.getId())){
                        showPicgridview(1,iv1_Selected);
                        adapterPic1.setList(Pic1);//刷新适配器

                        // addAll at index 0 keeps the add cell last, behind the server's photos.
                        Pic1.addAll(0,appearanceVo.getList());
                    }else if(shifouyouxiuId.equals(appearanceVo.getId())){
                        showPicgridview(2,iv2_Selected);
                        adapterPic2.setList(Pic2);//刷新适配器
                        Pic2.addAll(0,appearanceVo.getList());
                    }else if(shifouyoulieId.equals(appearanceVo.getId())){
                        showPicgridview(3,iv3_Selected);
                        adapterPic3.setList(Pic3);//刷新适配器
                        Pic3.addAll(0,appearanceVo.getList());
                    }else if(shifouyouqueId.equals(appearanceVo.getId())){
                        showPicgridview(4,iv4_Selected);
                        adapterPic4.setList(Pic4);//刷新适配器
                        Pic4.addAll(0,appearanceVo.getList());
                    }
                }
            }
        }
    }
    @Override
    protected void initializeonclick() {
        ib_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);

        rl_1.setOnClickListener(this);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        ll_four.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The class picker starts with request code 400, and
        // onActivityResult reads its answer.
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.tv_tijiao://提交审核
                submitArtwork();
                break;
            case R.id.rl_1://分类选择
                Intent intent1 = new Intent(this, FenLeiAty.class);
                startActivityForResult(intent1, 400);
                break;
            /**品相*/
            case R.id.ll_one://完好
                // Each condition row passes its current tick, read before the call, so
                // showPicgridview can toggle it.
                showPicgridview(1,iv1_Selected);
                break;
            case R.id.ll_two://有修
                showPicgridview(2,iv2_Selected);
                break;
            case R.id.ll_three://有裂
                showPicgridview(3,iv3_Selected);
                break;
            case R.id.ll_four://有缺
                showPicgridview(4,iv4_Selected);
                break;
            default:
                break;
        }
    }
    /**@说明 提交审核*/
    private void submitArtwork() {
        // Checks the fields in a fixed order and shows only the first failing message. An empty
        // text field, an empty era, no ticked row, or a ticked row without a photo stops the
        // submit before any request is built.
        if(TextUtils.isEmpty(txtClazzName.getText().toString())){
            T.showShort(context, "请选择分类");
        }else if(TextUtils.isEmpty(et_cangpinName.getText().toString())){
            T.showShort(context, "请输入标题");
        }else if(TextUtils.isEmpty(tv_years.getText().toString())){
            T.showShort(context, "请选择年代");
        }else if(TextUtils.isEmpty(et_length.getText().toString())){
            T.showShort(context, "请输入长度");
        }else if(TextUtils.isEmpty(et_wide.getText().toString())){
            T.showShort(context, "请输入宽度");
        }else if(TextUtils.isEmpty(et_high.getText().toString())){
            T.showShort(context, "请输入高度");
        }else if(TextUtils.isEmpty(et_money.getText().toString())){
            T.showShort(context, "请输入人民币价格");
        }else if(TextUtils.isEmpty(et_dollar.getText().toString())){
            T.showShort(context, "请输入美元价格");
        }else if(TextUtils.isEmpty(et_baoliujia.getText().toString())){
            T.showShort(context, "请输入保留价");
        }else if(TextUtils.isEmpty(et_jieshao.getText().toString())){
            T.showShort(context, "请输入藏品介绍");
        }else if(TextUtils.isEmpty(et_qipaijia.getText().toString())){
            T.showShort(context, "请输入起拍价");
        }else if(!(iv1_Selected||iv2_Selected||iv3_Selected||iv4_Selected) || !(TextUtil.isValidate(Pic1)||TextUtil.isValidate(Pic2)||TextUtil.isValidate(Pic3)||TextUtil.isValidate(Pic4))){
            T.showShort(context, "请选择品相并上传品相照片");
        }else if((iv1_Selected&&Pic1.size()<2)||(iv2_Selected&&Pic2.size()<2)||(iv3_Selected&&Pic3.size()<2)||(iv4_Selected&&Pic4.size()<2)){
            // each list keeps its add cell, so a ticked appearance without a photo holds just that
            T.showShort(context, "请选择品相并上传品相照片");
        }else{
            // Request wrapper: info carries the logged-in user id and data carries the form bean
            // built below.
            ReqstNew<Object> reqst = new ReqstNew<>();
            ReqstInfoNew infoNew=new ReqstInfoNew();
            final UploadArtworkCanShuBean canShuBean=new UploadArtworkCanShuBean();
            ArrayList<UploadArtworkCanShuChildBean> childBean=new ArrayList<>();

            infoNew.setUserId(MyApplication.loginUserBean.getId());
            canShuBean.setType("app");
            canShuBean.setIndustryClassifyId(erJiFenLeiId);
            canShuBean.setName(et_cangpinName.getText().toString());
            canShuBean.setsTypeId(yearId);
            canShuBean.setLength(et_length.getText().toString());
            canShuBean.setWide(et_wide.getText().toString());
            canShuBean.setHigh(et_high.getText().toString());
            canShuBean.setIntroduce(et_jieshao.getText().toString());
            canShuBean.setPrice(et_money.getText().toString());//设置人民币
            canShuBean.setDollar(et_dollar.getText().toString());//设置美元
            canShuBean.setReservePrice(et_baoliujia.getText().toString());//设置保留
            // All text values are sent exactly as typed, including the two prices the watchers may
            // have filled in.
            canShuBean.setAskingPrice(et_qipaijia.getText().toString());//设置起拍价

            /*****1，完好一个品相 *****/
            if((iv1_Selected == true) && (TextUtil.isValidate(Pic1)) && (iv2_Selected == false) && (iv3_Selected == false) && (iv4_Selected == false)){
                UploadArtworkCanShuChildBean bb=new UploadArtworkCanShuChildBean();
                bb.setAppearanceId(wanhaoId);
                String imgUrl="";
                // Joins every entry with a trailing comma, then cuts the last character. For
                // example, [u1, u2, addpictest1] becomes "u1,u2,addpictest1," and then
                // "u1,u2,addpictest1". The add cell itself is removed after the branches.
                for(int i=0;i<Pic1.size();i++){
                    imgUrl +=Pic1.get(i)+",";
                }
                imgUrl = imgUrl.substring(0,imgUrl.length()-1);
                bb.setImgUrl(imgUrl);
                childBean.add(bb);
                canShuBean.setList(childBean);
            }

            /*****2，有修一个品相 *****/
            if((iv1_Selected == false) && (iv2_Selected == true) && (TextUtil.isValidate(Pic2)) && (iv3_Selected == false) && (iv4_Selected == false)){
                UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
                bb.setAppearanceId(shifouyouxiuId);
                String imgUrl="";
                for(int i=0;i<Pic2.size();i++){
                    imgUrl +=Pic2.get(i)+",";
                }
                imgUrl = imgUrl.substring(0,imgUrl.length()-1);
                bb.setImgUrl(imgUrl);
                childBean.add(bb);
                canShuBean.setList(childBean);
            }
            /*****3，有裂一个品相 *****/
            if((iv1_Selected == false) && (iv2_Selected == false) && (iv3_Selected == true)&& (TextUtil.isValidate(Pic3)) && (iv4_Selected == false)){
                UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
                bb.setAppearanceId(shifouyoulieId);
                String imgUrl="";
                for(int i=0;i<Pic3.size();i++){
                    imgUrl +=Pic3.get(i)+",";
                }
                imgUrl = imgUrl.substring(0,imgUrl.length()-1);
                bb.setImgUrl(imgUrl);
                childBean.add(bb);
                canShuBean.setList(childBean);
            }
            /*****4，有缺一个品相 *****/
            if((iv1_Selected == false) && (iv2_Selected == false) && (iv3_Selected == false) && (iv4_Selected == true)&&(TextUtil.isValidate(Pic4))){
                UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
                bb.setAppearanceId(shifouyouqueId);
                String imgUrl="";
                for(int i=0;i<Pic4.size();i++){
                    imgUrl +=Pic4.get(i)+",";
                }
                imgUrl = imgUrl.substring(0,imgUrl.length()-1);
                bb.setImgUrl(imgUrl);
                childBean.add(bb);
                canShuBean.setList(childBean);
            }
            /*****5，两个品相，有修，有裂 *****/
            if((iv1_Selected == false) && (iv2_Selected == true) && (iv3_Selected == true) && (iv4_Selected == false)){
                UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                for(int i=0; i<2; i++){ bb[i]=new UploadArtworkCanShuChildBean(); }

                bb[0].setAppearanceId(shifouyouxiuId);
                bb[1].setAppearanceId(shifouyoulieId);

                String imgUrl1 = "";
                String imgUrl2 = "";
                for(int i=0;i<Pic2.size();i++){
                    imgUrl1 +=Pic2.get(i)+",";
                }
                for(int i=0;i<Pic3.size();i++){
                    imgUrl2 +=Pic3.get(i)+",";
                }
                imgUrl1 = imgUrl1.substring(0,imgUrl1.length()-1);
                imgUrl2 = imgUrl2.substring(0,imgUrl2.length()-1);
                bb[0].setImgUrl(imgUrl1);
                bb[1].setImgUrl(imgUrl2);
                childBean.add(bb[0]);
                childBean.add(bb[1]);
                canShuBean.setList(childBean);
            }
            /*****6，两个品相，有修，有缺 *****/
            if((iv1_Selected == false) && (iv2_Selected == true) && (iv3_Selected == false) && (iv4_Selected == true)){
                UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                for(int i=0; i<2; i++){ bb[i]=new UploadArtworkCanShuChildBean(); }
                bb[0].setAppearanceId(shifouyouxiuId);
                bb[1].setAppearanceId(shifouyouqueId);
                String imgUrl1 = "";
                String imgUrl2 = "";
                for(int i=0;i<Pic2.size();i++){
                    imgUrl1 +=Pic2.get(i)+",";
                }
                for(int i=0;i<Pic4.size();i++){
                    imgUrl2 +=Pic4.get(i)+",";
                }
                imgUrl1 = imgUrl1.substring(0,imgUrl1.length()-1);
                imgUrl2 = imgUrl2.substring(0,imgUrl2.length()-1);
                bb[0].setImgUrl(imgUrl1);
                bb[1].setImgUrl(imgUrl2);
                childBean.add(bb[0]);
                childBean.add(bb[1]);
                canShuBean.setList(childBean);
            }
            /*****7，两个品相，有裂有缺 *****/
            if((iv1_Selected == false) && (iv2_Selected == false) && (iv3_Selected == true) && (iv4_Selected == true)){
                UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                for(int i=0; i<2; i++){ bb[i]=new UploadArtworkCanShuChildBean(); }
                bb[0].setAppearanceId(shifouyoulieId);
                bb[1].setAppearanceId(shifouyouqueId);
                String imgUrl1 = "";
                String imgUrl2 = "";
                for(int i=0;i<Pic3.size();i++){
                    imgUrl1 +=Pic3.get(i)+",";
                }
                for(int i=0;i<Pic4.size();i++){
                    imgUrl2 +=Pic4.get(i)+",";
                }
                imgUrl1 = imgUrl1.substring(0,imgUrl1.length()-1);
                imgUrl2 = imgUrl2.substring(0,imgUrl2.length()-1);
                bb[0].setImgUrl(imgUrl1);
                bb[1].setImgUrl(imgUrl2);
                childBean.add(bb[0]);
                childBean.add(bb[1]);
                canShuBean.setList(childBean);
            }
            /*****8，三个品相，有修有裂有缺 *****/
            if((iv1_Selected == false) && (iv2_Selected == true) && (iv3_Selected == true) && (iv4_Selected == true)){
                UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[3];
                for(int i=0; i<3; i++){ bb[i]=new UploadArtworkCanShuChildBean(); }
                bb[0].setAppearanceId(shifouyouxiuId);
                bb[1].setAppearanceId(shifouyoulieId);
                bb[2].setAppearanceId(shifouyouqueId);
                String imgUrl1 = "";
                String imgUrl2 = "";
                String imgUrl3 = "";
                for(int i=0;i<Pic2.size();i++){
                    imgUrl1 +=Pic2.get(i)+",";
                }
                for(int i=0;i<Pic3.size();i++){
                    imgUrl2 +=Pic3.get(i)+",";
                }
                for(int i=0;i<Pic4.size();i++){
                    imgUrl3 +=Pic4.get(i)+",";
                }
                imgUrl1 = imgUrl1.substring(0,imgUrl1.length()-1);
                imgUrl2 = imgUrl2.substring(0,imgUrl2.length()-1);
                imgUrl3 = imgUrl3.substring(0,imgUrl3.length()-1);
                bb[0].setImgUrl(imgUrl1);
                bb[1].setImgUrl(imgUrl2);
                bb[2].setImgUrl(imgUrl3);
                childBean.add(bb[0]);
                childBean.add(bb[1]);
                childBean.add(bb[2]);
                canShuBean.setList(childBean);
            }

            // artId tells the server which item this submit replaces.
            canShuBean.setArtId(artId + "");
            // the grids' add cells ("addpictest1".."addpictest4") are in the lists but are no pictures
            for (UploadArtworkCanShuChildBean bean : childBean) {
                // The pattern also removes the comma before the add cell, so "u1,u2,addpictest2"
                // becomes "u1,u2". A row holding only its add cell would give an empty string, but
                // the size check above already stops that case.
                bean.setImgUrl(bean.getImgUrl().replaceAll(",?addpictest\\d", ""));
            }
            reqst.setInfo(infoNew);
            reqst.setData(canShuBean);

            Logger.json(JSON.toJSONString(reqst));

            showLoadingDialog();
            // On success it shows "修改成功" and closes the screen. On failure only the dialog closes,
            // so the form and its photos stay for another try.
            ApiConfigSingletonNew.getApiconfig().uploadArtwork(reqst).enqueue(new ResultHolderNew<Object>(context) {
                @Override
                public void onSuccess(Object o) {
                    closeLoadingDialog();
                    Logger.json(JSON.toJSONString(o));
                    T.showShort(context, "修改成功");
                    finish();
                }

                @Override
                public void onFail() {
                    closeLoadingDialog();
                }
            });
        }

    }


    /*****切换品相图片列表的显示：1，完好，2，有修， 3，有裂， 4，有缺 *****/
    private void showPicgridview(int showId,boolean bool) {
        // Toggles one condition row. bool is that row's tick as the caller read it, before
        // anything here changes it. Row 1 clears rows 2 to 4, and any of rows 2 to 4 clears row 1,
        // so 完好 excludes the damage rows while those rows combine freely. Example: rows 2 and 3
        // are ticked and row 4 is tapped with false. Row 1 is cleared, row 4 is ticked, and rows
        // 2, 3 and 4 end ticked.
        Log.e(TAG, ""+bool);
        Log.e(TAG, ""+iv1_Selected + iv2_Selected + iv3_Selected + iv4_Selected);

        if (showId==1){//点击第一个品相直接关闭品相2，3，4的GridView
            iv2_Selected=false;
            picgridview2.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
            iv3_Selected=false;
            picgridview3.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
            iv4_Selected=false;
            picgridview4.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
        }
        // Row 1 is cleared on every call, whichever row was tapped. This is how a damage row
        // unticks 完好.
        iv1_Selected=false;
        picgridview1.setVisibility(View.GONE);
        Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
        switch (showId){
            case 1:
                // iv1_Selected was just set to false, so this test holds only when the row was
                // unticked before the call. A row that was ticked therefore ends unticked and its
                // grid hidden.
                if(bool==iv1_Selected){
                    iv1_Selected=true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_1);
                    picgridview1.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Clears this row first, so the test below works the same way as for row 1. The
                // other damage rows keep their ticks.
                iv2_Selected = false;picgridview2.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
                if(bool==iv2_Selected){
                    iv2_Selected=true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_2);
                    picgridview2.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                iv3_Selected = false;picgridview3.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
                if(bool==iv3_Selected){
                    iv3_Selected=true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_3);
                    picgridview3.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                iv4_Selected = false;picgridview4.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
                if(bool==iv4_Selected){
                    iv4_Selected=true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_4);
                    picgridview4.setVisibility(View.VISIBLE);
                }
                break;
        }

        Log.e(TAG, "结果："+iv1_Selected + iv2_Selected + iv3_Selected + iv4_Selected);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImgFileName1", localTempImgFileName1);
        outState.putString("localTempImgFileName2", localTempImgFileName2);
        outState.putString("localTempImgFileName3", localTempImgFileName3);
        outState.putString("localTempImgFileName4", localTempImgFileName4);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName1 = savedInstanceState.getString("localTempImgFileName1");
        localTempImgFileName2 = savedInstanceState.getString("localTempImgFileName2");
        localTempImgFileName3 = savedInstanceState.getString("localTempImgFileName3");
        localTempImgFileName4 = savedInstanceState.getString("localTempImgFileName4");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && resultCode==400 && data!=null){
            txtClazzName.setText(data.getStringExtra("erjiName"));
            erJiFenLeiId = data.getStringExtra("erjiId");
        }
        //品相上传图片
        switch (requestCode){
            case 501:case 502:case 503:case 504:
                if (data != null) {
                    // The selector returns the chosen local paths under select_result. Each code's
                    // last digit is the row number.
                    ArrayList<String> select = data.getStringArrayListExtra("select_result");
                    resultAliyun(requestCode,select);
                }
                break;
            case 601:case 602:case 603:case 604:
                if (resultCode == Activity.RESULT_OK) {//拍照照片
                    getImageUrl(requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**@说明 上传aliyun*/
    private void resultAliyun(int resultId, List<String> path) {
        // An empty or missing selection only shows a toast. Otherwise the request code goes into
        // flagDetails before the loop, so every upload started here carries it. One upload is
        // started per path, without waiting for the previous one.
        if (!TextUtil.isValidate(path)){
            Toast.makeText(context, "没有图片数据信息", Toast.LENGTH_SHORT).show();
        }else{
            flagDetails =resultId+"";

            for (int i=0;i<path.size();i++){
                upAvder(path.get(i));
            }
        }
    }


    @SuppressLint("HandlerLeak")
    Handler MyImageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the public URL that upAvder built from the base address and the object
            // key.
            String ossPic = msg.obj.toString();
            // the code flagDetails held when this upload started
            String flagDetails = String.valueOf(msg.what);
            if(TextUtil.isValidate(flagDetails)){
                Log.e("上传图片",flagDetails+"执上传过程"+ossPic);
                //分配对应的集合并动态添加数据
                if(flagDetails.equals("501") || flagDetails.equals("601")){
                    /*第一种品相*/
                    Pic1.add(0,ossPic);
                    adapterPic1.setList(Pic1);
                }else if(flagDetails.equals("502") || flagDetails.equals("602")){
                    /*第二种品相*/
                    Pic2.add(0,ossPic);
                    adapterPic2.setList(Pic2);
                }else if(flagDetails.equals("503") || flagDetails.equals("603")){
                    /*第3种品相*/
                    Pic3.add(0,ossPic);
                    adapterPic3.setList(Pic3);
                }else if(flagDetails.equals("504") || flagDetails.equals("604")){
                    /*第4种品相*/
                    Pic4.add(0,ossPic);
                    adapterPic4.setList(Pic4);
                }
            }
        }
    };

    /**@说明 拍照后按保存路径拼接图片地址***/
    private void getImageUrl(int imgId) {
        // Rebuilds the path the camera was told to write to: the directory string used in
        // showDialogsPhotoN, plus the file name saved for that row. The code also goes into
        // flagDetails, as resultAliyun does for album picks, and the file is then uploaded.
        String imgUrl = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/";
        flagDetails =imgId+"";
        switch (imgId){
            case 601:
                imgUrl += "upload1/"+localTempImgFileName1;
                break;
            case 602:
                imgUrl += "upload2/"+localTempImgFileName2;
                break;
            case 603:
                imgUrl += "upload3/"+localTempImgFileName3;
                break;
            case 604:
                imgUrl += "upload4/"+localTempImgFileName4;
                break;
        }
        File file = new File(imgUrl);
        // new File never returns null, so this branch always runs. The uploaded URL reaches the
        // slot's grid through MyImageHandler, as an album pick's does.
        if (file!=null){
            upAvder(imgUrl);
        }
    }
    /**@说明 上传到阿里云*/
    private void upAvder(String upfileName){
        // Uploads one local file to OSS. On success it posts the file's public URL to
        // MyImageHandler, tagged with the row's request code.
        Log.e("上传图片",""+upfileName);
        // Nothing is uploaded while getSTSBean is unset.
        if (getSTSBean == null) {
            // If STS has not arrived or failed, this file is dropped after the toast, and the user
            // must pick it again.
            T.showShort(context, "图片上传异常，请稍后重试！");
            return;
        }
        // The code is copied now, because a later pick may change flagDetails before this upload
        // finishes. The callback uses this copy.
        final String uploadFlag = flagDetails;
        // A new credential provider and client are built for each upload from the stored STS
        // response.
        OSSCredentialProvider credentialProvider= new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId,getSTSBean.OSSClient.credentials.accessKeySecret,getSTSBean.OSSClient.credentials.securityToken);
        //创建OSS客户端
        OSS oss=new OSSClient(getApplicationContext(),getSTSBean.OSSClient.endPoint,credentialProvider);
        //随机生成的UUID
        UUID uuid= UUID.randomUUID();
        String fileName;
        // Takes the piece after the first dot as the extension: "/sd/IMG_1.jpg" splits into
        // "/sd/IMG_1" and "jpg", giving "<uuid>.jpg". A path without a dot gets the bare UUID. The
        // random UUID keeps the keys of separate uploads apart.
        if(upfileName.indexOf(".")!=-1){
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        }else {
            fileName = uuid.toString();
        }
        //上传到OSS服务器时文件路径。
        final String fileNamefinal="artwork/" +MyApplication.loginUserBean.getId()+"/"+ fileName;
        //第一个参数：buckitName OSS的命名空间
        //文件要保存的路径，前面的定义文件夹
        //上传文件的绝对路径
        PutObjectRequest put=new PutObjectRequest(getSTSBean.OSSClient.backetName,fileNamefinal,upfileName);
        Log.e("上传图片","执行代码");
        // 设置上传过程回调(进度条回调）
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                /*currentSize 已上传大小
                totalSize 总大小*/
            }
        });
        // asyncPutObject returns without waiting. Success and failure each arrive later through
        // the callbacks below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功的回调方法。
                Log.d("PutObject", "UploadSuccess");
                //图片oss路由
                String ossPic=ApiConfigSingletonNew.address("https://images.oss.example/", "/files/")+fileNamefinal;
                Message message=new Message();
                message.obj=ossPic;
                // what carries the row's request code as a number: "602" becomes 602, which the
                // handler maps to Pic2.
                message.what=Integer.parseInt(uploadFlag);
                MyImageHandler.sendMessage(message);
            }

            // Runs on the OSS worker thread, so the toast and dialog go through the UI thread.
            // Nothing is added to any list, so a failed file simply does not appear.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(context,"图片上传异常，请稍后重试！");
                        closeLoadingDialog();
                    }
                });
                if (clientExcepion != null) {
                    // 本地异常，比如网络异常等
                    clientExcepion.printStackTrace();
                }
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


    /** @说明 适配器*/
    private BaseListAdapter<YearsBean> yearsAdapter = new BaseListAdapter<YearsBean>(null) {
        // Lists era names in the era dialog. A tap dismisses the dialog held in yearsDialog,
        // stores the era's id in yearId and shows its name in tv_years. Reused rows come in as
        // convertView, and ViewHolder.get finds the text view inside it.
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView==null){
                convertView= LayoutInflater.from(context).inflate(R.layout.fenlei_item,viewGroup,false);
            }

            TextView tv_fenleiitem= ViewHolder.get(convertView,R.id.tv_fenleiitem);
            final YearsBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.name);

            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    yearsDialog.dismiss();
                    yearId = bean.id;
                    tv_years.setText(bean.name);
                }
            });
            return convertView;
        }
    };

    /**
     * Draws row 1's grid from the list passed by setList. The add cell shows the add icon and no
     * delete button. Tapping it asks for camera and storage permissions with code 101 while the
     * list holds fewer than 10 entries, which means up to 8 photos plus the add cell. With 9
     * photos, a tap only shows the 9-photo message. Photo cells show the image with a delete
     * button.
     */
    private BaseListAdapter<String> adapterPic1= new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.picture_item_layout,null);
            }
            ImageView picimageview= ViewHolder.get(convertView,R.id.picimageview);
            ImageView delatepic= ViewHolder.get(convertView,R.id.delatepic);

            // The add cell is recognised by its text, so the placeholder must stay exactly
            // "addpictest1" here, in initializeData and in submit's pattern.
            if(mAdapterDatas.get(position).equals("addpictest1")){
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(CollectionDetailsAty.this,"android.resource://"+mAdapterDatas.get(position), picimageview,R.mipmap.picture_add);
            }else{
                delatepic.setVisibility(View.VISIBLE);
                Log.e(TAG, "加载的图片路径："+mAdapterDatas.get(position));
                GlideUtils.disPlayimageOther(CollectionDetailsAty.this,mAdapterDatas.get(position), picimageview);
            }
            // Listeners are set anew on every getView call, so position is always the one this
            // view currently shows.
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mAdapterDatas.get(position).equals("addpictest1")){
                        if(mAdapterDatas.size()<10){
                            PermissionGen.with(CollectionDetailsAty.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }else{
                            T.show(getApplicationContext(),"图片最多上传9张！",Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from Pic1 itself, which is the list submit reads, and then
                    // redraws. The add cell has no visible delete button, so it cannot be removed
                    // this way.
                    Pic1.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };
    /**
     * Same as adapterPic1, for row 2: its add cell is "addpictest2", it uses permission code 102,
     * and it deletes from Pic2.
     */
    private BaseListAdapter<String> adapterPic2= new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.picture_item_layout,null);
            }
            ImageView picimageview= ViewHolder.get(convertView,R.id.picimageview);
            ImageView delatepic= ViewHolder.get(convertView,R.id.delatepic);

            if(mAdapterDatas.get(position).equals("addpictest2")){
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(CollectionDetailsAty.this,"android.resource://"+mAdapterDatas.get(position), picimageview,R.mipmap.picture_add);
            }else{
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayimageOther(CollectionDetailsAty.this,mAdapterDatas.get(position), picimageview);
            }
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mAdapterDatas.get(position).equals("addpictest2")){
                        if(mAdapterDatas.size()<10){
                            PermissionGen.with(CollectionDetailsAty.this)
                                    .addRequestCode(102)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }else{
                            T.show(getApplicationContext(),"图片最多上传9张！",Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pic2.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };
    /**
     * Same as adapterPic1, for row 3: its add cell is "addpictest3", it uses permission code 103,
     * and it deletes from Pic3.
     */
    private BaseListAdapter<String> adapterPic3 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.picture_item_layout,null);
            }
            ImageView picimageview= ViewHolder.get(convertView,R.id.picimageview);
            ImageView delatepic= ViewHolder.get(convertView,R.id.delatepic);
            if(mAdapterDatas.get(position).equals("addpictest3")){
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(CollectionDetailsAty.this,"android.resource://"+mAdapterDatas.get(position), picimageview,R.mipmap.picture_add);
            }else{
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayimageOther(CollectionDetailsAty.this,mAdapterDatas.get(position), picimageview);
            }
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mAdapterDatas.get(position).equals("addpictest3")){
                        if(mAdapterDatas.size()<10){
                            PermissionGen.with(CollectionDetailsAty.this)
                                    .addRequestCode(103)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }else{
                            T.show(getApplicationContext(),"图片最多上传9张！",Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pic3.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };
    /**
     * Same as adapterPic1, for row 4: its add cell is "addpictest4", it uses permission code 104,
     * and it deletes from Pic4.
     */
    private BaseListAdapter<String> adapterPic4 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.picture_item_layout,null);
            }
            ImageView picimageview= ViewHolder.get(convertView,R.id.picimageview);
            ImageView delatepic= ViewHolder.get(convertView,R.id.delatepic);

            if(mAdapterDatas.get(position).equals("addpictest4")){
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(CollectionDetailsAty.this,"android.resource://"+mAdapterDatas.get(position), picimageview,R.mipmap.picture_add);
            }else{
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayimageOther(CollectionDetailsAty.this,mAdapterDatas.get(position), picimageview);
            }
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//添加图片
                    if(mAdapterDatas.get(position).equals("addpictest4")){
                        if(mAdapterDatas.size()<10){
                            PermissionGen.with(CollectionDetailsAty.this)
                                    .addRequestCode(104)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }else{
                            T.show(getApplicationContext(),"图片最多上传9张！",Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pic4.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    /**
     * PermissionGen handles the answer and calls whichever method below carries the same request
     * code. A success opens the photo sheet for that row; a failure shows the settings hint.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Codes 101 to 104 correspond to rows 1 to 4 and to the grids' add cells.
     */
    @PermissionSuccess(requestCode = 101)
    public void donext1(){
        //显示Dialog
        showDialogsPhoto1();
    }
    /**
     * When PermissionGen reports failure for code 101, the sheet is not opened and the user is
     * pointed to the system settings.
     */
    @PermissionFail(requestCode = 101)
    public void goback1(){
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }
    @PermissionSuccess(requestCode = 102)
    public void donext2(){
        //显示Dialog
        showDialogsPhoto2();
    }
    @PermissionFail(requestCode = 102)
    public void goback2(){
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }
    @PermissionSuccess(requestCode = 103)
    public void donext3(){
        //显示Dialog
        showDialogsPhoto3();
    }
    @PermissionFail(requestCode = 103)
    public void goback3(){
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }
    @PermissionSuccess(requestCode = 104)
    public void donext4(){
        //显示Dialog
        showDialogsPhoto4();
    }
    @PermissionFail(requestCode = 104)
    public void goback4(){
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }
    /**
     * Bottom sheet for row 1 with album, camera and back buttons. The sheet is shown first.
     * Without external storage the method only toasts and returns, before any button is wired.
     */
    private void showDialogsPhoto1(){
        final ScoreDialog dialog=new ScoreDialog(context,R.layout.select_camera_dialog1,R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if(!SdCardUtil.ExistSDCard()){
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), 0).show();
            return;
        }
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Album picks allow 10 minus the grid's entries. With 3 photos plus the add cell,
                // 10 − 4 = 6 more, for at most 9 photos. The result returns with code 501.
                dialog.dismiss();
                //相册选取
                MultiImageSelector.create(CollectionDetailsAty.this)
                        .showCamera(false) // 是否显示相机. 默认为显示
                        .count(10-adapterPic1.getCount()) // 最大选择图片数量, 默认为9. 只有在选择模式为多选时有效
                        .multi() // 多选模式, 默认模式;
                        .start(CollectionDetailsAty.this, 501);
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相机照相
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // File name built from the current time as yyyyMMdd_hhmmss plus ".jpg". It is
                    // kept in localTempImgFileName1 so getImageUrl can find the photo under
                    // upload1.
                    new DateFormat();
                    localTempImgFileName1 = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    try {
                        // 启动MediaStore Capture Image Activity
                        File dir= new File(Environment.getExternalStorageDirectory() +  "/sdcard/artworkImage/upload1/");
                        // Creates upload1 and any missing parent folders, because the camera app
                        // writes straight into a file inside it.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        File f=new File(dir, localTempImgFileName1);
                        Uri u = Uri.fromFile(f);
                        getImageByCamera.putExtra("orientation", 0);
                        // The camera writes the full image to the file given through EXTRA_OUTPUT.
                        // The result returns with code 601.
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(getImageByCamera, 601);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "没有找到储存目录",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡",
                            Toast.LENGTH_LONG).show();

                }
                // The sheet closes whether or not the camera started.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }
    /**
     * Same sheet for row 2: album code 502, camera code 602, folder upload2 and
     * localTempImgFileName2.
     */
    private void showDialogsPhoto2(){
        final ScoreDialog dialog=new ScoreDialog(context,R.layout.select_camera_dialog1,R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if(!SdCardUtil.ExistSDCard()){
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), 0).show();
            return;
        }
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //相册选取
                MultiImageSelector.create(CollectionDetailsAty.this)
                        .showCamera(false) // 是否显示相机. 默认为显示
                        .count(10-adapterPic2.getCount()) // 最大选择图片数量, 默认为9. 只有在选择模式为多选时有效
                        .multi() // 多选模式, 默认模式;
                        .start(CollectionDetailsAty.this, 502);
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相机照相
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    new DateFormat();
                    localTempImgFileName2 = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    try {
                        // 启动MediaStore Capture Image Activity
                        File dir= new File(Environment.getExternalStorageDirectory() +  "/sdcard/artworkImage/upload2/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        File f=new File(dir, localTempImgFileName2);
                        Uri u = Uri.fromFile(f);
                        getImageByCamera.putExtra("orientation", 0);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(getImageByCamera, 602);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "没有找到储存目录",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡",
                            Toast.LENGTH_LONG).show();

                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }
    /**
     * Same sheet for row 3: album code 503, camera code 603, folder upload3 and
     * localTempImgFileName3.
     */
    private void showDialogsPhoto3(){
        final ScoreDialog dialog=new ScoreDialog(context,R.layout.select_camera_dialog1,R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if(!SdCardUtil.ExistSDCard()){
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), 0).show();
            return;
        }
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //相册选取
                MultiImageSelector.create(CollectionDetailsAty.this)
                        .showCamera(false) // 是否显示相机. 默认为显示
                        .count(10-adapterPic3.getCount()) // 最大选择图片数量, 默认为9. 只有在选择模式为多选时有效
                        .multi() // 多选模式, 默认模式;
                        .start(CollectionDetailsAty.this, 503);
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相机照相
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    new DateFormat();
                    localTempImgFileName3 = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    try {
                        // 启动MediaStore Capture Image Activity
                        File dir= new File(Environment.getExternalStorageDirectory() +  "/sdcard/artworkImage/upload3/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        File f=new File(dir, localTempImgFileName3);
                        Uri u = Uri.fromFile(f);
                        getImageByCamera.putExtra("orientation", 0);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(getImageByCamera, 603);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "没有找到储存目录",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡",
                            Toast.LENGTH_LONG).show();

                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }
    /**
     * Same sheet for row 4: album code 504, camera code 604, folder upload4 and
     * localTempImgFileName4.
     */
    private void showDialogsPhoto4(){
        final ScoreDialog dialog=new ScoreDialog(context,R.layout.select_camera_dialog1,R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if(!SdCardUtil.ExistSDCard()){
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), 0).show();
            return;
        }
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //相册选取
                MultiImageSelector.create(CollectionDetailsAty.this)
                        .showCamera(false) // 是否显示相机. 默认为显示
                        .count(10-adapterPic4.getCount()) // 最大选择图片数量, 默认为9. 只有在选择模式为多选时有效
                        .multi() // 多选模式, 默认模式;
                        .start(CollectionDetailsAty.this, 504);
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相机照相
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    new DateFormat();
                    localTempImgFileName4 = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    try {
                        // 启动MediaStore Capture Image Activity
                        File dir= new File(Environment.getExternalStorageDirectory() +  "/sdcard/artworkImage/upload4/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        File f=new File(dir, localTempImgFileName4);
                        Uri u = Uri.fromFile(f);
                        getImageByCamera.putExtra("orientation", 0);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(getImageByCamera, 604);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "没有找到储存目录",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有储存卡",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }

    /**
     * Era picker built on BaseTwoDialog. It loads years_dialog, shows the era list it was given
     * through yearsAdapter, and closes from its back text. yearsAdapter is a single field of the
     * activity, so every YearsDialog instance shares it.
     */
    private class YearsDialog extends BaseTwoDialog {

        private ListView listView;
        private ArrayList<YearsBean> sType;
        private TextView back;
        public YearsDialog(Context context,ArrayList<YearsBean> sType) {
            super(context);
            setDialogContentView(R.layout.years_dialog);
            this.sType = sType;
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);
        }
        //*******适配器*******//
        private void initEvent() {
            // setList replaces the shared adapter's data with this dialog's era list.
            listView.setAdapter(yearsAdapter);
            yearsAdapter.setList(sType);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds a new dialog and stores it in yearsDialog for the adapter's tap handler. The dialog
     * is sized to 95% of the display width, so 1080 px gives 1026, and anchored at the bottom with
     * DialogStyle animations.
     */
    private void showYearsDialog(final ArrayList<YearsBean> sType) {
        yearsDialog = new YearsDialog(this,sType);
        Window window = yearsDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        yearsDialog.show();
    }

    /**@说明 私有类 监听文本框内容改变事件*/
    private class TextWatcher1 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * Converts an RMB edit into dollars. With rate 0.25, typing "200" gives 200 × 0.25 = 50.0,
         * which goes through TextVerUtils.double2Text into et_dollar. That setText fires
         * TextWatcher2, which finds flag false and only sets it back to true. An emptied field
         * changes nothing.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())){
                if (flag){
                    flag = false;
                    // Input that Double cannot parse, such as a lone ".", leaves the other field
                    // as it is and re-arms flag.
                    try {
                        double price = Double.parseDouble(editable.toString())*rate;
                        et_dollar.setText(TextVerUtils.double2Text(price)+"");
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                }else{
                    // Reached on the nested call from the other watcher's setText, and on
                    // setViewText's programmatic setText. It only re-arms the guard for the next
                    // user edit.
                    flag = true;
                }
            }
        }
    }
    /**@说明 私有类 监听文本框内容改变事件*/
    private class TextWatcher2 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * Converts a USD edit into RMB by dividing by rate. With rate 0.25, typing "50" gives 50 /
         * 0.25 = 200.0 in et_money, and TextWatcher1 then only re-arms flag.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())){
                if (flag){
                    flag = false;
                    try {
                        double price = Double.parseDouble(editable.toString())/rate;
                        et_money.setText(TextVerUtils.double2Text(price)+"");
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                }else{
                    flag = true;
                }
            }
        }
    }
}
