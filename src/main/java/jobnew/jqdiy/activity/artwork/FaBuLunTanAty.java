/*
 * Lets the user gather up to nine pictures for a forum post in a grid whose last cell is an add
 * button. picData is the list behind the grid: it starts with the "addpictest" marker, and new
 * pictures are always inserted at index 0, so the marker stays last. Tapping the marker asks for
 * camera and storage permissions through PermissionGen under request code 101. When they are
 * granted, a bottom dialog offers album or camera, and each returns through onActivityResult with
 * code 740 or 213. The camera file name is kept in the saved instance state so the photo can still
 * be found if the activity is recreated.
 */
package jobnew.jqdiy.activity.artwork;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.view.View.OnClickListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.util.SdCardUtil;
import jobnew.jqdiy.util.selectpicture.ImageSelector;
import jobnew.jqdiy.view.NoScrollGridView;
import jobnew.jqdiy.view.ScoreDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

//发布论坛
public class FaBuLunTanAty extends BaseActivity {
    private View ztlview;//状态栏
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView action_right_title;//右侧提交按钮
    private NoScrollGridView picgridview;
    private Context context;
    /**
     * Backing list for the grid. It holds absolute file paths, followed by the "addpictest" marker
     * that draws the add cell.
     */
    private ArrayList<String> picData = new ArrayList<String>();
    /**
     * Grid adapter. Each row is either the add cell (the marker) or a picture loaded from a file
     * path. Positions match picData because initializeData and onActivityResult hand it picData
     * through setList.
     */
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            final ImageView picimageview = (ImageView) ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = (ImageView) ViewHolder.get(convertView, R.id.delatepic);
            // The marker row hides its delete icon, so the add cell can never be removed. It shows
            // the picture_add resource directly and also passes it to Glide as the fallback image.
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(FaBuLunTanAty.this,
                        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                // Real pictures are stored as bare absolute paths, so the file scheme is prefixed
                // here to turn them into loadable URIs.
                GlideUtils.disPlayImageDrawable(FaBuLunTanAty.this, ContentResolver.SCHEME_FILE + "://" + mAdapterDatas.get(position),
                        picimageview, R.color.d2d2d2);
            }
            picimageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the add cell reacts to taps; tapping a picture does nothing.
                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // The size counts the marker too, so below 10 means at most nine real
                        // pictures. For example, nine pictures plus the marker gives 10, and the
                        // limit toast is shown instead.
                        if (mAdapterDatas.size() < 10) {
                            // The request code 101 ties this request to donext and goback, which
                            // are annotated with the same code.
                            PermissionGen.with(FaBuLunTanAty.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when this row was bound. The refresh that follows
                    // rebinds every row, so the captured positions match the list again.
                    picData.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_fabuluntan);
        // Registers the activity with the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        action_right_title = (TextView) findViewById(R.id.action_right_title);
        picgridview = (NoScrollGridView) findViewById(R.id.picgridview);
    }

    @Override
    protected void initializeData() {
        //把状态栏的高度设置上去
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("发布论坛");
        action_right_title.setText("提交");
        action_right_title.setVisibility(View.VISIBLE);
        // Adds the marker before the list reaches the adapter, so the grid starts with just the
        // add cell.
        picData.add("addpictest");
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                this.finish();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system permission result to PermissionGen, which calls the method annotated
        // with the matching request code: donext if all permissions were granted, goback if not.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 101)
    public void donext() {
        showDialogsPhoto();
    }

    @PermissionFail(requestCode = 101)
    public void goback() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    //调用系统相机
    private String localTempImgFileName;

    /**
     * Shows the album/camera chooser at the bottom of the screen. The buttons are wired only when
     * external storage exists; otherwise the dialog still opens, but only a toast explains why
     * nothing works.
     */
    private void showDialogsPhoto() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        if (!SdCardUtil.ExistSDCard()) {// 判断有无存储卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Request code 740 is matched in onActivityResult. The third argument is the
                    // picker limit: 10 minus the adapter count. With three photos plus the marker
                    // (count 4), up to 6 more can be picked, so the total stays at nine.
                    ImageSelector.show(FaBuLunTanAty.this, 740, 10 - adapterPic.getCount());
                }
            });
            // 照相
            dialog.findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        // Builds a timestamped .jpg name and keeps it in a field, because the
                        // camera result intent is not read for a path. onActivityResult rebuilds
                        // the path from this name instead.
                        localTempImgFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // 打开Android系统相机
                            File dirall = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/");
                            // Creates the artworkImage folder under external storage if needed, so
                            // the camera app has somewhere to write the file.
                            if (!dirall.exists()) {
                                dirall.mkdirs();
                            }
                            Intent it = new Intent("android.media.action.IMAGE_CAPTURE");

                            File f = new File(dirall, localTempImgFileName);
                            Uri u = Uri.fromFile(f);
                            it.putExtra("orientation", 0);
                            // Passing EXTRA_OUTPUT makes the camera app write the full image to
                            // this file rather than return a thumbnail.
                            it.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            // Request code 213 is matched in onActivityResult to add this photo to
                            // the grid.
                            startActivityForResult(it, 213);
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
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            Window dialogWindow = dialog.getWindow();
            // Applies the slide animation to the chooser's window. It runs only in the branch
            // where storage exists.
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file name, because the activity may be destroyed while the
        // camera app is in front and would lose the field.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the name before onActivityResult needs it to rebuild the photo path.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns nothing useful in data. The path is rebuilt from the same directory
        // and the saved file name.
        if (requestCode == 213 && resultCode == RESULT_OK) {// 拍照
            File temp = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName);
            if (temp != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName;
                // Inserting at index 0 keeps the newest photo first and leaves the add marker as
                // the last cell.
                picData.add(0, fileName);
                adapterPic.setList(picData);
            }
        } else if (requestCode == 740) {
            // 从相册返回的数据
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                picData.addAll(0, paths);
                adapterPic.setList(picData);
            }
        }
    }

}
