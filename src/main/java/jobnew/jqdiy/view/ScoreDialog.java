/*
 * The constructor applies the theme and the content view. setParamsBotton is an optional later
 * call that changes only the window's gravity and width.
 */
package jobnew.jqdiy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing the given layout with the given theme. The layout is set in the constructor, so
 * its views can be looked up with findViewById as soon as the dialog exists.
 */
public class ScoreDialog extends Dialog {

    public ScoreDialog(Context context, int layoutResId, int themeResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }

    /**
     * Places the dialog at the bottom of the screen at full width.
     */
    public void setParamsBotton() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The changed attributes must be passed back through setAttributes for the new width to
        // apply to the window.
        window.setAttributes(params);
    }
}
