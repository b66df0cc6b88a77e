// Replacement for the wx wheelview library (not served by any registry), written for this app:
// shows each item of the wheel's data as a line of text.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> data = new ArrayList<T>();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by WheelView with the list given to setWheelData. */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setText(String.valueOf(getItem(position)));
        return view;
    }
}
