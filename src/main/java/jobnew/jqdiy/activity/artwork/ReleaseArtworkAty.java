/*
 * Screen for listing an artwork for sale: the user picks a category and a period, fills in size,
 * price and description fields, attaches photos for the condition aspects, and submits everything
 * as one request. initializeData loads the exchange rate, the aspect IDs and names, the period
 * list and the temporary OSS credentials. Each of the four photo grids keeps its local paths in
 * picDataN, while upAvder uploads every added photo and records its public URL in PicN, routed by
 * flagDetails. Adding a photo goes through a permission request, a camera-or-album dialog and
 * onActivityResult before the upload starts. The submit branch checks the form, joins each
 * aspect's URLs with commas and posts them keyed by aspect ID.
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
import android.support.v4.content.FileProvider;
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
import com.dalteza.activity.BaseHidesoftActivity;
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
 * 发布艺术品页面
 */

public class ReleaseArtworkAty extends BaseHidesoftActivity {

    /**
     * Assigned in setContentview and used by the list adapters, the dialogs and every network
     * callback, so it must be set before any of those run.
     */
    private Context context;
    private ImageView ibBack;
    private RelativeLayout rl_1, rl_3;//选择分类布局
    private TextView tv_fenleiName, tv_years, tv_tijiao;
    private EditText et_cangpinName, et_length, et_wide, et_high, et_money, et_dollar, et_baoliujia, et_jieshao, et_qipaijia;
    private LinearLayout ll_one, ll_two, ll_three, ll_four;
    private ImageView iv_1, iv_2, iv_3, iv_4;
    private TextView art_nametype1, art_nametype2, art_nametype3;
    private NoScrollGridView picgridview1, picgridview2, picgridview3, picgridview4;

    /**
     * erJiFenLeiId comes back from the category screen in onActivityResult and yearId from a tap
     * in the years dialog; both stay empty strings until chosen and are sent as they are.
     */
    private String erJiFenLeiId = "", yearId = "";
    /**
     * Multiplier from the yuan field to the dollar field (dollar = yuan × rate); it is set only
     * when the server response carries a valid rate, and only then are the two price watchers
     * attached.
     */
    private double rate;
    /**
     * Shared by both price watchers so that a programmatic setText in one field does not start a
     * conversion back into the other; true means the next edit is the user's own.
     */
    private boolean flag = true;
    private YearsDialog yearsDialog;
    /**
     * Which condition aspects are ticked. Aspect 1 excludes the others (ticking it clears 2 to 4,
     * ticking any of 2 to 4 clears 1), while 2, 3 and 4 can be combined freely; submit reads these
     * flags to pick the request shape.
     */
    private Boolean iv1_Selected = false, iv2_Selected = false, iv3_Selected = false, iv4_Selected = false;
    /**
     * Local file paths shown in each grid. Each list ends with its placeholder token
     * ("addpictest1" and so on), which draws the add button; new paths are inserted at index 0 so
     * the placeholder stays last.
     */
    private ArrayList<String> picData1 = new ArrayList<>(), picData2 = new ArrayList<>(),
            picData3 = new ArrayList<>(), picData4 = new ArrayList<>();
    /**
     * Timestamp file names of the last camera shot per grid; onActivityResult rebuilds the full
     * path from them, and they are saved in the instance state so a recreated activity can still
     * find the photo.
     */
    private String localTempImgFileName1, localTempImgFileName2, localTempImgFileName3, localTempImgFileName4;
    /**
     * Request code of the latest picker result (501 to 504 for the album, 601 to 604 for the
     * camera); upAvder copies it at call time to decide which URL list the upload ends up in.
     */
    private String flagDetails = "";
    /**
     * Public URLs of finished uploads per grid. These lists, not picDataN, are what validation
     * counts and what the submit request sends, so a photo whose upload has not completed or
     * failed does not count.
     */
    private ArrayList<String> Pic1 = new ArrayList<>(), Pic2 = new ArrayList<>(), Pic3 = new ArrayList<>(), Pic4 = new ArrayList<>();//存储上传后的pic图片string集合
    /**
     * The three shifou IDs are filled from entries 0, 1 and 2 of the appearance list in
     * initializeData and are sent as the aspect IDs for grids 2, 3 and 4.
     */
    private String wanhaoId = "", shifouyouxiuId = "", shifouyoulieId = "", shifouyouqueId = "";//外观ID
    /**
     * Null until the getSTS call succeeds; upAvder refuses to upload while it is null.
     */
    private GetSTSBean getSTSBean;
    /**
     * Written in the upload success callback and read by removeUploadedUrl, so a deleted grid
     * entry can be matched to the URL its upload produced.
     */
    private Map<String, String> uploadedPaths = new HashMap<>();//上传后的url -> 本地路径


    /**
     * Backs the list inside the years dialog; tapping a row stores the period's id in yearId,
     * shows its name in tv_years (which the submit check reads) and closes the dialog.
     */
    private BaseListAdapter<YearsBean> yearsAdapter = new BaseListAdapter<YearsBean>(null) {
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, viewGroup, false);
            }
            TextView tv_fenleiitem = ViewHolder.get(convertView, R.id.tv_fenleiitem);
            final YearsBean bean = mAdapterDatas.get(position);
            tv_fenleiitem.setText(bean.name);
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // yearsDialog is the instance most recently created by showYearsDialog, which
                    // is the one showing this list.
                    yearsDialog.dismiss();
                    yearId = bean.id;
                    tv_years.setText(bean.name);
                }
            });
            return convertView;
        }
    };

    /**
     * Adapter for grid 1; the four grid adapters differ only in their placeholder token, photo
     * limit and permission request code. The placeholder row shows the add icon and starts the
     * permission request; every other row shows a local file with a delete button.
     */
    private BaseListAdapter<String> adapterPic1 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            final ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            // The placeholder token marks the add button, so it gets no delete icon and loads the
            // add image instead of a file.
            if (mAdapterDatas.get(position).equals("addpictest1")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            //添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest1")) {
                        // The size includes the placeholder, so size < 5 allows up to 4 photos:
                        // with 4 photos plus the placeholder the size is 5 and the toast is shown
                        // instead.
                        if (mAdapterDatas.size() < 5) {
                            // The result of this request is delivered by PermissionGen to donext1
                            // or goback1, which are bound to request code 101.
                            PermissionGen.with(ReleaseArtworkAty.this)
                                    .addRequestCode(101)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                            .READ_EXTERNAL_STORAGE)
                                    .request();
                        } else
                            T.show(getApplicationContext(), "图片最多上传4张！", Toast.LENGTH_SHORT);
                    }
                }
            });
            //删除
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local path is removed by position, and the uploaded URL that belongs to
                    // that path is looked up and removed from the URL list.
                    removeUploadedUrl(Pic1, picData1.remove(position));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }


    };

    /**
     * Grid 2 works like grid 1 but allows 9 photos (size < 10 including the placeholder) and uses
     * request code 102.
     */
    private BaseListAdapter<String> adapterPic2 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            final ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            if (mAdapterDatas.get(position).equals("addpictest2")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            //添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest2")) {
                        // With 9 photos plus the placeholder the size is 10, so the request is
                        // skipped and the 9-photo limit message is shown.
                        if (mAdapterDatas.size() < 10) {
                            PermissionGen.with(ReleaseArtworkAty.this)
                                    .addRequestCode(102)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                            .READ_EXTERNAL_STORAGE)
                                    .request();
                        } else
                            T.show(getApplicationContext(), "图片最多上传9张！", Toast.LENGTH_SHORT);
                    }
                }
            });
            //删除
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the local path at this position and, if its upload already produced
                    // a URL, that URL from Pic2; a path whose upload is still running or failed
                    // has no URL to remove.
                    removeUploadedUrl(Pic2, picData2.remove(position));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    /**
     * Grid 3 works like grid 1: up to 4 photos, request code 103, URLs kept in Pic3.
     */
    private BaseListAdapter<String> adapterPic3 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            final ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            if (mAdapterDatas.get(position).equals("addpictest3")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            //添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest3")) {
                        if (mAdapterDatas.size() < 5) {
                            PermissionGen.with(ReleaseArtworkAty.this)
                                    .addRequestCode(103)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                            .READ_EXTERNAL_STORAGE)
                                    .request();
                        } else
                            T.show(getApplicationContext(), "图片最多上传4张！", Toast.LENGTH_SHORT);
                    }
                }
            });
            //删除
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same removal as in grid 1, applied to picData3 and Pic3.
                    removeUploadedUrl(Pic3, picData3.remove(position));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    /**
     * Grid 4 works like grid 1: up to 4 photos, request code 104, URLs kept in Pic4.
     */
    private BaseListAdapter<String> adapterPic4 = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            final ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            if (mAdapterDatas.get(position).equals("addpictest4")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseArtworkAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            //添加
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest4")) {
                        if (mAdapterDatas.size() < 5) {
                            PermissionGen.with(ReleaseArtworkAty.this)
                                    .addRequestCode(104)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                            .READ_EXTERNAL_STORAGE)
                                    .request();
                        } else
                            T.show(getApplicationContext(), "图片最多上传4张！", Toast.LENGTH_SHORT);
                    }
                }
            });
            //删除
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same removal as in grid 1, applied to picData4 and Pic4.
                    removeUploadedUrl(Pic4, picData4.remove(position));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_release_artwork);
        // context is set here, and the adapters and callbacks created later read it.
        context = this;
    }

    @Override
    protected void initializeViews() {
        ibBack = (ImageView) findViewById(R.id.ib_back);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        tv_fenleiName = (TextView) findViewById(R.id.tv_fenleiName);
        tv_years = (TextView) findViewById(R.id.tv_years);
        et_cangpinName = (EditText) findViewById(R.id.et_cangpinName);
        et_length = (EditText) findViewById(R.id.et_length);
        et_wide = (EditText) findViewById(R.id.et_wide);
        et_high = (EditText) findViewById(R.id.et_high);
        et_money = (EditText) findViewById(R.id.et_money);
        et_dollar = (EditText) findViewById(R.id.et_dollar);
        et_baoliujia = (EditText) findViewById(R.id.et_baoliujia);
        et_jieshao = (EditText) findViewById(R.id.et_jieshao);
        et_qipaijia = (EditText) findViewById(R.id.et_qipaijia);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_four = (LinearLayout) findViewById(R.id.ll_four);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        art_nametype1 = (TextView) findViewById(R.id.art_nametype1);
        art_nametype2 = (TextView) findViewById(R.id.art_nametype2);
        art_nametype3 = (TextView) findViewById(R.id.art_nametype3);
        picgridview1 = (NoScrollGridView) findViewById(R.id.picgridview1);
        picgridview2 = (NoScrollGridView) findViewById(R.id.picgridview2);
        picgridview3 = (NoScrollGridView) findViewById(R.id.picgridview3);
        picgridview4 = (NoScrollGridView) findViewById(R.id.picgridview4);
    }

    @Override
    protected void initializeData() {
        showLoadingDialog();
        // One request object with type "app" is built here and passed to both API calls below.
        ReqstNew<Map<String, String>> reqst = new ReqstBuilderNew<Map<String, String>>()
                .put("type", "app")
                .build();
        ApiConfigSingletonNew.getApiconfig().pinxiangAndYears(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object results) {
                closeLoadingDialog();
                Logger.json(JSON.toJSONString(results));
                // The untyped result is serialised back to JSON and parsed into
                // PinXiangAndYearsBean to get typed fields.
                final PinXiangAndYearsBean bean = JSON.parseObject(JSON.toJSONString(results), PinXiangAndYearsBean.class);
                // The price watchers are attached only when a rate arrives; without one, the yuan
                // and dollar fields are edited independently.
                if (TextUtil.isValidate(bean.rate)) {
                    rate = Double.valueOf(bean.rate);
                    TextWatcher1 textWatcher1 = new TextWatcher1();
                    TextWatcher2 textWatcher2 = new TextWatcher2();
                    et_money.addTextChangedListener(textWatcher1);
                    et_dollar.addTextChangedListener(textWatcher2);
                }
                // Entries 0, 1 and 2 give the IDs and labels of the three combinable aspects shown
                // next to ll_two, ll_three and ll_four.
                if (!(bean.appearance == null || bean.appearance.size() <= 0)) {
                    shifouyouxiuId = bean.appearance.get(0).id;
                    shifouyoulieId = bean.appearance.get(1).id;
                    shifouyouqueId = bean.appearance.get(2).id;
                    art_nametype1.setText(bean.appearance.get(0).name);
                    art_nametype2.setText(bean.appearance.get(1).name);
                    art_nametype3.setText(bean.appearance.get(2).name);
                }
                // The period row only becomes clickable once a non-empty period list has arrived;
                // initializeonclick does not register rl_3.
                if (!(bean.sType == null || bean.sType.size() <= 0)) {
                    rl_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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

        // Supplies the STS credentials that upAvder needs; until this succeeds, every photo upload
        // is refused with a toast.
        ApiConfigSingletonNew.getApiconfig().getSTS(reqst).enqueue(new ResultHolderNew<Object>(context) {
            @Override
            public void onSuccess(Object results) {
                closeLoadingDialog();
                getSTSBean = JSON.parseObject(JSON.toJSONString(results), GetSTSBean.class);

            }

            @Override
            public void onFail() {
                closeLoadingDialog();
            }
        });

        // The placeholder must be in the list before the adapter draws it, since it is the only
        // row that opens the photo picker when the grid is empty.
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
        ibBack.setOnClickListener(this);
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
                // Fields are checked from the top of the form down: category, title, period,
                // length, width, height, yuan price, dollar price, reserve price, introduction,
                // starting price, then the photo rules.
                if (TextUtils.isEmpty(tv_fenleiName.getText().toString())) {
                    T.showShort(context, "请选择分类");
                } else if (TextUtils.isEmpty(et_cangpinName.getText().toString())) {
                    T.showShort(context, "请输入标题");
                } else if (TextUtils.isEmpty(tv_years.getText().toString())) {
                    T.showShort(context, "请选择年代");
                } else if (TextUtils.isEmpty(et_length.getText().toString())) {
                    T.showShort(context, "请输入长度");
                } else if (TextUtils.isEmpty(et_wide.getText().toString())) {
                    T.showShort(context, "请输入宽度");
                } else if (TextUtils.isEmpty(et_high.getText().toString())) {
                    T.showShort(context, "请输入高度");
                } else if (TextUtils.isEmpty(et_money.getText().toString())) {
                    T.showShort(context, "请输入人民币价格");
                } else if (TextUtils.isEmpty(et_dollar.getText().toString())) {
                    T.showShort(context, "请输入美元价格");
                } else if (TextUtils.isEmpty(et_baoliujia.getText().toString())) {
                    T.showShort(context, "请输入保留价");
                } else if (TextUtils.isEmpty(et_jieshao.getText().toString())) {
                    T.showShort(context, "请输入藏品介绍");
                } else if (TextUtils.isEmpty(et_qipaijia.getText().toString())) {
                    T.showShort(context, "请输入起拍价");
                } else if (!(iv1_Selected || iv2_Selected || iv3_Selected || iv4_Selected) || !(TextUtil.isValidate(Pic1) || TextUtil.isValidate(Pic2) || TextUtil.isValidate(Pic3) || TextUtil.isValidate(Pic4))) {
                    T.showShort(context, "请选择品相并上传品相照片");
                } else if (iv1_Selected && !TextUtil.isValidate(Pic1)) {
                    T.showShort(context, "请选择品相并上传品相照片");
                } else if (Pic2.size() < 4 && iv2_Selected) {
                    T.showShort(context, "四面图片至少需要上传4张");
                } else if (Pic3.size() < 1 && iv3_Selected) {
                    T.showShort(context, "细节图片至少需要上传1张");
                } else if (Pic4.size() < 1 && iv4_Selected) {
                    T.showShort(context, "修补裂缺位置图片至少需要上传1张");
                } else {
                    // The request carries the user id in its info block and the artwork fields
                    // plus a list of aspect entries in its data block.
                    ReqstNew<Object> reqst = new ReqstNew<>();
                    ReqstInfoNew infoNew = new ReqstInfoNew();
                    UploadArtworkCanShuBean canShuBean = new UploadArtworkCanShuBean();
                    ArrayList<UploadArtworkCanShuChildBean> childBean = new ArrayList<>();
                    infoNew.setUserId(MyApplication.loginUserBean.getId());
                    canShuBean.setType("seller");
                    canShuBean.setIndustryClassifyId(erJiFenLeiId);
                    canShuBean.setName(et_cangpinName.getText().toString());//文物名称title
                    canShuBean.setsTypeId(yearId);//朝代
                    canShuBean.setLength(et_length.getText().toString());//长度
                    canShuBean.setWide(et_wide.getText().toString());//宽度
                    canShuBean.setHigh(et_high.getText().toString());//高度
                    canShuBean.setIntroduce(et_jieshao.getText().toString());//藏品介绍
                    canShuBean.setPrice(et_money.getText().toString());//人民币价格
                    canShuBean.setDollar(et_dollar.getText().toString());//美元价格
                    canShuBean.setReservePrice(et_baoliujia.getText().toString());//保留价
                    canShuBean.setAskingPrice(et_qipaijia.getText().toString());//起拍价
                    canShuBean.setStoreId(MyApplication.getLoginUserBean().getStoreId());//storeId
                    // Because aspect 1 excludes the others, at most one of the following eight
                    // branches matches the selection flags; each builds one entry per ticked
                    // aspect holding its ID and a comma-joined URL list.
                    if (iv1_Selected && (TextUtil.isValidate(Pic1)) && !iv2_Selected && !iv3_Selected && !iv4_Selected) {
                        UploadArtworkCanShuChildBean bb = new UploadArtworkCanShuChildBean();
                        bb.setAppearanceId(wanhaoId);
                        String imgUrl = "";
                        for (int i = 0; i < Pic1.size(); i++) {
                            imgUrl = imgUrl + Pic1.get(i) + ",";
                        }
                        // Drops the trailing comma from the join; for Pic1 = [a, b] the loop
                        // yields "a,b," and this line leaves "a,b". The validation above ensures
                        // the list is not empty here.
                        imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
                        bb.setImgUrl(imgUrl);
                        childBean.add(bb);
                        canShuBean.setList(childBean);
                    }
                    // Aspect 2 alone: one entry with shifouyouxiuId and all Pic2 URLs.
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
                        canShuBean.setList(childBean);
                    }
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
                        canShuBean.setList(childBean);
                    }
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
                        canShuBean.setList(childBean);
                    }
                    // Aspects 2 and 3 together give two entries in that order; the minimum counts
                    // checked earlier make sure both URL lists are non-empty before the trailing
                    // commas are cut.
                    if (!iv1_Selected && iv2_Selected && iv3_Selected && !iv4_Selected) {
                        UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                        for (int i = 0; i < 2; i++) {
                            bb[i] = new UploadArtworkCanShuChildBean();
                        }
                        bb[0].setAppearanceId(shifouyouxiuId);
                        bb[1].setAppearanceId(shifouyoulieId);
                        String imgUrl1 = "";
                        String imgUrl2 = "";
                        for (int i = 0; i < Pic2.size(); i++) {
                            imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
                        }
                        for (int i = 0; i < Pic3.size(); i++) {
                            imgUrl2 = imgUrl2 + Pic3.get(i) + ",";
                        }
                        imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
                        imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
                        bb[0].setImgUrl(imgUrl1);
                        bb[1].setImgUrl(imgUrl2);
                        childBean.add(bb[0]);
                        childBean.add(bb[1]);
                        canShuBean.setList(childBean);
                    }
                    // Aspects 2 and 4: entries for shifouyouxiuId and shifouyouqueId with the URLs
                    // of grids 2 and 4.
                    if (!iv1_Selected && iv2_Selected && !iv3_Selected && iv4_Selected) {
                        UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                        for (int i = 0; i < 2; i++) {
                            bb[i] = new UploadArtworkCanShuChildBean();
                        }
                        bb[0].setAppearanceId(shifouyouxiuId);
                        bb[1].setAppearanceId(shifouyouqueId);
                        String imgUrl1 = "";
                        String imgUrl2 = "";
                        for (int i = 0; i < Pic2.size(); i++) {
                            imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
                        }
                        for (int i = 0; i < Pic4.size(); i++) {
                            imgUrl2 = imgUrl2 + Pic4.get(i) + ",";
                        }
                        imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
                        imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
                        bb[0].setImgUrl(imgUrl1);
                        bb[1].setImgUrl(imgUrl2);
                        childBean.add(bb[0]);
                        childBean.add(bb[1]);
                        canShuBean.setList(childBean);
                    }
                    // Aspects 3 and 4: entries for shifouyoulieId and shifouyouqueId with the URLs
                    // of grids 3 and 4.
                    if (!iv1_Selected && !iv2_Selected && iv3_Selected && iv4_Selected) {
                        UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[2];
                        for (int i = 0; i < 2; i++) {
                            bb[i] = new UploadArtworkCanShuChildBean();
                        }
                        bb[0].setAppearanceId(shifouyoulieId);
                        bb[1].setAppearanceId(shifouyouqueId);
                        String imgUrl1 = "";
                        String imgUrl2 = "";
                        for (int i = 0; i < Pic3.size(); i++) {
                            imgUrl1 = imgUrl1 + Pic3.get(i) + ",";
                        }
                        for (int i = 0; i < Pic4.size(); i++) {
                            imgUrl2 = imgUrl2 + Pic4.get(i) + ",";
                        }
                        imgUrl1 = imgUrl1.substring(0, imgUrl1.length() - 1);
                        imgUrl2 = imgUrl2.substring(0, imgUrl2.length() - 1);
                        bb[0].setImgUrl(imgUrl1);
                        bb[1].setImgUrl(imgUrl2);
                        childBean.add(bb[0]);
                        childBean.add(bb[1]);
                        canShuBean.setList(childBean);
                    }
                    // All three combinable aspects: three entries in the order 2, 3, 4, each with
                    // its own joined URL list.
                    if (!iv1_Selected && iv2_Selected && iv3_Selected && iv4_Selected) {
                        UploadArtworkCanShuChildBean[] bb = new UploadArtworkCanShuChildBean[3];
                        for (int i = 0; i < 3; i++) {
                            bb[i] = new UploadArtworkCanShuChildBean();
                        }
                        bb[0].setAppearanceId(shifouyouxiuId);
                        bb[1].setAppearanceId(shifouyoulieId);
                        bb[2].setAppearanceId(shifouyouqueId);
                        String imgUrl1 = "";
                        String imgUrl2 = "";
                        String imgUrl3 = "";
                        for (int i = 0; i < Pic2.size(); i++) {
                            imgUrl1 = imgUrl1 + Pic2.get(i) + ",";
                        }
                        for (int i = 0; i < Pic3.size(); i++) {
                            imgUrl2 = imgUrl2 + Pic3.get(i) + ",";
                        }
                        for (int i = 0; i < Pic4.size(); i++) {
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
                        canShuBean.setList(childBean);
                    }
                    // artId传空字符串
                    canShuBean.setArtId("");
                    reqst.setInfo(infoNew);
                    reqst.setData(canShuBean);
                    Logger.json(JSON.toJSONString(reqst));
                    showLoadingDialog();
                    // On success the screen shows a toast and finishes; on failure only the
                    // loading dialog closes, so the form and uploaded URLs stay for another try.
                    ApiConfigSingletonNew.getApiconfig().uploadArtwork(reqst).enqueue(new ResultHolderNew<Object>(context) {
                        @Override
                        public void onSuccess(Object results) {
                            closeLoadingDialog();
                            Logger.json(JSON.toJSONString(results));
                            T.showShort(context, "已成功上传艺术品");
                            finish();
                        }

                        @Override
                        public void onFail() {
                            closeLoadingDialog();
                        }
                    });
                }
                break;
            case R.id.rl_1:
                // The category screen returns its name and id with result code 400, handled in
                // onActivityResult.
                Intent intent = new Intent(this, FenLeiAty.class);
                startActivityForResult(intent, 400);
                break;
            case R.id.ll_one:
                // Ticking aspect 1 unticks and hides the other three grids; unticking it clears
                // all four flags and hides all grids. Grid contents and uploaded URLs are kept,
                // only the flags and visibility change.
                if (iv1_Selected) {//原本为勾选状态
                    iv1_Selected = iv2_Selected = iv3_Selected = iv4_Selected = false;
                    picgridview1.setVisibility(View.GONE);
                    picgridview2.setVisibility(View.GONE);
                    picgridview3.setVisibility(View.GONE);
                    picgridview4.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
                } else {//原本为未勾选状态
                    iv1_Selected = true;
                    iv2_Selected = iv3_Selected = iv4_Selected = false;
                    picgridview1.setVisibility(View.VISIBLE);
                    picgridview2.setVisibility(View.GONE);
                    picgridview3.setVisibility(View.GONE);
                    picgridview4.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
                }
                break;
            case R.id.ll_two:
                // Toggles aspect 2 and always unticks aspect 1, leaving aspects 3 and 4 as they
                // were.
                if (iv2_Selected) {
                    iv1_Selected = iv2_Selected = false;
                    picgridview1.setVisibility(View.GONE);
                    picgridview2.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_2);
                } else {
                    iv1_Selected = false;
                    iv2_Selected = true;
                    picgridview1.setVisibility(View.GONE);
                    picgridview2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_2);
                }
                break;
            case R.id.ll_three:
                // Same toggle as for aspect 2, applied to aspect 3 and its grid.
                if (iv3_Selected) {
                    iv1_Selected = iv3_Selected = false;
                    picgridview1.setVisibility(View.GONE);
                    picgridview3.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_3);
                } else {
                    iv1_Selected = false;
                    iv3_Selected = true;
                    picgridview1.setVisibility(View.GONE);
                    picgridview3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_3);
                }
                break;
            case R.id.ll_four:
                // Same toggle as for aspect 2, applied to aspect 4 and its grid.
                if (iv4_Selected) {
                    iv1_Selected = iv4_Selected = false;
                    picgridview1.setVisibility(View.GONE);
                    picgridview4.setVisibility(View.GONE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_4);
                } else {
                    iv1_Selected = false;
                    iv4_Selected = true;
                    picgridview1.setVisibility(View.GONE);
                    picgridview4.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.mipmap.iv_budagou).asBitmap().into(iv_1);
                    Glide.with(context).load(R.mipmap.iv_dagou).asBitmap().into(iv_4);
                }
                break;
        }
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
        // The category screen answers with result code 400 and the extras "erjiName" and "erjiId".
        if (requestCode == 400 && resultCode == 400) {
            if (data != null) {
                tv_fenleiName.setText(data.getStringExtra("erjiName"));
                erJiFenLeiId = data.getStringExtra("erjiId");
            }
        } else if (requestCode == 601 && resultCode == RESULT_OK) {//相机拍摄后
            // The path must match the one the camera dialog passed as EXTRA_OUTPUT: external
            // storage root + "/sdcard/artworkImage/upload1/" + the saved file name.
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload1/" + localTempImgFileName1);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload1/" + localTempImgFileName1;
                // Inserting at index 0 keeps the placeholder as the last entry of the grid.
                picData1.add(0, fileName);
                adapterPic1.setList(picData1);
                // flagDetails tells the upload callback which URL list to append to. upAvder
                // reads it when each upload starts.
                flagDetails = "601";
                upAvder(fileName);
            }
        } else if (requestCode == 602 && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload2/" + localTempImgFileName2);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload2/" + localTempImgFileName2;
                picData2.add(0, fileName);
                adapterPic2.setList(picData2);
                flagDetails = "602";
                upAvder(fileName);
            }
        } else if (requestCode == 603 && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload3/" + localTempImgFileName3);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload3/" + localTempImgFileName3;
                picData3.add(0, fileName);
                adapterPic3.setList(picData3);
                flagDetails = "603";
                upAvder(fileName);
            }
        } else if (requestCode == 604 && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload4/" + localTempImgFileName4);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload4/" + localTempImgFileName4;
                picData4.add(0, fileName);
                adapterPic4.setList(picData4);
                flagDetails = "604";
                upAvder(fileName);
            }
        }//多选框
        else if (requestCode == 501 && data != null) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (TextUtil.isValidate(path)) {
                picData1.addAll(0, path);
                adapterPic1.setList(picData1);
                // One flag value covers all paths of this pick; each upAvder call copies it at
                // once, so a later pick cannot reroute uploads already started.
                flagDetails = "501";
                for (int i = 0; i < path.size(); i++) {
                    upAvder(path.get(i));
                }
            }
        } else if (requestCode == 502 && data != null) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (TextUtil.isValidate(path)) {
                picData2.addAll(0, path);
                adapterPic2.setList(picData2);
                flagDetails = "502";
                for (int i = 0; i < path.size(); i++) {
                    upAvder(path.get(i));
                }
            }
        } else if (requestCode == 503 && data != null) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (TextUtil.isValidate(path)) {
                picData3.addAll(0, path);
                adapterPic3.setList(picData3);
                flagDetails = "503";
                for (int i = 0; i < path.size(); i++) {
                    upAvder(path.get(i));
                }
            }
        } else if (requestCode == 504 && data != null) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (TextUtil.isValidate(path)) {
                picData4.addAll(0, path);
                adapterPic4.setList(picData4);
                flagDetails = "504";
                for (int i = 0; i < path.size(); i++) {
                    upAvder(path.get(i));
                }
            }
        }
        // Logs the size of each grid list after every result, placeholder included.
        Log.e("图片数据", "" + picData1.size());
        Log.e("图片数据", "" + picData2.size());
        Log.e("图片数据", "" + picData3.size());
        Log.e("图片数据", "" + picData4.size());
    }

    /**
     * Builds a fresh YearsDialog each time and stores it in yearsDialog so the adapter's row click
     * can dismiss it. The window is set to 95% of the screen width and anchored at the bottom; for
     * a 1080-pixel-wide display p.width becomes 1026.
     */
    private void showYearsDialog(ArrayList<YearsBean> sType) {
        yearsDialog = new YearsDialog(this, sType);
        Window window = yearsDialog.getWindow();
        WindowManager m = getWindowManager();
        Display display = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.95); // 宽度为屏幕宽度的95%
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);//弹出动画
        yearsDialog.show();
    }

    /**
     * Converts an edited yuan price into the dollar field by multiplying by rate, with the shared
     * flag suppressing the echo from the dollar watcher.
     */
    private class TextWatcher1 implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trace with rate 0.15: the user types 10 here while flag is true, flag turns false
            // and the dollar field is set to double2Text(1.5); that setText fires TextWatcher2,
            // which sees flag false, sets it back to true and writes nothing.
            if (!TextUtils.isEmpty(editable.toString())) {
                if (flag) {
                    flag = false;
                    try {
                        et_dollar.setText(TextVerUtils.double2Text(Double.parseDouble(editable.toString()) * rate));
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            }
        }
    }

    /**
     * Mirror of TextWatcher1: an edited dollar price is divided by rate and written into the yuan
     * field, with the same shared flag preventing the reverse update.
     */
    private class TextWatcher2 implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                if (flag) {
                    flag = false;
                    try {
                        // Dividing by rate reverses the yuan-to-dollar multiplication; with rate
                        // 0.15 a dollar value of 3 gives 20 in the yuan field.
                        et_money.setText(TextVerUtils.double2Text(Double.parseDouble(editable.toString()) / rate));
                    } catch (NumberFormatException e) {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            }
        }
    }

    /**
     * Bottom dialog listing the periods; it reuses the activity's yearsAdapter, so row taps update
     * yearId and tv_years directly.
     */
    private class YearsDialog extends BaseTwoDialog {

        private ListView listView;
        private TextView back;
        private ArrayList<YearsBean> sType;

        public YearsDialog(Context context, ArrayList<YearsBean> sType) {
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

        private void initEvent() {
            // The adapter is shared with every dialog instance; setList replaces its data with the
            // list passed to this dialog.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Code 101 comes from grid 1's add button; granted permissions open grid 1's camera-or-album
     * dialog.
     */
    @PermissionSuccess(requestCode = 101)
    public void donext1() {//通过权限
        showDialogsPhoto1();
    }

    @PermissionFail(requestCode = 101)
    public void goback1() {//没有通过权限
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * Code 102 belongs to grid 2.
     */
    @PermissionSuccess(requestCode = 102)
    public void donext2() {//通过权限
        showDialogsPhoto2();
    }

    @PermissionFail(requestCode = 102)
    public void goback2() {//没有通过权限
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * Code 103 belongs to grid 3.
     */
    @PermissionSuccess(requestCode = 103)
    public void donext3() {//通过权限
        showDialogsPhoto3();
    }

    @PermissionFail(requestCode = 103)
    public void goback3() {//没有通过权限
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * Code 104 belongs to grid 4.
     */
    @PermissionSuccess(requestCode = 104)
    public void donext4() {//通过权限
        showDialogsPhoto4();
    }

    @PermissionFail(requestCode = 104)
    public void goback4() {//没有通过权限
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    /**
     * Shows the camera-or-album dialog for grid 1. The dialog is shown before the storage check,
     * so when no SD card is found only the toast appears and the dialog's buttons get no
     * listeners.
     */
    private void showDialogsPhoto1() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard())//检查SD卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The album limit is 5 minus the adapter count, which includes the
                    // placeholder: with 2 photos in the grid the count is 3, so 2 more can be
                    // picked, keeping the total at 4.
                    MultiImageSelector.create(ReleaseArtworkAty.this)
                            .showCamera(false)//是否显示相机
                            .count(5 - adapterPic1.getCount())
                            .multi()
                            .start(ReleaseArtworkAty.this, 501);
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        // The file name is a timestamp with a .jpg suffix, kept in
                        // localTempImgFileName1 so onActivityResult and onSaveInstanceState can
                        // use it after the camera returns.
                        localTempImgFileName1 = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload1/");
                            if (!dir.exists())
                                dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName1);
                            Uri u;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(context, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else
                                u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera write the full image to this file,
                            // which is why onActivityResult rebuilds the path instead of reading
                            // the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 601 sends the result to the grid 1 camera branch in
                            // onActivityResult.
                            startActivityForResult(intent, 601);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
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
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);//动画
        }
    }

    /**
     * Same dialog as showDialogsPhoto1 for grid 2: album limit 10 minus the adapter count, photos
     * under upload2, request codes 502 and 602.
     */
    private void showDialogsPhoto2() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard())//检查SD卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // With 0 photos the adapter count is 1 (the placeholder), so up to 9 images
                    // can be picked.
                    MultiImageSelector.create(ReleaseArtworkAty.this)
                            .showCamera(false)//是否显示相机
                            .count(10 - adapterPic2.getCount())
                            .multi()
                            .start(ReleaseArtworkAty.this, 502);
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        localTempImgFileName2 = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload2/");
                            if (!dir.exists())
                                dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName2);
                            Uri u;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(context, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else
                                u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 602 sends the shot to the grid 2 camera branch.
                            startActivityForResult(intent, 602);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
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
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);//动画
        }
    }

    /**
     * Same dialog as showDialogsPhoto1 for grid 3: limit 5 minus the adapter count, photos under
     * upload3, request codes 503 and 603.
     */
    private void showDialogsPhoto3() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard())//检查SD卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    MultiImageSelector.create(ReleaseArtworkAty.this)
                            .showCamera(false)//是否显示相机
                            .count(5 - adapterPic3.getCount())
                            .multi()
                            .start(ReleaseArtworkAty.this, 503);
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        localTempImgFileName3 = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload3/");
                            if (!dir.exists())
                                dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName3);
                            Uri u;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(context, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else
                                u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 603 sends the shot to the grid 3 camera branch.
                            startActivityForResult(intent, 603);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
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
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);//动画
        }
    }

    /**
     * Same dialog as showDialogsPhoto1 for grid 4: limit 5 minus the adapter count, photos under
     * upload4, request codes 504 and 604.
     */
    private void showDialogsPhoto4() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard())//检查SD卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    MultiImageSelector.create(ReleaseArtworkAty.this)
                            .showCamera(false)//是否显示相机
                            .count(5 - adapterPic4.getCount())
                            .multi()
                            .start(ReleaseArtworkAty.this, 504);
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        localTempImgFileName4 = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/upload4/");
                            if (!dir.exists())
                                dir.mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName4);
                            Uri u;
                            if (Build.VERSION.SDK_INT >= 24) {
                                u = FileProvider.getUriForFile(context, "jobnew.jqdiy.fileprovider", f);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else
                                u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 604 sends the shot to the grid 4 camera branch.
                            startActivityForResult(intent, 604);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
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
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);//动画
        }
    }


    /**
     * Removes from pics the first uploaded URL that belongs to the given local path.
     */
    private void removeUploadedUrl(ArrayList<String> pics, String localPath) {
        // Each URL is mapped back to its local path through uploadedPaths; for example, with Pic2
        // = [u1, u2] and uploadedPaths = {u1 -> /a.jpg, u2 -> /b.jpg}, deleting /b.jpg removes u2.
        // When no URL matches, nothing changes.
        for (int i = 0; i < pics.size(); i++) {
            if (localPath.equals(uploadedPaths.get(pics.get(i)))) {
                // Drops the URL from the list and its entry from the map in one step; returning at
                // once means that if the same file was added twice, one delete removes only one
                // URL.
                uploadedPaths.remove(pics.remove(i));
                return;
            }
        }
    }

    /**
     * 上传图片至阿里云oss服务器
     */
    private void upAvder(String upfileName) {
        // Uploads one local file to OSS with the STS temporary credentials from getSTS, then
        // appends the public URL to the list chosen by flagDetails at the time of the call.
        // Nothing is uploaded while getSTSBean is unset.
        if (getSTSBean == null) {
            T.showShort(context, "图片上传异常，请稍后重试！");
            return;
        }
        // Copied into a final local so the callback uses the grid chosen when the upload began,
        // even if another picker result changes flagDetails before it finishes.
        final String uploadFlag = flagDetails;
        // Each upload shows the loading dialog; the success and failure callbacks close it.
        showLoadingDialog();

        final String endpoint = getSTSBean.OSSClient.endPoint;
        // STS 临时访问授权token
        String stsAccessKeyId = getSTSBean.OSSClient.credentials.accessKeyId;
        String stsAccessKeySecret = getSTSBean.OSSClient.credentials.accessKeySecret;
        String stsToken = getSTSBean.OSSClient.credentials.securityToken;
        // The key id, secret and security token from the STS response are passed to the OSS client
        // as temporary credentials.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsAccessKeyId, stsAccessKeySecret, stsToken);
        final String backetName = getSTSBean.OSSClient.backetName;

        // A new client is created for every upload from the current credentials.
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);

        UUID uuid = UUID.randomUUID();
        String fileName;
        // The object name is a random UUID plus the segment after the first dot of the local path;
        // for "/x/img.jpg" the name becomes "<uuid>.jpg", and a path without a dot gets the bare
        // UUID.
        if (upfileName.indexOf(".") != -1) {
            fileName = uuid.toString() + "." + upfileName.split("\\.")[1];
        } else {
            fileName = uuid.toString();//文件名称
        }
        // Objects are stored under "artwork/<user id>/", so the key for user 7 would look like
        // "artwork/7/<uuid>.jpg".
        final String fileNamefinal = "artwork/" + MyApplication.loginUserBean.getId() + "/" + fileName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(backetName, fileNamefinal, upfileName);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The upload runs asynchronously; the URL lists change only in the success callback, which
        // is why submit can see fewer URLs than grid entries.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The public URL is the base returned by ApiConfigSingletonNew.address followed by
                // the object key built above.
                String ossPic = ApiConfigSingletonNew.address("https://images.example/", "/files/") + fileNamefinal;
                closeLoadingDialog();
                // Records which local file produced this URL so that deleting the grid entry later
                // can find and remove the URL.
                uploadedPaths.put(ossPic, upfileName);
                // 501 and 601 go to Pic1, 502 and 602 to Pic2, 503 and 603 to Pic3, 504 and 604 to
                // Pic4; any other flag leaves all lists unchanged.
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
                // A failed upload adds no URL, while the local path stays in the grid. This runs on
                // the upload thread, so the message and dialog go through the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(context, "图片上传异常，请稍后重试！");
                        closeLoadingDialog();
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Service errors carry the OSS error code, request id, host id and raw message,
                // all written to the log.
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

}
