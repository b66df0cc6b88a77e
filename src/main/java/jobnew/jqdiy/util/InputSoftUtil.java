/*
 * Hides the on-screen keyboard for the window that holds a given text field.
 */
package jobnew.jqdiy.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputSoftUtil {

    /** Hides the soft keyboard that the field opened. */
    public static void hide(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token identifies the window the keyboard belongs to, and flag 0
            // hides it whether or not it was opened explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
