// Replacement for XXPermissions (not served by any registry), written for this app: asks for the
// missing runtime permissions through a hidden support Fragment and reports to an OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Answers at once when every permission is already held; otherwise asks for the missing ones.
     * The activity must be a FragmentActivity (all the app's screens are), whose fragment manager
     * carries the request and brings its answer back.
     */
    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(Collections.unmodifiableList(new ArrayList<String>(permissions)), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(missing.toArray(new String[missing.size()]), permissions, callback);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.TAG).commitNowAllowingStateLoss();
    }
}
