/*
 * Lets the user collect up to nine pictures in a grid whose last cell is an add button, taking
 * them from the gallery or the camera. Tapping the add cell asks for camera and storage
 * permissions under request code 101. If they are granted, a bottom dialog offers the album
 * (request 740) or the camera (request 213). onActivityResult puts the returned paths at the front
 * of picData and gives the list back to the adapter. The camera's file name is kept in a field,
 * which is saved in the instance state, so the result handler can rebuild the photo path.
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

public class BabyDescriptionAty extends BaseActivity {


    private Context context;
    private View ztlview;
    private ImageView acbar_back_on, action_right_right;
    private TextView acbar_title_on;

    private NoScrollGridView picgridview;
    /**
     * Holds image file paths plus the "addpictest" marker for the add cell. Results are inserted
     * at index 0, so the marker stays in the last cell.
     */
    private ArrayList<String> picData = new ArrayList<String>();
    /**
     * Each bind sets new click listeners, so a reused convertView always acts on the position it
     * now shows, not the one it was built for.
     */
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            // The marker cell shows the add icon and hides its delete button. That makes the add
            // cell impossible to remove through the grid.
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(BabyDescriptionAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(BabyDescriptionAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);


            }

            picimageview.setOnClickListener(new View.OnClickListener() {//添加图片
                @Override
                public void onClick(View view) {
                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // The size includes the marker, so the limit is nine photos. With nine
                        // photos plus the marker the size is 10, and the user gets the
                        // maximum-reached toast instead of a permission request.
                        if (mAdapterDatas.size() < 10) {

                            PermissionGen.with(BabyDescriptionAty.this)
                                    .addRequestCode(101)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    ).request();

                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//删除图片
                    // This removes by the position captured at bind time, then refreshes the grid
                    // so the other cells get their new positions.
                    picData.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_baby_description);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        acbar_back_on = findViewById(R.id.acbar_back_on);
        action_right_right = findViewById(R.id.action_right_right);
        acbar_title_on = findViewById(R.id.acbar_title_on);
        picgridview = (NoScrollGridView) findViewById(R.id.picgridview);

    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Sizes the placeholder view to the status bar height on API 19 and above, so the
            // content starts below the status bar.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));

        acbar_back_on.setVisibility(View.VISIBLE);
        action_right_right.setImageResource(R.mipmap.icon_home_gou);
        action_right_right.setVisibility(View.VISIBLE);
        acbar_title_on.setText("宝贝描述");

        // The marker must be in the list before the adapter gets it, or the grid would have no add
        // cell.
        picData.add("addpictest");
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        // Passes the system result to PermissionGen. It calls the method annotated for request
        // code 101: donext if every permission was granted, goback otherwise.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResult);
    }

    @PermissionSuccess(requestCode = 101)
    public void donext() {
        showDialogsPhoto();
    }

    @PermissionFail(requestCode = 101)
    public void goback() {
        T.showShort(context, "没有获得该功能权限，请到“设置”里打开！");
    }

    private void showDialogsPhoto() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();


        // The dialog is already showing at this point. When no SD card is reported, only a toast
        // appears and none of the dialog's buttons get listeners.
        if (!SdCardUtil.ExistSDCard()) {//如果没有sd卡
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        } else {
            // The album picker uses request code 740. Its selection limit is 10 minus the
            // adapter's count, so the limit shrinks as the grid fills.
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    //从相册
                    ImageSelector.show(BabyDescriptionAty.this, 740, 10 - adapterPic.getCount());


                }
            });

            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {//拍照
                @Override
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        DateFormat df = new DateFormat();
                        // The file name comes from the current time. The field keeps it until the
                        // camera returns, because the result intent does not carry the path.
                        localTempImgFileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // The directory is created before the intent is built, because the
                            // camera app needs an existing folder to write into.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            // Passing EXTRA_OUTPUT makes the camera save the full image to this
                            // file. The result handler later reads the photo from the same path.
                            Uri u = Uri.fromFile(f);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);// 保存图片
                            startActivityForResult(intent, 213);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed in every case: after launching the camera, after an
                    // error toast, or when storage is not mounted.
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {//取消
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);
        }
    }

    //拍照后的照片
    private String localTempImgFileName;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be destroyed while the camera app is in front. Without this, the field
        // would be null on return and the rebuilt path would end in "null".
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onActivityResult after recreation, so the camera branch sees the
        // restored name.
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera path is added only on RESULT_OK. It rebuilds the path from
        // localTempImgFileName, which is kept across recreation through the saved instance state.
        if (requestCode == 213 && resultCode == RESULT_OK) {

            final File f = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/" + localTempImgFileName;
                // Inserting at index 0 keeps the newest photo first and the add marker last.
                // setList then hands the updated list back to the adapter.
                picData.add(0, fileName);
                adapterPic.setList(picData);
            }
        } else if (requestCode == 740) {
            // The album branch does not check resultCode. Paths are added only when
            // TextUtil.isValidate accepts the returned list, and they go to the front in the order
            // the selector returns them.
            List<String> paths = ImageSelector.getImagePaths(data);
            if (TextUtil.isValidate(paths)) {
                picData.addAll(0, paths);
                adapterPic.setList(picData);
            }
        }
    }
}
