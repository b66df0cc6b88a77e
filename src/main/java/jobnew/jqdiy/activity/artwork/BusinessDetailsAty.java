/*
 * Builds a business-details form where the user picks one of nine fixed categories from a bottom
 * dialog and collects up to nine pictures in a grid. The grid list, picData, ends with the
 * sentinel string "addpictest", which draws the add tile, and new pictures are inserted at index 0
 * so the sentinel stays last. Tapping the add tile requests camera and storage permissions under
 * code 101. When they are granted, a sheet offers the album (request 740) or the camera (request
 * 213), and onActivityResult inserts the returned paths. The camera file name is kept in a field
 * and saved with the instance state, so the result handler can still find the file.
 */
package jobnew.jqdiy.activity.artwork;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteza.activity.BaseHidesoftActivity;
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
import jobnew.jqdiy.view.BaseTwoDialog;
import jobnew.jqdiy.view.NoScrollGridView;
import jobnew.jqdiy.view.ScoreDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 营业详情activity
 */
public class BusinessDetailsAty extends BaseHidesoftActivity {
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    private TextView action_right_title;
    /**
     * Name of the JPEG the camera is told to write. It is set just before the capture intent is
     * launched and read back in onActivityResult to rebuild the full path.
     */
    private String localTempImgFileName;
    private RelativeLayout rl_fenlei;
    private TextView tv_fenleiName;
    /**
     * Holds the most recently created category dialog; the row click handler in fenleiAdapter
     * dismisses whichever dialog this field holds.
     */
    private FenLeiDialog fenLeiDialog;
    /**
     * Category labels, filled once in initializeData and handed to fenleiAdapter each time a
     * category dialog is built.
     */
    private ArrayList<String> fenleiData = new ArrayList<>();
    private NoScrollGridView picgridview;
    /**
     * Grid contents: picture file paths followed by the "addpictest" sentinel that renders the add
     * tile.
     */
    private ArrayList<String> picData = new ArrayList<String>();
    private Context context;

    protected void setContentview() {
        setContentView(R.layout.aty_business_details);
        // Registers with SysApplication and keeps a Context reference used by the toasts, dialogs
        // and category adapter below.
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    protected void initializeViews() {
        this.ztlview = (View) this.findViewById(R.id.ztlview);
        this.acbar_back_on = (ImageView) this.findViewById(R.id.acbar_back_on);
        this.acbar_title_on = (TextView) this.findViewById(R.id.acbar_title_on);
        this.action_right_title = (TextView) this.findViewById(R.id.action_right_title);
        this.tv_fenleiName = (TextView) this.findViewById(R.id.tv_fenleiName);
        this.rl_fenlei = (RelativeLayout) this.findViewById(R.id.rl_fenlei);
        this.picgridview = (NoScrollGridView) this.findViewById(R.id.picgridview);

    }

    protected void initializeData() {
        //状态栏高度填充
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above, the placeholder view is given the status-bar height so the
            // action bar sits below the status bar.
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("营业详情");
        action_right_title.setText("提交");
        action_right_title.setVisibility(View.VISIBLE);
        //分类
        fenleiData.add("代理");
        fenleiData.add("商行");
        fenleiData.add("保健");
        fenleiData.add("培训");
        fenleiData.add("吃喝");
        fenleiData.add("穿戴");
        fenleiData.add("住房");
        fenleiData.add("行车");
        fenleiData.add("娱乐");
        //图片
        picData.add("addpictest");
        picgridview.setAdapter(adapterPic);
        adapterPic.setList(picData);
    }

    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        action_right_title.setOnClickListener(this);
        rl_fenlei.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.rl_fenlei:
                showFenLeiDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionGen, which calls the @PermissionSuccess or
        // @PermissionFail method registered for request code 101.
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

    /**
     * 选择图片（相册或拍照）
     */
    private void showDialogsPhoto() {
        // The sheet is shown first; the album, camera and back buttons get listeners only in the
        // branch where SdCardUtil reports a card.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        // 判断是否有SDCard
        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad),
                    Toast.LENGTH_SHORT).show();
        } else {
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Limits the pick to 10 minus the grid count, and that count includes the
                    // sentinel. With 3 pictures the count is 4, so up to 6 more may be chosen,
                    // reaching 9.
                    ImageSelector.show(BusinessDetailsAty.this, 740, 10 - adapterPic.getCount());

                }
            });
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //判断是否挂载了SD卡
                        new DateFormat();
                        // The name follows the pattern yyyyMMdd_hhmmss.jpg from the current time.
                        // It is stored in the field before launching, so the result handler can
                        // rebuild the same path.
                        localTempImgFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // Capture directory is the external storage root plus
                            // /sdcard/artworkImage/. onActivityResult concatenates the same
                            // string, so both places must change together.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/sdcard/artworkImage/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            //跳转到调用系统摄像头
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(dir, localTempImgFileName);
                            Uri u = Uri.fromFile(f);
                            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                            // EXTRA_OUTPUT makes the camera app write the full image to this file.
                            // 213 is the request code matched in onActivityResult.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 213);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                    // The sheet is dismissed on every path: after the launch attempt, after the
                    // catch toast, or after the no-card toast.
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
            dialogWindow.setWindowAnimations(R.style.dialog_more_style);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file name because the activity can be recreated while the
        // camera app is in front. onRestoreInstanceState puts it back so request 213 can still
        // locate the file.
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result, accepted only when the shot was confirmed (RESULT_OK). The path is
        // rebuilt from the saved name and put at index 0, which keeps the sentinel last.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            //相机
            File f = new File(Environment.getExternalStorageDirectory()
                    + "/sdcard/artworkImage/" + localTempImgFileName);
            if (f != null) {
                String fileName = Environment.getExternalStorageDirectory()
                        + "/sdcard/artworkImage/" + localTempImgFileName;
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

    /**
     * Grid adapter. Each entry is either the sentinel, shown as the add tile with its delete badge
     * hidden, or a local file path loaded through Glide with a grey placeholder.
     */
    private BaseListAdapter<String> adapterPic = new BaseListAdapter<String>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.picture_item_layout, null);
            }
            ImageView picimageview = ViewHolder.get(convertView, R.id.picimageview);
            ImageView delatepic = ViewHolder.get(convertView, R.id.delatepic);
            if (mAdapterDatas.get(position).equals("addpictest")) {
                delatepic.setVisibility(View.GONE);
                picimageview.setImageResource(R.mipmap.picture_add);
                GlideUtils.disPlayImageDrawable(BusinessDetailsAty.this, "android.resource://" + mAdapterDatas.get(position), picimageview, R.mipmap.picture_add);
            } else {
                delatepic.setVisibility(View.VISIBLE);
                GlideUtils.disPlayImageDrawable(BusinessDetailsAty.this, "file://" + mAdapterDatas.get(position), picimageview, R.color.d2d2d2);
            }
            // Listeners are set on every getView call, so a recycled view always acts on the
            // position of its current row rather than a stale one.
            picimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapterDatas.get(position).equals("addpictest")) {
                        // Size counts the sentinel. With 9 entries (8 pictures) one more may be
                        // added; at 10 entries (9 pictures) the limit toast is shown instead.
                        if (mAdapterDatas.size() < 10) {
                            // Asks for camera, write-storage and read-storage permissions under
                            // code 101. Granting them reaches donext, which opens the picture
                            // source sheet.
                            PermissionGen.with(BusinessDetailsAty.this)
                                    .addRequestCode(101)
                                    .permissions("android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE",
                                            "android.permission.READ_EXTERNAL_STORAGE")
                                    .request();
                        } else {
                            T.show(getApplicationContext(), "图片最多上传9张！", 0);
                        }
                    }
                }
            });
            delatepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this row's entry from picData and redraws. The badge is hidden on
                    // the sentinel row, so the add tile cannot be removed this way.
                    picData.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };


    /**
     * Creates a fresh dialog on each tap and stores it in fenLeiDialog. Its width is 95% of the
     * display width, so a 1080 px screen gives 1026 px, and it is anchored to the bottom.
     */
    private void showFenLeiDialog() {
        fenLeiDialog = new FenLeiDialog(this);
        Window window = fenLeiDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        window.setAttributes(p);     //设置生效
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        fenLeiDialog.show();
    }

    /**
     * Bottom sheet listing the categories. It attaches the shared fenleiAdapter to its list and
     * closes when its back text is tapped.
     */
    private class FenLeiDialog extends BaseTwoDialog {

        private ListView listView;//分类列表
        private TextView back;

        public FenLeiDialog(Context context) {
            super(context);
            setDialogContentView(R.layout.fenlei_dialog);
            initView();
            initEvent();
        }

        private void initView() {
            listView = (ListView) findViewById(R.id.listView);
            back = (TextView) findViewById(R.id.back);
        }

        private void initEvent() {
            listView.setAdapter(fenleiAdapter);
            // Reloads the same fenleiData list into the shared adapter each time a new dialog is
            // built.
            fenleiAdapter.setList(fenleiData);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Category row adapter. A tap dismisses the current fenLeiDialog and copies the tapped label
     * into tv_fenleiName, the only place the chosen category is held.
     */
    private BaseListAdapter<String> fenleiAdapter = new BaseListAdapter<String>(null) {

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, viewGroup, false);
            }
            final TextView tv_fenleiitem = ViewHolder.get(convertView, R.id.tv_fenleiitem);
            tv_fenleiitem.setText(mAdapterDatas.get(position));
            tv_fenleiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fenLeiDialog.dismiss();
                    tv_fenleiName.setText(tv_fenleiitem.getText().toString());
                }
            });
            return convertView;
        }
    };
}
