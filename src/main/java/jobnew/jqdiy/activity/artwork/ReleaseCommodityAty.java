/*
 * Builds the product upload form, whose main part is a picture grid backed by picData. The list
 * keeps an "addpictest" marker at its end, which getView draws as the add button; new paths are
 * inserted at index 0 so the marker stays last. Tapping the marker requests camera and storage
 * permissions through PermissionGen under code 101. A grant opens showDialogsPhoto, which launches
 * either ImageSelector (request 740) or the system camera (request 213). onActivityResult adds the
 * returned paths and refreshes the adapter, and two rows open the specification and description
 * screens.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.BaseListAdapter;
import com.dalteza.utils.GlideUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.dalteza.utils.ViewHolder;
import jobnew.jqdiy.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.util.selectpicture.ImageSelector;
import jobnew.jqdiy.view.ScoreDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 发布商品
 */
public class ReleaseCommodityAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private ImageView action_right_right;
    private TextView acbar_title_on;
    private NoScrollGridView picgridview;
    /**
     * Holds the absolute file paths of the chosen pictures plus the "addpictest" marker. The
     * marker row hides its delete button, so only real pictures offer removal.
     */
    private ArrayList<String> picData = new ArrayList<>();
    /**
     * Set when the camera is launched and read back in onActivityResult. It is the only link
     * between the two, which is why it is also saved to and restored from the instance state.
     */
    private String localTempImgFileName;
    private LinearLayout shopguige, shopmiaoshu;
    private TextView edAddr, spms, hangyetxt, guigeisbianji, twospace;

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_release_commodity);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();

        context = this;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        action_right_right = (ImageView) findViewById(R.id.action_right_right);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        picgridview = (NoScrollGridView) findViewById(R.id.picgridview);
        shopguige = (LinearLayout) findViewById(R.id.shopguige);
        shopmiaoshu = (LinearLayout) findViewById(R.id.shopmiaoshu);
        edAddr = (TextView) findViewById(R.id.diqu);
        edAddr.setOnClickListener(this);

    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);

        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setVisibility(View.VISIBLE);

        acbar_title_on.setText("上传商品");

        // The marker is added before setList, so the grid first shows only the add button.
        picData.add("addpictest");
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
        shopguige.setOnClickListener(this);
        shopmiaoshu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.shopguige:
                startActivity(SpecificationsAty.class);
                break;
            case R.id.shopmiaoshu:
                startActivity(BabyDescriptionAty.class);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen needs the raw permission result forwarded here so it can call the methods
        // annotated for request code 101.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called by PermissionGen when the request made under code 101 succeeds.
     */
    @PermissionSuccess(requestCode = 101)
    public void donext() {
        showDialogsPhoto();
    }

    /**
     * Called by PermissionGen when the request made under code 101 is refused.
     */
    @PermissionFail(requestCode = 101)
    public void goback() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {

        @Override
        @NonNull
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            // Marker rows get the add icon and no delete button. The icon is set directly first,
            // and the Glide helper call also passes picture_add as its fallback drawable.
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(ReleaseCommodityAty.this, "android.resource://" + mAdapterDatas.get(position),
                        picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(ReleaseCommodityAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            // The listener acts only on the marker row; tapping an existing picture does nothing.
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // the list also holds the "add" placeholder, so 10 entries means 9 pictures
                        if (mAdapterDatas.size() < 10) {
                            // Request code 101 ties this request to donext and goback.
                            PermissionGen.with(ReleaseCommodityAty.this).addRequestCode(101)
                                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE).request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was bound. notifyDataSetChanged
                    // then rebinds the rows, so the later rows receive their shifted positions.
                    picData.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    /**
     * The dialog is shown before the SD card check. If no card is found, only the toast appears
     * and none of the dialog's buttons get a listener.
     */
    private void showDialogsPhoto() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
            return;
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Request code 740 is matched in onActivityResult. The limit is 10 minus the
                    // adapter count, assuming the count covers every list entry including the
                    // marker. For example, three pictures plus the marker give a count of 4, which
                    // allows 6 more, for 9 in total.
                    ImageSelector.show(ReleaseCommodityAty.this, 740,
                            10 - adapterPic.getCount());
                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat dateFormat = new DateFormat();
                        // The file name is the current time formatted as yyyyMMdd_hhmmss plus
                        // ".jpg", where hh is the 12-hour hour.
                        localTempImgFileName = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                                + ".jpg";
                        try {
                            // This directory string has to match the one rebuilt in
                            // onActivityResult, or the saved photo path will point elsewhere.
                            File fileDir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/");
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File tempfile = new File(fileDir, localTempImgFileName);
                            Uri u = Uri.fromFile(tempfile);
                            cameraintent.putExtra("orientation", 0);
                            // EXTRA_OUTPUT asks the camera app to write the photo to tempfile.
                            // Request code 213 is checked in onActivityResult.
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(cameraintent, 213);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                    // Reached after both the launch branch and the no-storage branch, so the
                    // dialog closes either way.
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the camera file name when the activity is recreated while the camera app is
        // in front, so onActivityResult does not build the path from null.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results count only with RESULT_OK. The path is rebuilt from the same directory
        // and localTempImgFileName, then inserted at index 0, ahead of the marker.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName;
                picData.add(0, fileName);
                adapterPic.setList(picData);
            }
        } else if (requestCode == 740) {
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                picData.addAll(0, paths);
                adapterPic.setList(picData);
            }
        }
    }

}
