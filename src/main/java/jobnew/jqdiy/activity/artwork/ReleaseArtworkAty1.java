/*
 * Runs the screen for listing an artwork: it gathers category, title, era, size, prices and
 * description, lets the user tick condition options that each open a photo grid, uploads every
 * photo to Alibaba Cloud OSS, and posts the whole listing to the server. At start it fetches the
 * condition ids, the era list and the exchange rate, and in a separate request the temporary OSS
 * credentials that every upload needs. Each picked or shot photo goes into a picData list for
 * display; once uploaded, its remote URL goes into the matching Pic list, and uploadedPaths ties
 * that URL back to the local path so a delete can remove both. submitArtwork sends nothing until
 * the form is filled and each ticked option has at least one uploaded photo, then joins each
 * option's URLs into one comma-separated string.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.HashMap;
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
 * The four condition options are numbered 1 to 4 throughout, and request codes follow that number:
 * 10N for the permission request, 50N for the album picker and 60N for the camera. Each option has
 * its own grid, adapter, picData list, Pic list, ticked flag and temporary camera file name.
 */
public class ReleaseArtworkAty1 extends BaseActivity {


    private static final String TAG = "ReleaseArtworkAty";
    /**
     * Set to this activity in setContentview, so it is ready before the views, adapters, toasts
     * and Glide calls use it.
     */
    private Context context;


    /******************** 布局 ***************/
    private View ztlview;
    private ImageView ib_back;

    private TextView tv_tijiao;

    private TextView acbar_title_on;

    private RelativeLayout rl_1,rl_3;
    private TextView txtClazzName, tv_years;
    private EditText et_cangpinName;

    private EditText et_length, et_wide, et_high;

    private EditText et_money, et_dollar, et_baoliujia,
            et_jieshao, et_qipaijia;

    private TextView  art_nametype1, art_nametype2, art_nametype3;

    private NoScrollGridView picgridview1, picgridview2, picgridview3,picgridview4;

    /**
     * Stays null until the getSTS response arrives; upAvder refuses to upload while it is null, so
     * a photo picked that early is shown but never uploaded.
     */
    private GetSTSBean getSTSBean;

    private LinearLayout ll_one,ll_two,ll_three,ll_four;

    private ImageView iv_1,iv_2,iv_3,iv_4;

    /**
     * Multiplier from the yuan price to the dollar price. With a rate of 0.15, typing 100 into
     * et_money puts 15 into et_dollar, and dividing by the rate turns 15 back into 100. It stays
     * 0.0 when the server sends no valid rate, and the watchers that use it are then never
     * attached.
     */
    private double rate;

    /**********************************************/

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_release_artwork);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    //初始化布局
    @Override
    protected void initializeViews() {
        ztlview =  (View) findViewById(R.id.ztlview);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        txtClazzName = (TextView) findViewById(R.id.tv_fenleiName);
        et_cangpinName = (EditText) findViewById(R.id.et_cangpinName);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_years = (TextView) findViewById(R.id.tv_years);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_tijiao.setVisibility(View.VISIBLE);
        tv_tijiao.setText("提交");
        et_length = (EditText) findViewById(R.id.et_length);
        et_wide = (EditText) findViewById(R.id.et_wide);
        et_high = (EditText) findViewById(R.id.et_high);
        et_money = (EditText) findViewById(R.id.et_money);
        et_dollar = (EditText) findViewById(R.id.et_dollar);
        et_baoliujia = (EditText) findViewById(R.id.et_baoliujia);
        et_jieshao = (EditText) findViewById(R.id.et_jieshao);
        et_qipaijia = (EditText) findViewById(R.id.et_qipaijia);
        art_nametype1 = (TextView) findViewById(R.id.art_nametype1);
        art_nametype2 = (TextView) findViewById(R.id.art_nametype2);
        art_nametype3 = (TextView) findViewById(R.id.art_nametype3);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        picgridview1 = (NoScrollGridView) findViewById(R.id.picgridview1);
        picgridview2 = (NoScrollGridView) findViewById(R.id.picgridview2);
        picgridview3 = (NoScrollGridView) findViewById(R.id.picgridview3);
        picgridview4 = (NoScrollGridView) findViewById(R.id.picgridview4);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initializeData() {
        // On API 19 and above the status bar strip is sized to the real status bar height, so the
        // content below starts underneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        ib_back.setVisibility(View.VISIBLE);
        acbar_title_on.setText("发布艺术品");

        yearsData.add("高古");
        yearsData.add("宋代元代");
        yearsData.add("明代清代");
        yearsData.add("近代");
        yearsData.add("现代");


        // One loading dialog serves both requests below. Whichever response comes back first
        // closes it, so it can disappear while the other request is still running.
        showLoadingDialog();

        // The same request object, which carries only type=app, is sent to both endpoints.
        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        //获取品相类别信息
        ApiConfigSingletonNew.getApiconfig().pinxiangAndYears(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object t) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(t));

                // The callback hands over an untyped Object, so it is turned back into JSON text
                // and parsed again into the bean; the STS response is handled the same way.
                final PinXiangAndYearsBean bean = JSON.parseObject(JSON.toJSONString(t), PinXiangAndYearsBean.class);
                // The two watchers are attached only when a usable rate arrives. Without one, the
                // yuan and dollar fields stay independent and the user must fill both by hand.
                if(TextUtil.isValidate(bean.rate)){

                    rate = Double.valueOf(bean.rate);
                    TextWatcher1 textWatcher1 = new TextWatcher1();
                    TextWatcher2 textWatcher2 = new TextWatcher2();
                    et_money.addTextChangedListener(textWatcher1);
                    et_dollar.addTextChangedListener(textWatcher2);
                }


                if (bean.appearance != null && bean.appearance.size() > 0) {

                    // The server sends the three conditions of options 2 to 4, in that order;
                    // option 1 has no entry.
                    shifouyouxiuId = bean.appearance.get(0).id;
                    shifouyoulieId = bean.appearance.get(1).id;
                    shifouyouqueId = bean.appearance.get(2).id;

                }

                // This listener replaces the activity as rl_3's click handler. Until the response
                // arrives, a tap on rl_3 reaches onClick, which has no case for it, so the era
                // list cannot be opened before the data exists.
                if (bean.sType != null && bean.sType.size() > 0) {

                    rl_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYearsDialog(bean.sType);
                        }
                    });

                }

            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });

        //获取阿里云Token
        ApiConfigSingletonNew.getApiconfig().getSTS(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object t) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(t));

                // Stored for upAvder, which builds a fresh OSS client from these credentials for
                // every file.
                getSTSBean = JSON.parseObject(JSON.toJSONString(t), GetSTSBean.class);

            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });

        // Each grid starts with a single placeholder string that is drawn as the add tile. New
        // photos are always inserted at index 0, so the placeholder stays last: [p] with a, b
        // picked becomes [a, b, p].
        picData1.add("addpictest1");
        picgridview1.setAdapter(adapterPic1);
        adapterPic1.setList(picData1);

        picData2.add("addpictest2");
        picgridview2.setAdapter(adapterPic2);
        adapterPic2.setList(picData2);

        picData3.add("addpictest3");
        picgridview3.setAdapter(adapterPic3);
        adapterPic3.setList(picData3);

        picData4.add("addpictest4");
        picgridview4.setAdapter(adapterPic4);
        adapterPic4.setList(picData4);

    }

    @Override
    protected void initializeonclick() {
        ib_back.setOnClickListener(this);
        rl_1.setOnClickListener(this);
        // Until the era list arrives, rl_3 points here; onClick has no case for it, so the tap
        // does nothing.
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
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_tijiao:
                submitArtwork();
                break;

            case R.id.rl_1:
                Intent intent = new Intent(ReleaseArtworkAty1.this, FenLeiAty.class);
                // onActivityResult accepts the category only when both the request code and the
                // result code are 400.
                startActivityForResult(intent,400);
                break;
            case R.id.ll_one:  //完好

                // Passes the option's current ticked state; showPicgridview uses it to toggle this
                // option and clears others as its rules require.
                showPicgridview(1,iv1_Selected);
                break;

            case R.id.ll_two:  //无修

                showPicgridview(2,iv2_Selected);

                break;

            case R.id.ll_three:  //无裂

                showPicgridview(3,iv3_Selected);

                break;

            case R.id.ll_four:  //无缺

                showPicgridview(4,iv4_Selected);

                break;

        }
    }

    /******************************* 以下是 提交 ***************************/
    private void submitArtwork(){


        // The checks run in form order and stop at the first failure with a toast, so the user
        // sees one message at a time. After the text fields come the picture rules: a ticked
        // option 1 without uploads is refused, any ticked option 2 to 4 without uploads is
        // refused, and nothing ticked at all is refused.
        if (TextUtils.isEmpty(txtClazzName.getText().toString())) {
            T.showShort(context, "请选择分类");
            return;
        } else if (TextUtils.isEmpty(et_cangpinName.getText().toString())) {
            T.showShort(context, "请输入标题");
            return;
        } else if (TextUtils.isEmpty(tv_years.getText().toString())) {
            T.showShort(context, "请选择年代");
            return;
        } else if (TextUtils.isEmpty(et_length.getText().toString())) {
            T.showShort(context, "请输入长度");
            return;
        } else if (TextUtils.isEmpty(et_wide.getText().toString())) {
            T.showShort(context, "请输入宽度");
            return;
        } else if (TextUtils.isEmpty(et_high.getText().toString())) {
            T.showShort(context, "请输入高度");
            return;
        } else if (TextUtils.isEmpty(et_money.getText().toString())) {
            T.showShort(context, "请输入人民币价格");
            return;
        } else if (TextUtils.isEmpty(et_dollar.getText().toString())) {
            T.showShort(context, "请输入美元价格");
            return;
        } else if (TextUtils.isEmpty(et_baoliujia.getText().toString())) {
            T.showShort(context, "请输入保留价");
            return;
        } else if (TextUtils.isEmpty(et_jieshao.getText().toString())) {
            T.showShort(context, "请输入藏品介绍");
            return;
        } else if (TextUtils.isEmpty(et_qipaijia.getText().toString())) {
            T.showShort(context, "请输入起拍价");
            return;
        } else if (iv1_Selected && !TextUtil.isValidate(Pic1)) {
            T.showShort(context, "请选择品相并上传品相照片");
            return;
        } else if ((iv2_Selected && !TextUtil.isValidate(Pic2)) || (iv3_Selected && !TextUtil.isValidate(Pic3)) || (iv4_Selected && !TextUtil.isValidate(Pic4))) {
            T.showShort(context, "请选择品相并上传品相照片");
            return;
        } else if (iv1_Selected || iv2_Selected || iv3_Selected || iv4_Selected) {
            // By this point every ticked option already has uploads, so this inner test only
            // repeats what the checks above have established.
            if (TextUtil.isValidate(Pic1) || TextUtil.isValidate(Pic2) || TextUtil.isValidate(Pic3) || TextUtil.isValidate(Pic4)) {
            } else {
                T.showShort(context, "请选择品相并上传品相照片");
                return;
            }
        } else {
            // Reached when no option is ticked at all; a listing must carry at least one
            // condition.
            T.showShort(context, "请选择品相并上传品相照片");
            return;
        }


        // The request wraps two parts: info carries the user id and data carries the listing.
        ReqstNew<Object> reqstNew = new ReqstNew<Object>();
        ReqstInfoNew reqstInfoNew = new ReqstInfoNew();
        UploadArtworkCanShuBean uploadArtworkCanShuBean = new UploadArtworkCanShuBean();
        final ArrayList<UploadArtworkCanShuChildBean>  childBean = new ArrayList<>();

        // Reads the logged-in user from MyApplication; if no user is stored this line throws a
        // NullPointerException before anything is sent.
        reqstInfoNew.setUserId(MyApplication.loginUserBean.getId());
        uploadArtworkCanShuBean.setType("app");
        // erJiFenLeiId comes from the category screen and yearId from the era dialog; the text
        // checks above only prove that their labels were filled.
        uploadArtworkCanShuBean.setIndustryClassifyId(erJiFenLeiId);
        uploadArtworkCanShuBean.setName(et_cangpinName.getText().toString());
        uploadArtworkCanShuBean.setsTypeId(yearId);
        uploadArtworkCanShuBean.setLength(et_length.getText().toString());
        uploadArtworkCanShuBean.setWide(et_wide.getText().toString());
        uploadArtworkCanShuBean.setHigh(et_high.getText().toString());
        uploadArtworkCanShuBean.setIntroduce(et_jieshao.getText().toString());

        // Prices and sizes are sent as the raw typed strings; nothing here checks that they are
        // numbers.
        uploadArtworkCanShuBean.setPrice(et_money.getText().toString());
        uploadArtworkCanShuBean.setDollar(et_dollar.getText().toString());
        uploadArtworkCanShuBean.setReservePrice(et_baoliujia.getText().toString());
        uploadArtworkCanShuBean.setAskingPrice(et_qipaijia.getText().toString());
        uploadArtworkCanShuBean.setStoreId(MyApplication.getLoginUserBean().getStoreId());


        // Each block below matches one exact combination of ticked options, and the checks above
        // leave no ticked option without an upload. The other checks here prevent more than one
        // block from running.
        if (iv1_Selected && (TextUtil.isValidate(Pic1)) && !iv2_Selected && !iv3_Selected && !iv4_Selected) {
            // Option 1 alone sends a single entry with the wanhaoId field as its condition id.
            UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
            bb.setAppearanceId(wanhaoId);
            // Each URL is followed by a comma and the last character is cut off: [a, b] gives
            // "a,b," and then "a,b". An empty list would make substring(0, -1) throw, which the
            // checks above rule out for ticked options.
            String imgUrl = "";
            for (int i = 0; i < Pic1.size(); i++) {
                imgUrl = imgUrl + Pic1.get(i) + ",";
            }
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
            bb.setImgUrl(imgUrl);
            childBean.add(bb);

            uploadArtworkCanShuBean.setList(childBean);
        }
        // Option 2 alone: one entry with the first condition id from the server.
        if (!iv1_Selected && iv2_Selected && (TextUtil.isValidate(Pic2)) && !iv3_Selected && !iv4_Selected) {
            UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();

            bb.setAppearanceId(shifouyouxiuId);
            String imgUrl = "";
            for (int i = 0; i < Pic2.size(); i++) {
                imgUrl = imgUrl + Pic2.get(i) + ",";
            }
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
            bb.setImgUrl(imgUrl);
            childBean.add(bb);
            uploadArtworkCanShuBean.setList(childBean);
        }

        // Option 3 alone: one entry with the second condition id from the server.
        if (!iv1_Selected && !iv2_Selected && iv3_Selected && (TextUtil.isValidate(Pic3)) && !iv4_Selected) {
            UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
            bb.setAppearanceId(shifouyoulieId);
            String imgUrl = "";
            for (int i = 0; i < Pic3.size(); i++) {
                imgUrl = imgUrl + Pic3.get(i) + ",";
            }
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
            bb.setImgUrl(imgUrl);
            childBean.add(bb);
            uploadArtworkCanShuBean.setList(childBean);
        }


        // Option 4 alone: one entry with the third condition id from the server.
        if (!iv1_Selected && !iv2_Selected && !iv3_Selected && iv4_Selected && (TextUtil.isValidate(Pic4))) {
            UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
            bb.setAppearanceId(shifouyouqueId);
            String imgUrl = "";
            for (int i = 0; i < Pic4.size(); i++) {
                imgUrl = imgUrl + Pic4.get(i) + ",";
            }
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
            bb.setImgUrl(imgUrl);
            childBean.add(bb);
            uploadArtworkCanShuBean.setList(childBean);
        }


        // From here on the blocks do not check that each list has pictures; the checks above
        // already refused a ticked option with an empty list.
        if (!iv1_Selected && iv2_Selected && iv3_Selected && !iv4_Selected) {
            // Options 2 and 3 give two entries, in option order. Together with the four single
            // blocks above and the blocks below, this covers all eight combinations that
            // showPicgridview can leave, because it never keeps option 1 ticked beside another.
            UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
            int i = 0;
            for (i = 0; i < 2; i++) {
                bb[i] = new UploadArtworkCanShuChildBean();
            }

            bb[0].setAppearanceId(shifouyouxiuId);
            bb[1].setAppearanceId(shifouyoulieId);

            String imgUrl1 = "";
            String imgUrl2 = "";
            for (i = 0; i < Pic2.size(); i++) {
                imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
            }
            for (i = 0; i < Pic3.size(); i++) {
                imgUrl2 = imgUrl2 + Pic3.get(i) + ",";
            }
            imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
            imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
            bb[0].setImgUrl(imgUrl1);
            bb[1].setImgUrl(imgUrl2);
            childBean.add(bb[0]);
            childBean.add(bb[1]);
            uploadArtworkCanShuBean.setList(childBean);
        }


        // Options 2 and 4 give two entries: the first condition id with Pic2's URLs, then the
        // third with Pic4's.
        if (!iv1_Selected && iv2_Selected && !iv3_Selected && iv4_Selected) {
            UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
            int i = 0;
            for (i = 0; i < 2; i++) {
                bb[i] = new UploadArtworkCanShuChildBean();
            }

            bb[0].setAppearanceId(shifouyouxiuId);
            bb[1].setAppearanceId(shifouyouqueId);

            String imgUrl1 = "";
            String imgUrl2 = "";
            for (i = 0; i < Pic2.size(); i++) {
                imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
            }
            for (i = 0; i < Pic4.size(); i++) {
                imgUrl2 = imgUrl2 + Pic4.get(i) + ",";
            }
            imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
            imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
            bb[0].setImgUrl(imgUrl1);
            bb[1].setImgUrl(imgUrl2);
            childBean.add(bb[0]);
            childBean.add(bb[1]);
            uploadArtworkCanShuBean.setList(childBean);
        }


        // Options 3 and 4 give two entries: the second condition id with Pic3's URLs, then the
        // third with Pic4's.
        if (!iv1_Selected && !iv2_Selected && iv3_Selected && iv4_Selected) {
            UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
            int i = 0;
            for (i = 0; i < 2; i++) {
                bb[i] = new UploadArtworkCanShuChildBean();
            }
            bb[0].setAppearanceId(shifouyoulieId);
            bb[1].setAppearanceId(shifouyouqueId);

            String imgUrl1 = "";
            String imgUrl2 = "";
            for (i = 0; i < Pic3.size(); i++) {
                imgUrl1 = imgUrl1 + Pic3.get(i) + ",";
            }
            for (i = 0; i < Pic4.size(); i++) {
                imgUrl2 = imgUrl2 + Pic4.get(i) + ",";
            }
            imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
            imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
            bb[0].setImgUrl(imgUrl1);
            bb[1].setImgUrl(imgUrl2);
            childBean.add(bb[0]);
            childBean.add(bb[1]);
            uploadArtworkCanShuBean.setList(childBean);
        }


        // All of options 2, 3 and 4 give three entries, built the same way as the pairs above.
        if (!iv1_Selected && iv2_Selected && iv3_Selected && iv4_Selected) {
            UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[3];
            int i = 0;
            for (i = 0; i < 3; i++) {
                bb[i] = new UploadArtworkCanShuChildBean();
            }
            bb[0].setAppearanceId(shifouyouxiuId);
            bb[1].setAppearanceId(shifouyoulieId);
            bb[2].setAppearanceId(shifouyouqueId);

            String imgUrl1 = "";
            String imgUrl2 = "";
            String imgUrl3 = "";
            for (i = 0; i < Pic2.size(); i++) {
                imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
            }
            for (i = 0; i < Pic3.size(); i++) {
                imgUrl2 = imgUrl2 + Pic3.get(i) + ",";
            }
            for (i = 0; i < Pic4.size(); i++) {
                imgUrl3 = imgUrl3 + Pic4.get(i) + ",";
            }

            imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
            imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
            imgUrl3 = imgUrl3.substring(0, imgUrl3.length() - 1);

            bb[0].setImgUrl(imgUrl1);
            bb[1].setImgUrl(imgUrl2);
            bb[2].setImgUrl(imgUrl3);

            childBean.add(bb[0]);
            childBean.add(bb[1]);
            childBean.add(bb[2]);
            uploadArtworkCanShuBean.setList(childBean);
        }


        uploadArtworkCanShuBean.setArtId("");


        reqstNew.setInfo(reqstInfoNew);
        reqstNew.setData(uploadArtworkCanShuBean);

        // Logs the full request as JSON before it is sent.
        Logger.json(JSON.toJSONString(reqstNew));

        // The dialog closes in both callbacks. On failure the screen stays open with every input
        // intact, so the user can submit again.
        showLoadingDialog();

        ApiConfigSingletonNew.getApiconfig().uploadArtwork(reqstNew).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object t) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(t));

                T.showShort(context, "已成功上传艺术品");

                // Closes the screen after the server accepts the listing.
                ReleaseArtworkAty1.this.finish();

            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });
    }


    /******************************以下是 年代与分类 ******************************/
    private String wanhaoId = "", shifouyouxiuId = "", shifouyoulieId = "", shifouyouqueId = "";


    /**
     * Set from the category screen's result; kept alongside erJiFenLeiId, which is the value that
     * gets sent.
     */
    private String txtClazzId = "";
    /**
     * Both stay empty until a category and an era are chosen.
     */
    private String erJiFenLeiId = "", yearId = "";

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
        // Restores the four camera file names saved above. That happens before onActivityResult
        // runs, so getImageUrl sees them.
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName1 = savedInstanceState.getString("localTempImgFileName1");
        localTempImgFileName2 = savedInstanceState.getString("localTempImgFileName2");
        localTempImgFileName3 = savedInstanceState.getString("localTempImgFileName3");
        localTempImgFileName4 = savedInstanceState.getString("localTempImgFileName4");
    }

    //处理分类选择与图片选择的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The category screen returns its choice with result code 400 and the extras erjiName and
        // erjiId.
        if (requestCode == 400 && resultCode == 400 && data != null) {
            txtClazzName.setText(data.getStringExtra("erjiName"));
            txtClazzId = data.getStringExtra("erjiId");
            erJiFenLeiId = txtClazzId;
        }

        // Picker results 501 to 504 are handled whenever data is present, whatever the result
        // code. Camera results 601 to 604 need RESULT_OK, because the photo is read from the file
        // named before the camera started and not from data.
        switch (requestCode) {

            case 501:
            case 502:
            case 503:
            case 504:
                if (data != null) {
                    // The multi image selector returns the chosen file paths under the
                    // "select_result" extra.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    resultAliyun(requestCode, path);
                }
                break;

            case 601:
            case 602:
            case 603:
            case 604:
                if (resultCode == RESULT_OK) {
                    getImageUrl(requestCode);
                }
                break;
        }


    }

    /**
     * Holds the last picker or camera request code as a string, such as "503"; a finished upload
     * uses it to choose the Pic list that gets its URL.
     */
    private String flagDetails = "";

    /**
     * 返回多选照片
     *
     * @param resultId
     * @param path
     */
    private void resultAliyun(int resultId, List<String> path) {

        // When the selection fails TextUtil.isValidate, a toast is shown and nothing is added or
        // uploaded.
        if (!TextUtil.isValidate(path)) {
            Toast.makeText(context, "没有图片数据信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // flagDetails tells the upload callback which URL list to append to. upAvder reads it
        // when each upload starts.
        flagDetails = resultId + "";
        switch (resultId) {
            case 501:
                adapterPic1.setList(picData1);
                // The picked paths go in front of the placeholder: [p] plus [a, b] becomes [a, b,
                // p].
                picData1.addAll(0, path);
                break;

            case 502:
                adapterPic2.setList(picData2);
                picData2.addAll(0, path);
                break;

            case 503:
                adapterPic3.setList(picData3);
                picData3.addAll(0, path);
                break;

            case 504:
                adapterPic4.setList(picData4);
                picData4.addAll(0, path);
                break;

        }

        // One upload starts per picked file and they run at the same time. Each URL is added when
        // its own upload finishes, so Pic lists follow completion order and not picking order.
        for (int i = 0; i < path.size(); i++) {
            upAvder(path.get(i));
        }
    }

    /**
     * 获取单选照片
     */

    private void getImageUrl(int imgId) {

        // This must match the folder that showDialogsPhotoN gave the camera: external storage
        // root, then "/sdcard/artworkImage/uploadN/", then the saved file name.
        String imgUrl = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/";
        flagDetails = imgId + "";

        switch (imgId) {
            case 601:
                imgUrl = imgUrl + "upload1/" + localTempImgFileName1;
                break;

            case 602:

                imgUrl = imgUrl + "upload2/" + localTempImgFileName2;
                break;
            case 603:

                imgUrl = imgUrl + "upload3/" + localTempImgFileName3;
                break;
            case 604:

                imgUrl = imgUrl + "upload4/" + localTempImgFileName4;
                break;
        }

        File file = new File(imgUrl);

        if (file != null) {
            // Codes 601, 603 and 604 have their own cases; the default case handles 602 and adds
            // the photo to option 2.
            switch (imgId) {
                case 601:
                    picData1.add(0, imgUrl);
                    adapterPic1.setList(picData1);
                    break;
                case 603:
                    picData3.add(0, imgUrl);
                    adapterPic3.setList(picData3);
                    break;
                case 604:
                    picData4.add(0, imgUrl);
                    adapterPic4.setList(picData4);
                    break;
                default:
                    picData2.add(0, imgUrl);
                    adapterPic2.setList(picData2);
                    break;
            }

            // Starts the upload after the photo is shown; flagDetails was set to the camera code
            // above, so the URL lands in the matching Pic list.
            upAvder(imgUrl);
        }
    }


    /***************************************************** 以下是 阿里云 *****************************************************/
    /**
     * Removes from pics the first uploaded URL that belongs to the given local path.
     */
    private void removeUploadedUrl(ArrayList<String> pics, String localPath) {
        // Scans the URL list for the first URL whose recorded local path equals localPath, then
        // drops it from both the list and the map. If that photo's upload has not finished or has
        // failed, nothing matches and nothing is removed. The same photo picked twice has two
        // URLs, and each delete removes one of them.
        for (int i = 0; i < pics.size(); i++) {
            if (localPath.equals(uploadedPaths.get(pics.get(i)))) {
                // pics.remove(i) returns the URL it removed, and that URL is then the key taken
                // out of uploadedPaths.
                uploadedPaths.remove(pics.remove(i));
                return;
            }
        }
    }

    /**
     * 阿里云上传
     */
    private void upAvder(String upfileName) {
        // Without credentials the upload is skipped with a toast; the photo stays in the grid, but
        // its Pic list gets no URL, so submitting can still be refused.
        if (getSTSBean == null) {
            T.showShort(context, "图片上传异常，请稍后重试！");
            return;
        }
        // Copied now because flagDetails can change when another batch starts before this upload
        // finishes, and the callback must still fill the right list.
        final String uploadFlag = flagDetails;

        // Builds a client from the temporary key, secret and token of the STS response; a new
        // client is made for every file.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getSTSBean.OSSClient.credentials.accessKeyId, getSTSBean.OSSClient.credentials.accessKeySecret, getSTSBean.OSSClient.credentials.securityToken);

        OSS oss = new OSSClient(getApplicationContext(), getSTSBean.OSSClient.endPoint, credentialProvider);


        // A random UUID names the remote object, so two photos with the same local name do not
        // overwrite each other.
        UUID uuid = UUID.randomUUID();
        String fileName;
        // Keeps the part after the first dot as the extension: "IMG_1.jpg" becomes "<uuid>.jpg",
        // and a name without a dot becomes the bare UUID.
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        } else {
            fileName = uuid.toString();
        }

        // Object key under a per-user folder: artwork/<userId>/<uuid>.<ext>.
        final String fileNamefinal = "artwork/" + MyApplication.loginUserBean.getId() + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest(getSTSBean.OSSClient.backetName, fileNamefinal, upfileName);
        // The progress callback is left empty, so no upload progress is shown.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The upload runs in the background and its callbacks arrive off the main thread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The public URL is the prefix returned by ApiConfigSingletonNew.address followed
                // by the object key; this URL is what gets submitted.
                String ossPic = ApiConfigSingletonNew.address("https://files.oss.example/", "/files/") + fileNamefinal;

                // The list that gets the URL is chosen by the code flagDetails held when the
                // upload started.
                uploadedPaths.put(ossPic, upfileName);
                // Picker and camera codes for the same option map to one list: 501 and 601 go to
                // Pic1, 502 and 602 to Pic2, and so on. An empty or unknown code records the
                // mapping but adds the URL to no list.
                if (TextUtil.isValidate(uploadFlag)) {
                    if (uploadFlag.equals("501") || uploadFlag.equals("601")) {
                        Pic1.add(ossPic);
                    } else if (uploadFlag.equals("502") || uploadFlag.equals("602")) {
                        Pic2.add(ossPic);
                    } else if (uploadFlag.equals("503") || uploadFlag.equals("603")) {
                        Pic3.add(ossPic);
                    } else if (uploadFlag.equals("504") || uploadFlag.equals("604")) {
                        Pic4.add(ossPic);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常. This runs on the upload thread, so the message and dialog go through
                // the UI thread. The loading dialog is closed even though no dialog is opened for
                // uploads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(context, "图片上传异常，请稍后重试！");
                        closeLoadingDialog();
                    }
                });
                // A client exception means a local failure such as no network; a service exception
                // carries the server's error code and request id, which are logged.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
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



    /******************************** 以下是显示年代下拉列表 *******************************/
    private ArrayList<String> yearsData = new ArrayList<>();
    private YearsDialog yearsDialog;

    /**
     * A new dialog is built on every tap and shown at the bottom of the screen at 95 percent of
     * the display width; on a 1080-pixel-wide display that is 1026 pixels.
     */
    private void showYearsDialog(ArrayList<YearsBean> sType) {
        yearsDialog = new YearsDialog(ReleaseArtworkAty1.this, sType);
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


    /**
     * Bottom sheet that lists the eras from the server; a tap on a row selects that era and closes
     * the sheet.
     */
    private class YearsDialog extends BaseTwoDialog {
        private ListView listView;
        private TextView back;
        private ArrayList<YearsBean> sType;

        public YearsDialog(Context context, ArrayList<YearsBean> sType) {
            super(context);
            // The content view is set before initView, so the findViewById calls there can find
            // the list and the back button.
            setDialogContentView(R.layout.years_dialog);
            this.sType = sType;
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);
        }

        private void initEvent() {
            // Every dialog shares the one yearsAdapter field and fills it again with the sType
            // list it was given.
            listView.setAdapter(yearsAdapter);
            yearsAdapter.setList(sType);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YearsDialog.this.dismiss();
                }
            });
        }
    }


    /**
     * Built with no data; YearsDialog fills it. A tap on a row closes the current dialog, stores
     * the era id in yearId and shows its name in tv_years, which submitArtwork checks.
     */
    private BaseListAdapter<YearsBean> yearsAdapter = new BaseListAdapter<YearsBean>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The row is inflated only for a new view; a recycled one is reused and only its text
            // and click handler are replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, parent, false);
            }

            TextView tv_fenleiitem = (TextView) ViewHolder.get(convertView, R.id.tv_fenleiitem);

            final YearsBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.name);

            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearsDialog.dismiss();
                    yearId = bean.id;
                    tv_years.setText(bean.name);
                }
            });

            return convertView;
        }
    };


    /*************************************** 以下是选择图片 *********************************************/

    //汇率
    private class TextWatcher1 implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing the field does nothing, so et_dollar keeps its last value.
            if (!TextUtils.isEmpty(s.toString())) { //汇率

                // flag stops the two watchers from feeding each other. Typing in et_money sets
                // flag to false and writes et_dollar; that write fires TextWatcher2, which sees
                // flag false, sets it back to true and leaves et_money alone.
                if (flag) {
                    flag = false;
                    // Text that is not a number, such as a lone ".", leaves the other field as it
                    // is and re-arms flag.
                    try {
                        // The yuan amount times the rate, formatted by double2Text: with a rate of
                        // 0.15, "100" becomes 15.
                        et_dollar.setText((TextVerUtils.double2Text(Double.parseDouble(s.toString()) * rate) + ""));
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                } else
                    flag = true;

            }
        }
    }
    //美元
    private class TextWatcher2 implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing the dollar field leaves the yuan field as it is.
            if (!TextUtils.isEmpty(s.toString())) { //美元

                // Mirror of TextWatcher1: a change made by TextWatcher1 only resets flag, and a
                // change typed by the user updates et_money.
                if (flag) {
                    flag = false;
                    try {
                        // The dollar amount divided by the rate: with a rate of 0.15, "15" becomes
                        // 100. If the text is not a number, flag is set back to true.
                        et_money.setText((TextVerUtils.double2Text(Double.parseDouble(s.toString()) / rate) + ""));
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                } else
                    flag = true;

            }
        }
    }

    /**
     * Shared by both watchers: true means the next change came from the user, false means it was
     * written by the other watcher.
     */
    private boolean flag = true;


    //初始化本地拍照路径
    private String localTempImgFileName1;
    /**
     * With the field above, these four hold the file name of the last camera shot for each option;
     * they are set when the camera starts, saved with the instance state and read back in
     * getImageUrl.
     */
    private String localTempImgFileName2;
    private String localTempImgFileName3;
    private String localTempImgFileName4;

    //初始化数据
    private ArrayList<String> picData1 = new ArrayList<>();
    /**
     * With the list above, these four hold each grid's local paths with the add placeholder last;
     * deletes remove entries by row position.
     */
    private ArrayList<String> picData2 = new ArrayList<>();
    private ArrayList<String> picData3 = new ArrayList<>();
    private ArrayList<String> picData4 = new ArrayList<>();

    //存储阿里云路径
    private ArrayList<String> Pic1 = new ArrayList<>();
    /**
     * With the list above, these four hold the uploaded URLs per option, in the order the uploads
     * finished; submitArtwork sends them and ignores the lists of unticked options.
     */
    private ArrayList<String> Pic2 = new ArrayList<>();
    private ArrayList<String> Pic3 = new ArrayList<>();
    private ArrayList<String> Pic4 = new ArrayList<>();
    private Map<String, String> uploadedPaths = new HashMap<>();//上传后的url -> 本地路径


    /**
     * Ticked state of each option; only showPicgridview changes these. They are Boolean objects
     * and are unboxed when passed to it.
     */
    private Boolean iv1_Selected = false;
    private Boolean iv2_Selected = false;
    private Boolean iv3_Selected = false;
    private Boolean iv4_Selected = false;
    /**
     * Toggles the clicked option and keeps option 1 exclusive. Clicking option 1 clears 2 to 4;
     * clicking any option clears 1; the clicked option is then ticked only if it was not ticked
     * before. Hiding a grid keeps its photos and URLs.
     */
    private void showPicgridview(int showId, boolean selected) {
        boolean wasSelected = selected;
        Log.e(TAG,wasSelected+"");
        Log.e(TAG,iv1_Selected+""+iv2_Selected+""+iv3_Selected+""+iv4_Selected);

        // Option 1 excludes the others, so clicking it unticks and hides options 2 to 4.
        if(showId == 1){
            iv2_Selected = false;
            picgridview2.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
            iv3_Selected = false;
            picgridview3.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
            iv4_Selected = false;
            picgridview4.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
        }

        // Every click unticks option 1, so ticking any of options 2 to 4 drops option 1.
        iv1_Selected = false;
        picgridview1.setVisibility(View.GONE);
        Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);

        switch (showId){
            case 1:
                // iv1_Selected is always false at this point, so the test passes only when the
                // option was not ticked before the click. That turns each click into a toggle.
                // Example: with option 2 ticked, clicking 3 ticks 3 and keeps 2; clicking 1
                // afterwards leaves only 1.
                if(wasSelected == iv1_Selected){
                    iv1_Selected = true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_1);
                    picgridview1.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                iv2_Selected = false;
                picgridview2.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);

                if(wasSelected == iv1_Selected){
                    iv2_Selected = true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_2);
                    picgridview2.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                iv3_Selected = false;
                picgridview3.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);

                if(wasSelected == iv1_Selected){
                    iv3_Selected = true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_3);
                    picgridview3.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                iv4_Selected = false;
                picgridview4.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);

                if(wasSelected == iv1_Selected){
                    iv4_Selected = true;
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_4);
                    picgridview4.setVisibility(View.VISIBLE);
                }
                break;
        }


        // Logs the four flags after the change.
        Log.e(TAG,"结果："+iv1_Selected+""+iv2_Selected+""+iv3_Selected+""+iv4_Selected);

    }






    //完好
    private BaseListAdapter<String> adapterPic1 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);

            ImageView picimageview = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = (ImageView) ViewHolder.get(convertView, R.id.delatepic);

            // The placeholder row shows the add image with no delete button; every other row is a
            // local file.
            if (mAdapterDatas.get(position).equals("addpictest1")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);

                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "android.resource://" + mAdapterDatas.get(position),
                        picimageview, R.mipmap.picture_add);
            } else {
                // A real photo gets a delete button and is loaded from its local path, with a grey
                // colour shown until it loads.
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "file://" + mAdapterDatas.get(position),
                        picimageview, R.color.d2d2d2);
            }


            //点击添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest1")) {

                        // The list includes the placeholder, so fewer than 10 entries means at
                        // most 9 photos.
                        if (mAdapterDatas.size() < 10) {
                            // Asks for camera and storage access with code 101; the result goes
                            // through onRequestPermissionsResult to donext1 or goback1.
                            PermissionGen.with(ReleaseArtworkAty1.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        } else {
                            // The grid already holds nine photos and the placeholder.
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });
            // 点击删除当前图片
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the row index that was captured when this view was bound.
                    // The local path is removed by position, and the uploaded URL that belongs to
                    // that path is looked up and removed from the URL list.
                    removeUploadedUrl(Pic1, picData1.remove(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    };

    //无修
    private BaseListAdapter<String> adapterPic2 = new BaseListAdapter<String>(null) {
        // Same rows as adapterPic1, but for option 2, with the placeholder addpictest2 and
        // permission code 102; deletes go against picData2 and Pic2.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);

            ImageView picimageview = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = (ImageView) ViewHolder.get(convertView, R.id.delatepic);

            if (mAdapterDatas.get(position).equals("addpictest2")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);

                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "android.resource://" + mAdapterDatas.get(position),
                        picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "file://" + mAdapterDatas.get(position),
                        picimageview, R.color.d2d2d2);
            }


            //点击添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest2")) {

                        if (mAdapterDatas.size() < 10) {
                            PermissionGen.with(ReleaseArtworkAty1.this)
                                    .addRequestCode(102)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });

            // 点击删除当前图片
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUploadedUrl(Pic2, picData2.remove(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    };

    //无裂
    private BaseListAdapter<String> adapterPic3 = new BaseListAdapter<String>(null) {
        // Same rows as adapterPic1, but for option 3, with the placeholder addpictest3 and
        // permission code 103; deletes go against picData3 and Pic3.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);

            ImageView picimageview = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = (ImageView) ViewHolder.get(convertView, R.id.delatepic);

            if (mAdapterDatas.get(position).equals("addpictest3")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);

                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "android.resource://" + mAdapterDatas.get(position),
                        picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "file://" + mAdapterDatas.get(position),
                        picimageview, R.color.d2d2d2);
            }


            //点击添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest3")) {

                        if (mAdapterDatas.size() < 10) {
                            PermissionGen.with(ReleaseArtworkAty1.this)
                                    .addRequestCode(103)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });

            // 点击删除当前图片
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUploadedUrl(Pic3, picData3.remove(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    };

    //无缺
    private BaseListAdapter<String> adapterPic4 = new BaseListAdapter<String>(null) {
        // Same rows as adapterPic1, but for option 4, with the placeholder addpictest4 and
        // permission code 104; deletes go against picData4 and Pic4.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);

            ImageView picimageview = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = (ImageView) ViewHolder.get(convertView, R.id.delatepic);

            if (mAdapterDatas.get(position).equals("addpictest4")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);

                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "android.resource://" + mAdapterDatas.get(position),
                        picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty1.this,
                        "file://" + mAdapterDatas.get(position),
                        picimageview, R.color.d2d2d2);
            }


            //点击添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest4")) {

                        if (mAdapterDatas.size() < 10) {
                            PermissionGen.with(ReleaseArtworkAty1.this)
                                    .addRequestCode(104)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });

            // 点击删除当前图片
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeUploadedUrl(Pic4, picData4.remove(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // code: success opens that option's photo dialog, and failure shows a toast.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 权限申请成功
    @PermissionSuccess(requestCode = 101)
    public void donext1() {

        //显示dialog
        showDialogsPhoto1();
    }

    // 权限申请失败
    @PermissionFail(requestCode = 101)
    public void goback1() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * Option 2's grid asked with code 102; once granted, its album or camera dialog opens.
     */
    @PermissionSuccess(requestCode = 102)
    public void donext2() {

        //显示dialog
        showDialogsPhoto2();
    }

    @PermissionFail(requestCode = 102)
    public void goback2() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    @PermissionSuccess(requestCode = 103)
    public void donext3() {

        //显示dialog
        showDialogsPhoto3();
    }

    @PermissionFail(requestCode = 103)
    public void goback3() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }


    @PermissionSuccess(requestCode = 104)
    public void donext4() {

        //显示dialog
        showDialogsPhoto4();
    }

    @PermissionFail(requestCode = 104)
    public void goback4() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * 选择相机，相册------品相图片1
     */
    private void showDialogsPhoto1() {
        // Bottom dialog that offers album or camera for option 1. It is shown before the storage
        // check, and its buttons are wired only when SdCardUtil reports a card.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context,
                    getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT)
                    .show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Limits the album picker to 10 minus the adapter's count; with three photos
                    // and the placeholder that count is 4, so six more can be picked and the total
                    // stays at nine.
                    MultiImageSelector.create(ReleaseArtworkAty1.this)
                            .showCamera(false)
                            .count(10 - adapterPic1.getCount())
                            .multi()
                            .start(ReleaseArtworkAty1.this, 501);
                }
            });

            dialog.findViewById(R.id.camera).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning
                            // external storage can be written.
                            if (Environment.getExternalStorageState().equals("mounted")) {
                                // A new name for each shot from the current time, stored in the
                                // field so the result handler and saved state can rebuild the
                                // path.
                                localTempImgFileName1 = DateFormat.format("yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                try {
                                    // Creates the option's folder on first use so the camera has
                                    // somewhere to write.
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload1/");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    Intent cameraintent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(dir, localTempImgFileName1);
                                    Uri u = Uri.fromFile(f);
                                    cameraintent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                                    // With EXTRA_OUTPUT the camera writes the full image to this
                                    // file; getImageUrl later shows and uploads that same file.
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(cameraintent, 601);
                                } catch (ActivityNotFoundException e) {
                                    // Reached when no app can handle the capture intent.
                                    Toast.makeText(getApplicationContext(),
                                            "没有找到储存目录", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "没有储存卡",
                                        Toast.LENGTH_LONG).show();
                            }
                            // The dialog closes in every branch, whether the camera started or a
                            // toast was shown.
                            dialog.dismiss();


                        }
                    });
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
        }
    }

    /**
     * 选择相机，相册-----品相2
     */
    private void showDialogsPhoto2() {
        // Same as showDialogsPhoto1, but for option 2: picker code 502, camera code 602, folder
        // upload2 and localTempImgFileName2.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context,
                    getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT)
                    .show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MultiImageSelector.create(ReleaseArtworkAty1.this)
                            .showCamera(false)
                            .count(10 - adapterPic2.getCount())
                            .multi()
                            .start(ReleaseArtworkAty1.this, 502);
                }
            });

            dialog.findViewById(R.id.camera).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Environment.getExternalStorageState().equals("mounted")) {
                                localTempImgFileName2 = DateFormat.format("yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                try {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload2/");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    Intent cameraintent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(dir, localTempImgFileName2);
                                    Uri u = Uri.fromFile(f);
                                    cameraintent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(cameraintent, 602);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(),
                                            "没有找到储存目录", Toast.LENGTH_LONG).show();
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
        }
    }

    /**
     * 选择相机，相册------品相图片3
     */
    private void showDialogsPhoto3() {
        // Same as showDialogsPhoto1, but for option 3: picker code 503, camera code 603, folder
        // upload3 and localTempImgFileName3.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context,
                    getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT)
                    .show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MultiImageSelector.create(ReleaseArtworkAty1.this)
                            .showCamera(false)
                            .count(10 - adapterPic3.getCount())
                            .multi()
                            .start(ReleaseArtworkAty1.this, 503);
                }
            });

            dialog.findViewById(R.id.camera).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Environment.getExternalStorageState().equals("mounted")) {
                                localTempImgFileName3 = DateFormat.format("yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                try {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload3/");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    Intent cameraintent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(dir, localTempImgFileName3);
                                    Uri u = Uri.fromFile(f);
                                    cameraintent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(cameraintent, 603);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(),
                                            "没有找到储存目录", Toast.LENGTH_LONG).show();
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
        }
    }


    /**
     * 选择相机，相册------品相图片4
     */
    private void showDialogsPhoto4() {
        // Same as showDialogsPhoto1, but for option 4: picker code 504, camera code 604, folder
        // upload4 and localTempImgFileName4.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context,
                    getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT)
                    .show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MultiImageSelector.create(ReleaseArtworkAty1.this)
                            .showCamera(false)
                            .count(10 - adapterPic4.getCount())
                            .multi()
                            .start(ReleaseArtworkAty1.this, 504);
                }
            });

            dialog.findViewById(R.id.camera).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Environment.getExternalStorageState().equals("mounted")) {
                                localTempImgFileName4 = DateFormat.format("yyyyMMdd_hhmmss",
                                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                try {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload4/");
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    Intent cameraintent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    File f = new File(dir, localTempImgFileName4);
                                    Uri u = Uri.fromFile(f);
                                    cameraintent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(cameraintent, 604);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(),
                                            "没有找到储存目录", Toast.LENGTH_LONG).show();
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
        }
    }


}
