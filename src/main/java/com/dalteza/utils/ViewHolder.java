/*
 * get needs the row's tag free for this cache, since any other object stored there fails the cast.
 */
package com.dalteza.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view holder for list adapters: the child views found in a row are kept in the row's tag,
 * so a recycled row looks each id up only once.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            // Looked up only on a miss, and the found view is cached by id for the next call on
            // this row.
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
