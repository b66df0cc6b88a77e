// Replacement for XXPermissions (not served by any registry), written for this app:
// the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all of the permissions are held; isAll tells whether every one asked for is. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were denied; quick is true when one was denied for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
