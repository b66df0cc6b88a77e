/*
 * Shows a list of image addresses full screen, one per page, and shows which page is current in
 * the title bar. StartActivity packs the list and the start index into the intent. initializeData
 * unpacks them, clamps the index, builds a pager adapter that creates one image view per page, and
 * then selects the start page. Both the page-change listener and a direct showIndex call update
 * the title. Tapping any image or the back button closes the screen.
 */
package jobnew.jqdiy.activity.artwork.newWrok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;
import com.dalteza.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;

/**
 * 全屏看图：左右滑动浏览一组图片，从点击的那一张开始；点图片或返回键关闭。
 */
public class PhotoActivity extends BaseActivity {
    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_POSITION = "position";

    private View ztlview;
    private TextView acbar_title_on;
    private ImageView acbar_back_on;
    private ViewPager photo_pager;
    private ArrayList<String> photos = new ArrayList<>();

    /**
     * photos must not be null, because copying it into the ArrayList the intent extra needs would
     * throw. The position is not checked here; initializeData clamps it.
     */
    public static void StartActivity(List<String> photos, int position, Context context) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, new ArrayList<>(photos));
        intent.putExtra(EXTRA_POSITION, position);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_photo);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
    }

    @Override
    protected void initializeViews() {
        ztlview = findViewById(R.id.ztlview);
        // From KitKat on, the spacer is resized to the status bar height. On earlier versions it
        // keeps the size set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_back_on.setVisibility(View.VISIBLE);
        photo_pager = (ViewPager) findViewById(R.id.photo_pager);
    }

    @Override
    protected void initializeData() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // The extra is missing when the screen is opened without StartActivity. In that case
        // photos stays empty, the pager has no pages and the title stays blank.
        if (list != null) {
            photos.addAll(list);
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // An out-of-range index falls back to the first page. For example, position 5 with 3
        // photos becomes 0, and with no photos every position becomes 0.
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }
        photo_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the image view itself as the page key, so an identity
                // check is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built for each page the pager asks for. destroyItem removes it
                // again, so pages the pager no longer keeps are released.
                ImageView imageView = new ImageView(PhotoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GlideUtils.disPlayimageOther(PhotoActivity.this, photos.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // setCurrentItem does not report a page change when the start page is already current, as
        // with position 0. The direct showIndex call below therefore sets the title in every case.
        photo_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        photo_pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Turns the zero-based page into a one-based count, so page 1 of 3 shows 2/3.
        acbar_title_on.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    @Override
    protected void initializeonclick() {
        acbar_back_on.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acbar_back_on:
                finish();
                break;
            default:
                break;
        }
    }
}
