/*
 * Keeps the rows in one list that the adapter reads on every redraw, so changing that list and
 * calling notifyDataSetChanged updates the view.
 */
package com.dalteza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses only build the row in getView. The list may be
 * null (no rows) until setList hands one over.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mAdapterDatas;

    public BaseListAdapter(List<T> datas) {
        mAdapterDatas = datas;
    }

    /** Replaces the rows with the given list (kept, not copied) and redraws. */
    public void setList(List<T> list) {
        mAdapterDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdapterDatas == null ? 0 : mAdapterDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position below getCount.
        return mAdapterDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same across inserts or removals.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
