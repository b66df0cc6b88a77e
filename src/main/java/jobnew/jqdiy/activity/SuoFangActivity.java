/*
 * A full-screen image viewer: StartActivity passes a list of ImageList entries and a start index,
 * and initializeViews shows them one per ViewPager page with a "current/total" counter. The page
 * listener keeps currentItem in step with the visible page. The save button starts an AsyncTask
 * that downloads the image bytes with getImage and readStream, decodes them off the main thread,
 * and then writes a JPEG with saveFile back on the main thread.
 */
package jobnew.jqdiy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.adapter.PicviewPageAdapter;
import com.dalteza.utils.ImageLoaderUtils;
import com.dalteza.utils.T;
import com.dalteza.utils.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.bean.ImageList;

public class SuoFangActivity extends BaseActivity {
    private int currentItem;
    private ArrayList<ImageList> mdata = new ArrayList<>();
    private ViewPager vpger;
    private ArrayList<View> contview = new ArrayList<>();
    private ImageView[] dots;
    private TextView numbertxt;
    private int number = 0;

    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/求单/";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            // Zero animations suppress the exit transition; the event still goes on to the
            // superclass.
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.show_image_web);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    public static void StartActivity(List<ImageList> imageLists, int number, Context context) {
        Intent intent = new Intent(context, SuoFangActivity.class);
        intent.putExtra("PicListBean", (Serializable) imageLists);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    protected void initializeViews() {
        numbertxt = (TextView) findViewById(R.id.numbertxt);
        mdata = (ArrayList<ImageList>) getIntent().getSerializableExtra("PicListBean");
        number = getIntent().getIntExtra("number", 0);
        currentItem = number;
        vpger = (ViewPager) findViewById(R.id.mviewpager);
        // A list that TextUtil.isValidate rejects becomes an empty list so the pager adapter still
        // gets one; the counter is then left untouched.
        if (!TextUtil.isValidate(mdata)) {
            mdata = new ArrayList<>();
        } else {
            // The int sum is computed before the string concatenation, so number 0 with 5 images
            // shows "1/5".
            numbertxt.setText(number+1 + "/" + mdata.size());
        }
        vpger.setAdapter(new PicviewPageAdapter<ImageList>(mdata) {
            @Override
            public View newView(int position) {
                View view = getLayoutInflater().inflate(R.layout.suofangfragment_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.show_webimage_imageview1);
                // Each branch loads the entry's imageUrl into this page's ImageView through
                // ImageLoader, using the default options from ImageLoaderUtils.
                if (TextUtil.isValidate(mData.get(position).imageUrl)) {
                    if (mData.get(position).imageUrl.indexOf("rongcloud-image") != -1) {
                        ImageLoader.getInstance().displayImage(mdata.get(position).imageUrl, imageView, ImageLoaderUtils.getDefaultOtherOptions());
                    } else {
                        ImageLoader.getInstance().displayImage(mData.get(position).imageUrl, imageView, ImageLoaderUtils.getDefaultOtherOptions());
                    }
                } else {
                    ImageLoader.getInstance().displayImage(mData.get(position).imageUrl, imageView, ImageLoaderUtils.getDefaultOtherOptions());
                }
                return view;
            }
        });
        vpger.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Kept so the save button acts on the page the user is looking at.
                currentItem = position;
                numbertxt.setText(position+ 1 + "/" + mdata.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is registered, so jumping to a nonzero start page also runs
        // onPageSelected and updates currentItem and the counter.
        vpger.setCurrentItem(number);

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeonclick() {
        findViewById(R.id.savepic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.savepic:
                saveToPhone(currentItem);
                break;
            default:
                break;
        }
    }

    private void saveToPhone(final int position) {
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A null bitmap comes from a failed download or from bytes that could not be
                // decoded; every branch closes the loading dialog opened in onPreExecute.
                if (result == null) {
                    T.showShort(getApplicationContext(), "保存图片失败！");
                    closeLoadingDialog();
                    return;
                }
                try {
                    // The file is named after the current time in milliseconds, for example
                    // 1234567890123.jpg, so repeated saves do not overwrite one another.
                    saveFile(result, System.currentTimeMillis() + ".jpg");
                    T.showShort(getApplicationContext(), "保存图片成功！");
                    closeLoadingDialog();
                } catch (IOException e) {
                    T.showShort(getApplicationContext(), "保存图片失败！");
                    closeLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog("保存中...");
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // Any failure in download or decode returns null, and onPostExecute then shows the
                // failure message. The messages here are shown on the UI thread.
                Bitmap mBitmap = null;
                try {
                    // The image is read from the current page's entry, and the whole body is held
                    // in memory before decoding; decodeByteArray returns null for bytes that are
                    // not an image, which also leads to the failure toast.
                    byte[] data = getImage(mdata.get(currentItem).imageUrl);
                    if (data != null) {
                        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                T.showShort(getApplicationContext(), "Image error!");
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort(getApplicationContext(), "无法链接网络！");
                        }
                    });
                    e.printStackTrace();
                }
                return mBitmap;
            }
        };
        // The URL is passed as the task parameter, but doInBackground reads its URL from the list
        // instead.
        task.execute(mdata.get(position).imageUrl);
    }

    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            // mkdir creates only this last folder, so the storage root must already exist.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Quality 80 on the 0–100 JPEG scale; flush and then close write out the buffered bytes.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connections time out after 5000 ms.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // The input stream is opened before the status is checked, so an error status such as 404
        // throws here and reaches the caller's catch, while a non-200 success status returns null.
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(inStream);
            return data;
        }
        return null;
    }

    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Each read appends only the bytes it returned, so a 2500-byte body might arrive as 1024,
        // 1024 and 452.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        // The input stream is closed here, so callers must not reuse it.
        inStream.close();
        return outStream.toByteArray();
    }

    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // On status 200 the open stream is returned and the caller must close it; any other status
        // returns null.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }
}
