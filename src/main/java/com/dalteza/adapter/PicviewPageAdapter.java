/*
 * Gives a ViewPager one page per item, building each page's view when the pager asks for it and
 * removing it when the pager drops it.
 */
package com.dalteza.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter with one page per item; subclasses build the page in newView.
 */
public abstract class PicviewPageAdapter<T> extends PagerAdapter {

    protected List<T> mData;

    public PicviewPageAdapter(List<T> data) {
        mData = data;
    }

    public abstract View newView(int position);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are not reused; the next visit builds the page again through newView.
        container.removeView((View) object);
    }
}
