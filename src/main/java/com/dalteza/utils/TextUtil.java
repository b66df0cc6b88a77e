/*
 * All checks treat null as empty, so callers need no null test of their own.
 */
package com.dalteza.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.List;

/**
 * Checks for text and lists, and a decimal-places limit for number fields.
 */
public class TextUtil {

    /** True when the text is not null and holds more than white space. */
    public static boolean isValidate(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** True when the list is not null and has at least one element. */
    public static boolean isValidate(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** True when the array is not null and has at least one element. */
    public static boolean isValidate(String[] arr) {
        return arr != null && arr.length > 0;
    }

    /** True when the text is null, empty or only white space. */
    public static boolean isEmpty(String s) {
        return !isValidate(s);
    }

    /** The text, or "" for null, ready for setText. */
    public static String getString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Limits a number field to the given count of digits after the decimal point; with 0 no point
     * can be typed. The limit is added to the field's existing filters.
     */
    public static void setEditTextAccuracy(EditText editText, final int decimals) {
        InputFilter accuracy = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after this edit: the old text before the
                // change, the typed or pasted part, then the old text after it.
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                // Text with no point is always accepted.
                if (point < 0) {
                    return null;
                }
                // With decimals 2, typing 5 into 12.34 gives 12.345, three digits after the point,
                // so it is refused; a second point is refused too.
                if (decimals <= 0 || result.indexOf('.', point + 1) >= 0
                        || result.length() - point - 1 > decimals) {
                    // An empty result drops the whole edit, so a paste with too many decimals is
                    // refused in full; null keeps the input unchanged.
                    return "";
                }
                return null;
            }
        };
        // Existing filters such as a length limit are kept, and calling this twice adds a second
        // limit.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = accuracy;
        editText.setFilters(filters);
    }
}
