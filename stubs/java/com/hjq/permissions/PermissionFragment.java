// Replacement for XXPermissions (not served by any registry), written for this app: the hidden
// Fragment that asks for the permissions and receives the answer for XXPermissions.request.
package com.hjq.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    static final String TAG = "com.hjq.permissions.PermissionFragment";
    private static final int REQUEST_CODE = 1;

    private String[] missing;
    private List<String> asked;
    private OnPermission callback;

    void setRequest(String[] missing, List<String> asked, OnPermission callback) {
        this.missing = missing;
        this.asked = asked;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Re-created by the system after the process died: the request is gone.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(missing, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Only the missing permissions were asked for; an empty answer (interrupted request)
        // grants none of them.
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < missing.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(missing[i]);
            }
        }
        List<String> granted = new ArrayList<String>();
        for (String permission : asked) {
            if (!denied.contains(permission)) {
                granted.add(permission);
            }
        }
        // A denied permission for which no rationale is to be shown has been refused for good.
        boolean quick = false;
        for (String permission : denied) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                quick = true;
            }
        }
        OnPermission answer = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            answer.hasPermission(granted, true);
        } else {
            if (!granted.isEmpty()) {
                answer.hasPermission(granted, false);
            }
            answer.noPermission(denied, quick);
        }
    }
}
