// Stand-in for the JPush SDK (a push service, not served by any registry), written for this app:
// the answer to setAlias; responseCode 0 means success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
