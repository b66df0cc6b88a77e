/*
 * Holds at most one loading dialog per instance and reuses it while the owner activity stays the
 * same. The other helpers keep no state and work on the window, resources or context they are
 * given. personIdValidation runs the cheapest checks first: shape, then date, then checksum.
 */
package com.dalteza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.dalteza.utils.NetworkUtils;
import com.dalteza.utils.T;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * What the activity and fragment bases share: the loading dialog, the translucent status bar and
 * its height, the network check and the ID-number check. Each base holds one instance for its
 * dialog; the rest is static.
 */
public final class BaseUiHelper {

    /**
     * Shown when a caller passes no message.
     */
    private static final String LOADING_TEXT = "加载中...";

    /** Weights of the first 17 digits of an 18-digit ID number. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each remainder (sum of weighted digits mod 11). */
    private static final char[] ID_CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private ProgressDialog loadingDialog;

    /**
     * Shows the loading dialog over the given activity with the message (the default text when
     * null). A dialog already showing only gets the new message.
     */
    public void showLoadingDialog(Activity activity, String msg) {
        // Nothing is shown for a null activity, as from a detached fragment, or for one that is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog made for another activity is closed and replaced, while the same activity keeps
        // its dialog.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
            closeLoadingDialog();
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setOwnerActivity(activity);
            // A tap beside the dialog does not close it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg != null ? msg : LOADING_TEXT);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The dialog object is kept so the next show over the same activity reuses it.
            loadingDialog.dismiss();
        }
    }

    /** From KitKat on the status bar is made translucent, so the layout draws under it. */
    public static void setImmerseLayout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Height of the system status bar in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight(Resources resources) {
        // Looks the platform's own dimension up by name.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when a network is connected; otherwise tells the user and returns false. */
    public static boolean checkNetWorkAvailable(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        T.showShort(context, "网络连接失败，请检查网络连接！");
        return false;
    }

    /**
     * Checks an 18-digit resident ID number: region code not starting with 0, a real birth date
     * not in the future, and the last character matching the ISO 7064 MOD 11-2 check ("X" or "x"
     * for 10).
     */
    public static boolean personIdValidation(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        // Surrounding spaces are dropped first, so a pasted number with spaces still passes.
        String id = idNumber.trim();
        // First digit not 0, sixteen more digits, then a digit or X; anything else, including
        // 15-digit numbers, fails here.
        if (!id.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyymmdd.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar now = Calendar.getInstance();
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // The day is checked against the real month length: for 20010230, February 2001 has 28
        // days, so false; 20000229 passes because 2000 is a leap year.
        Calendar birth = new GregorianCalendar(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        // The birth time is midnight, so someone born today passes.
        if (birth.after(now)) {
            return false;
        }
        int sum = 0;
        // Weighted sum of the first 17 digits; for example, a sum of 189 gives 189 % 11 = 2, whose
        // check character is X.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS[sum % 11];
    }
}
