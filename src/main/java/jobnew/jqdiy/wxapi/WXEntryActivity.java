/*
 * Closes itself in onCreate, before anything shows, and reads nothing from the intent it was
 * opened with.
 */
package jobnew.jqdiy.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat calls this screen back after a WeChat sign-in or share; the sign-in result goes through
 * ShareSDK's platform listener, so the screen only closes itself.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
