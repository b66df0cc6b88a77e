/*
 * Sets up every subclass dialog in the constructor. The no-title request must come before any
 * content is set, which is why it runs here, before the subclass calls setDialogContentView.
 */
package jobnew.jqdiy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the app's picker dialogs: a dialog without a title bar on a transparent window, so the
 * layout given to setDialogContentView draws its own background. Subclasses set their content in
 * the constructor, then look their views up; the caller sizes and places the window.
 */
public class BaseTwoDialog extends Dialog {

    public BaseTwoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets the dialog's layout; findViewById works right after this call.
     */
    protected void setDialogContentView(int layoutResId) {
        setContentView(layoutResId);
    }
}
