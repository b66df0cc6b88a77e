/*
 * Shows five order lists as pages of a ViewPager under a row of five tab labels, with a sliding
 * underline cursor. initializeData sizes the cursor from the screen width, registers the adapter
 * and the page listener, picks the start page from the "wodedingdan" intent extra and gives each
 * label a click listener carrying its page index. Clicking a label recolours the labels and moves
 * the pager. Each page change then runs onPageSelected, which animates the cursor from the
 * previous page's position and recolours the labels. The listeners share currIndex, offset and
 * imageWidth.
 */
package jobnew.jqdiy.activity.artwork;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalteza.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import jobnew.jqdiy.R;
import jobnew.jqdiy.SysApplication;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen1;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen2;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen3;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen4;
import jobnew.jqdiy.activity.fragment.MyOrderFragmen5;

/**
 * 我的订单
 */

public class MyOrderAty extends BaseActivity {
    private Context context;
    private View ztlview;
    private ImageView acbar_back_on;
    private TextView acbar_title_on;
    //顶栏5项item
    private TextView tv_all;
    private TextView tv_daifukuan;
    private TextView tv_daifahuo;
    private TextView tv_daishouhuo;
    private TextView tv_shouhou;
    //页卡内容
    private ViewPager pager_personl;
    private List<Fragment> fragments;// 存放Fragment的集合
    private MyOrderFragmen1 frag_all;
    private MyOrderFragmen2 frag_daifukuan;
    private MyOrderFragmen3 frag_daifahuo;
    private MyOrderFragmen4 frag_daishouhuo;
    private MyOrderFragmen5 frag_shouhou;
    //选中栏颜色与未选中栏颜色
    private int selectedColor;
    private int unSelectedColor;
    //下标
     private ImageView iv_personl_cursor1;
    private int imageWidth; // 初始滚动条图片宽度
    private int offset = 0; // 图片移动的偏移量
    /**
     * Only onPageSelected changes it, after its old value has served as the animation's start.
     */
    private int currIndex = 0; // 当前页卡编号



    @Override
    protected void setContentview() {
        setContentView(R.layout.aty_myorder);
        SysApplication.getInstance().addActivity(this);
        setImmerseLayout();
        context = this;
    }

    @Override
    protected void initializeViews() {
        ztlview = (View) findViewById(R.id.ztlview);
        acbar_back_on = (ImageView) findViewById(R.id.acbar_back_on);
        acbar_title_on = (TextView) findViewById(R.id.acbar_title_on);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_daifukuan = (TextView) findViewById(R.id.tv_daifukuan);
        tv_daifahuo = (TextView) findViewById(R.id.tv_daifahuo);
        tv_daishouhuo = (TextView) findViewById(R.id.tv_daishouhuo);
        tv_shouhou = (TextView)findViewById(R.id.tv_shouhou);
        pager_personl = (ViewPager)findViewById(R.id.pager_personl);
        iv_personl_cursor1 = (ImageView) findViewById(R.id.iv_personl_cursor1);
        // The fragments are created once and added to the list in this order, which fixes page
        // indexes 0 to 4 for the click listeners, the switch in onPageSelected and the start-page
        // extra.
        frag_all = new MyOrderFragmen1();
        frag_daifukuan = new MyOrderFragmen2();
        frag_daifahuo = new MyOrderFragmen3();
        frag_daishouhuo = new MyOrderFragmen4();
        frag_shouhou = new MyOrderFragmen5();
    }

    @Override
    protected void initializeData() {
        if (Build.VERSION.SDK_INT >= 19) {
            ztlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        ztlview.setBackgroundColor(getResources().getColor(R.color.baseBlue));
        acbar_back_on.setVisibility(View.VISIBLE);
        acbar_title_on.setText("艺术品订单");
        //选中栏与未选中栏颜色
        selectedColor = getResources().getColor(R.color.baseBlue);
        unSelectedColor=getResources().getColor(R.color.txt66);
        //下标线宽
        imageWidth  = getWindowManager().getDefaultDisplay().getWidth()/4-(int) ( 20 * context.getResources().getDisplayMetrics().density+0.5f);
        //下标线偏移量
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor inside the first of five equal tabs: with a 1080 px screen and
        // imageWidth 210, offset = (216 - 210) / 2 = 3.
        offset=(screenW/5 -imageWidth)/2;
        //加载下标线
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,(int)context.getResources().getDisplayMetrics().density*2);
        // Only the left margin is set. Later cursor movement comes from animations, not from
        // changing these params.
        params.setMargins(offset, 0, 0 , 0);
        iv_personl_cursor1.setLayoutParams(params);
        //初始化颜色状态
        tv_all.setTextColor(selectedColor);
        tv_daifukuan.setTextColor(unSelectedColor);
        tv_daifahuo.setTextColor(unSelectedColor);
        tv_daishouhuo.setTextColor(unSelectedColor);
        tv_shouhou.setTextColor(unSelectedColor);
        //初始化页卡
        fragments = new ArrayList<>();
        fragments.add(frag_all);
        fragments.add(frag_daifukuan);
        fragments.add(frag_daifahuo);
        fragments.add(frag_daishouhuo);
        fragments.add(frag_shouhou);

        // The page listener has to be built here, after offset and imageWidth are set, because its
        // field one is computed when the listener object is created.
        pager_personl.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        pager_personl.setOnPageChangeListener(new MyOnPageChangeListener());
        // The listener is registered before the start page is chosen, so a non-zero "wodedingdan"
        // value triggers onPageSelected, which moves the cursor and recolours the tabs. A missing
        // extra falls back to page 0.
        if (getIntent() != null) {
            pager_personl.setCurrentItem(getIntent().getIntExtra("wodedingdan",0));
        } else {
            pager_personl.setCurrentItem(0);
        }
        //设置按钮点击监听事件
        tv_all.setOnClickListener(new MyOnClickListener(0));
        tv_daifukuan.setOnClickListener(new MyOnClickListener(1));
        tv_daifahuo.setOnClickListener(new MyOnClickListener(2));
        tv_daishouhuo.setOnClickListener(new MyOnClickListener(3));
        tv_shouhou.setOnClickListener(new MyOnClickListener(4));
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


    /**
     * 定义适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        /**
         * The adapter keeps the list it is given rather than a copy, so the pages follow that
         * list's contents and order.
         */
        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list yields no fragment. getCount reports 0 in that case, so the
            // pager has no position to request.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }


    /**
     * Ties one label to a page index that is fixed when the listener is constructed.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int index = 0;

        public MyOnClickListener(int i){
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Highlights the clicked label and greys the other four. The page switch below then
            // also runs onPageSelected, which animates the cursor and sets the same colours again.
            switch (index){
                case 0:
                    tv_all.setTextColor(selectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 1:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(selectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 2:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(selectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 3:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(selectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 4:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(selectedColor);
                    break;
                default:
                    break;
            }
            // If the page is already current, ViewPager sends no page-selected event, so only the
            // colours above change.
            pager_personl.setCurrentItem(index);
        }
    };


    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the distance between the cursor's positions on neighbouring tabs: two offsets
         * plus the cursor width, a fifth of the screen up to rounding. With offset 3 and
         * imageWidth 210 it is 216.
         */
        int one = offset*2 +imageWidth ;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Both ends are measured from the cursor's laid-out spot at tab 0. Going from page 1
            // to page 3 with one = 216 moves it from 216 px to 648 px.
            Animation animation = new TranslateAnimation(one*currIndex, one*index, 0, 0);
            currIndex = index;
            // Fill-after keeps only the drawn position; the view's layout stays at tab 0, which is
            // why each start point is recomputed from currIndex.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(150);
            iv_personl_cursor1.startAnimation(animation);

            // Uses the same colour scheme as a label click, so swiping and tapping leave the
            // labels in the same state. With no default branch, any other index leaves the colours
            // unchanged.
            switch (index) {
                case 0:
                    tv_all.setTextColor(selectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 1:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(selectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 2:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(selectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 3:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(selectedColor);
                    tv_shouhou.setTextColor(unSelectedColor);
                    break;
                case 4:
                    tv_all.setTextColor(unSelectedColor);
                    tv_daifukuan.setTextColor(unSelectedColor);
                    tv_daifahuo.setTextColor(unSelectedColor);
                    tv_daishouhuo.setTextColor(unSelectedColor);
                    tv_shouhou.setTextColor(selectedColor);
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }




    }

}
