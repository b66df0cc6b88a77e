/*
 * Keeps the sheet's items in a list and turns them into rows only when show is called, so items
 * may be added in any order after builder. builder must come first, because it creates the dialog
 * and the item column that setCancelable, setCanceledOnTouchOutside and show work on. Each row
 * closes the dialog before it calls its listener.
 */
package com.dalteza.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices with a cancel row, e.g. "拍照" / "从相册中选择". Use:
 * new ActionSheetDialog(ctx).builder().setCancelable(..).setCanceledOnTouchOutside(..)
 * .addSheetItem(..)...show(). A tap on an item closes the sheet and reports the item.
 */
public class ActionSheetDialog {

    /**
     * Told which item was tapped, after the sheet has closed.
     */
    public interface OnSheetItemClickListener {
        /** which is the item's place in the sheet, counted from 1. */
        void onClick(int which, String itemName);
    }

    public enum SheetItemColor {
        /**
         * Hex text that Color.parseColor reads for the row's text colour.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * One entry of the sheet as added, kept until show builds its row.
     */
    private static final class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    private final List<SheetItem> items = new ArrayList<SheetItem>();
    private Dialog dialog;
    /**
     * Column that show fills with item rows and dividers.
     */
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /** Builds the dialog: an item column and a cancel row, across the bottom of the screen. */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8dp of padding around the whole sheet, also used as the gap above the cancel row.
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel row is made once here and never rebuilt; it only closes the dialog and calls
        // no listener.
        TextView cancel = newRow("取消", "#037BFF");
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = pad;
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // No title bar, so the content is only the item column and the cancel row.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the padding around the white blocks show
            // through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchored at the bottom left with no offset and at full width, so the sheet spans the
            // bottom of the screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Cleared first so a second show does not add the rows twice; items added since the last
        // show then appear too.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Counted from 1: the second item added reports which as 2.
            final int which = i + 1;
            final SheetItem item = items.get(i);
            // A 1-pixel line goes between rows, never above the first.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                itemsLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // An item added with a null colour uses Blue.
            TextView row = newRow(item.name, (item.color != null ? item.color : SheetItemColor.Blue).getColor());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the listener is told.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which, item.name);
                    }
                }
            });
            itemsLayout.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        dialog.show();
    }

    private TextView newRow(String text, String color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setTextColor(Color.parseColor(color));
        return row;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8dp at density 1.33 is 10.64, giving 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
