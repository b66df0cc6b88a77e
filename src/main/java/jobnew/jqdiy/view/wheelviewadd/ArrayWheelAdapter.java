/*
 * Turns each array element into a single-line TextView for WheelView. A view passed back as
 * convertView is reused when it is a TextView, so the wheel can redraw every frame without
 * creating views. WheelView measures item 0 to get its row height. That height is therefore one
 * line of 16sp text plus 8dp of padding above and 8dp below.
 */
package jobnew.jqdiy.view.wheelviewadd;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is a centred line of text (the item's toString()).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_SIZE_SP = 16;
    private static final int PADDING_DP = 8;

    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as no items, which makes WheelView draw the empty item instead.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range gives null, and WheelView skips a null item when drawing and
        // measuring.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = textView(convertView);
        T item = items[index];
        // A null element shows as an empty line instead of throwing.
        view.setText(item == null ? "" : item.toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // Only a TextView can be reused; any other view is ignored and a new TextView is built.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // The padding is in dp and is turned into pixels; for example, at density 2.0 it is 16 px
        // on each side.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // WheelView registers its data observer here when this adapter is set, and unregisters it
        // when the adapter is replaced.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
