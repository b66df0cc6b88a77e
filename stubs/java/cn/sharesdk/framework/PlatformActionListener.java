// Stand-in for ShareSDK (no registry serves it): the members this app calls, written locally; not the
// vendor's code. No WeChat or Facebook exists here, so sign-in succeeds only for a user a test registered.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
