/*
 * Retry button of LocationPermissionRunnable's rationale dialog: dismisses it and asks for fine
 * location with the runnable's activity, sending the result to the fragment's PermissionCallbacks.
 */
package app.login;

import android.content.DialogInterface;


import app.links.PermissionUtils;

public final class RetryPermissionListener implements DialogInterface.OnClickListener {
    public final LocationPermissionRunnable runnable;

    public RetryPermissionListener(LocationPermissionRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LocationPermissionRunnable r = this.runnable;
        PermissionUtils.requestPermission(r.activity, "android.permission.ACCESS_FINE_LOCATION", r.fragment.permissionCallbacks);
    }
}
