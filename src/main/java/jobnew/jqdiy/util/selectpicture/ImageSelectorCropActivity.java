/*
 * Lets the user pick images from the device's media store in a three-column grid, sends the first
 * chosen image to ClipImageActivity, and returns the cropped file path to the caller. A
 * CursorLoader reads image paths once read-storage permission is held, either at start or after
 * the permission callback. onLoadFinished then clears the selection and hands the paths to
 * SelectorAdapter. Taps go through onItemClickListener, which keeps mSelectSortPosList in tap
 * order and enforces mMaxImgCount, while refreshFinishBtn mirrors the count. The crop result
 * returns in onActivityResult under request code 666 and is packed into the "data" extra that
 * getImageCropPaths reads.
 */
package jobnew.jqdiy.util.selectpicture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalteza.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.artwork.ClipImageActivity;
import jobnew.jqdiy.util.FileUtil;

public class ImageSelectorCropActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 2;
    private static final String EXTRA_KEY_MAX = "max";
    private static final String EXTRA_KEY_DATA = "data";
    /**
     * Only the file path column is queried, so onLoadFinished reads it as column 0.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{MediaStore.Images.Media.DATA};

    /**
     * Starts the picker for a result; a maxCount of 0 or less means no selection limit, and the
     * caller reads the cropped path back with getImageCropPaths.
     */
    public static void show(Activity context, int requestCode, int maxCount) {
        Intent intent = new Intent(context, ImageSelectorCropActivity.class);
        intent.putExtra(EXTRA_KEY_MAX, maxCount);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Adapter positions of checked items in tap order; it is cleared whenever a new cursor
     * arrives, because the positions refer to the old list.
     */
    private List<Integer> mSelectSortPosList;
    private RecyclerView mRecyclerView;

    private TextView mFinishTv;
    private TextView mFinishTipTv;
    private View mFinishTipView;

    private int mMaxImgCount;
    private SelectorAdapter mAdapter;
    private View finishSelected;
    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;

    /**
     * Returns the new selection count, or -1 when the limit refuses the tap.
     */
    private SelectorAdapter.OnItemClickListener onItemClickListener = new SelectorAdapter.OnItemClickListener() {
        @Override
        public int onItemClick(ISelectImageItem item, int pos) {
            if (item.isChecked()) {
                // The Integer cast makes this remove the value pos rather than the element at
                // index pos; without it, tapping position 5 with two items selected would throw.
                mSelectSortPosList.remove((Integer) pos);
            } else {
                // Example: with a limit of 1 and one image already chosen, tapping a second image
                // shows the limit toast and returns -1 without changing the list.
                if (mMaxImgCount > 0 && mSelectSortPosList.size() >= mMaxImgCount) {
                    Toast.makeText(ImageSelectorCropActivity.this,
                            String.format(getString(R.string.image_selector_limit_of_img_error),
                                    mMaxImgCount),
                            Toast.LENGTH_SHORT).show();
                    return -1;
                }
                mSelectSortPosList.add(pos);
            }
            refreshFinishBtn();
            return mSelectSortPosList.size();
        }
    };

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_selector);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview= (View) findViewById(R.id.ztlview);
        acbar_title_on= (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on= (ImageView) findViewById(R.id.acbar_back_on);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);
        mFinishTipTv = (TextView) findViewById(R.id.tv_finish_tip);
        mFinishTipView = findViewById(R.id.fl_finish_tip);
        finishSelected = findViewById(R.id.finishSelected);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void initializeData() {
        // On API 19 and later the spacer view is sized to the status bar height, so the blue bar
        // sits under the status bar.
        if(Build.VERSION.SDK_INT>=19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("选择照片");
        mSelectSortPosList = new ArrayList<>();
        mAdapter = new SelectorAdapter(onItemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false, mFinishTv.getMeasuredHeight(), mFinishTv.getMeasuredHeight() + 10));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A missing extra yields 0, which turns the limit check in onItemClickListener off.
        mMaxImgCount=getIntent().getIntExtra(EXTRA_KEY_MAX, 0);
        // If permission is missing, a request is made instead, and loading starts later from
        // onRequestReadExternalStorageResult.
        if (permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE)) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
        finishSelected.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.acbar_back_on:
                finish();
                break;
            case R.id.finishSelected:
                // An empty selection only shows a toast and keeps the picker open.
                int totalSelect = mSelectSortPosList.size();
                if (totalSelect == 0) {
                    Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> paths = mAdapter.getPathByPosList(mSelectSortPosList);
                finishActivity(paths);
                break;
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it asks for it and returns
     * false, and the answer arrives in onRequestPermissionsResult with requestCode.
     */
    private boolean permissionGranted(String permission, int requestCode) {
        boolean granted = false;
        int permissionCode = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_CODE:
                onRequestReadExternalStorageResult(permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void onRequestReadExternalStorageResult(String[] permissions, int[] grantResults) {
        // After a grant, the second permissionGranted check passes and starts the loader; a denial
        // or an empty result only shows a toast, so the grid stays empty.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE)) {
                getSupportLoaderManager().initLoader(0, null, this);
            }
        } else {
            Toast.makeText(this, R.string.image_selector_authorization_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: with two images chosen, the badge shows "2" and the finish text turns white; at
     * zero the badge hides and the text turns gray.
     */
    private void refreshFinishBtn() {
        int totalSelect = mSelectSortPosList.size();
        if (totalSelect > 0) {
            mFinishTipView.setVisibility(View.VISIBLE);
            mFinishTipTv.setText(String.valueOf(totalSelect));
            int white = ContextCompat.getColor(this, android.R.color.white);
            mFinishTv.setTextColor(white);
        } else {
            int darkerGray = ContextCompat.getColor(this, android.R.color.darker_gray);
            mFinishTv.setTextColor(darkerGray);
            mFinishTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first path returned by the adapter goes to cropping; any further selections are not
     * used.
     */
    private void finishActivity(ArrayList<String> paths) {
        Uri uri=Uri.parse(paths.get(0));
        Log.e("path",paths.get(0));
        gotoClipActivity(uri);
    }

    public static List<String> getImageCropPaths(Intent data) {
        // A null intent yields an empty list; otherwise this is the one-element list set in
        // onActivityResult.
        return data == null ? Collections.<String>emptyList() : data.getStringArrayListExtra(EXTRA_KEY_DATA);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads external images whose size is above zero, ordered by display name descending.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DISPLAY_NAME + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The selection is cleared first, because stored positions would otherwise point into the
        // replaced list.
        resetSelector();
        if (data == null || data.getCount() == 0) {
            return;
        }
        List<Img> imgs = new ArrayList<>();
        // Rewinds before the loop so every row is read, even if the cursor was moved earlier.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String path = data.getString(0);
            Img img = new Img().setPath(path);
            imgs.add(img);
        }
        mAdapter.replaceDatas(imgs);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void resetSelector() {
        mSelectSortPosList.clear();
        refreshFinishBtn();
    }

    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        // 666 is the request code that onActivityResult matches for the crop result.
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals Activity.RESULT_OK; a cancelled crop or a missing Uri leaves the picker open.
        if (requestCode == 666  && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // FileUtil turns the returned Uri into a file path, which becomes the only entry
                // in the result list.
                String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                Intent intent = new Intent();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(cropImagePath);
                intent.putStringArrayListExtra(EXTRA_KEY_DATA, arrayList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
