// Stand-in for the WeChat-style video recorder library (a device feature, not served by any
// registry), written for this app: there is no recorder here, so the screen closes as cancelled.
package com.maiml.wechatrecodervideolibrary.recoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class WechatRecoderActivity extends Activity {

    public static void launchActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WechatRecoderActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
