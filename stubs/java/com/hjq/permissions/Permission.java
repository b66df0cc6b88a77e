// Replacement for XXPermissions (not served by any registry), written for this app:
// the permission names and groups the app asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String CALL_PHONE = Manifest.permission.CALL_PHONE;

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
