// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app): the member this app calls, written locally; not the
// vendor's code. The served SDK (alipaysdk-android) needs Alipay's gateway (mobilegw.alipay.com) or the Alipay app,
// neither of which can be had here, so no payment or authorisation can happen: every call answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /** What Alipay answers when the user leaves without paying (resultStatus 6001). */
    public static final String NOT_PAID = "6001";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the signed order string the merchant's back end made and answers as Alipay does when nothing was
     * paid: {resultStatus: "6001", memo, result: ""}. Blocks like the real call, so callers run it off the main
     * thread; here it returns at once.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // isShowLoading is ignored, so no loading view appears, whereas the real call shows one
        // when it is true.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", NOT_PAID);
        result.put("memo", authInfo == null || authInfo.length() == 0 ? "订单信息为空" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
