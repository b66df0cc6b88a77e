// Stand-in for Google App Indexing (not served by any registry), written for this app:
// the indexed page, as built by the app.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {
    }

    public static final class Builder {
        /**
         * The name and url are dropped, while the App Indexing builder keeps them.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
