// Stand-in for Google App Indexing (not served by any registry), written for this app:
// the API handle and the indexing calls, which record nothing here.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
