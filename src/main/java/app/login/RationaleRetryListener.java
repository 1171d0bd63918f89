/*
 * Retry button of the rationale dialog shown by PermissionCallbacks after a denial: dismisses it
 * and requests fine location again, with the result going back to the fragment's
 * PermissionCallbacks, so a new denial repeats the same cycle.
 */
package app.login;

import android.content.DialogInterface;


import app.links.PermissionUtils;
import welbemex.tordelor.activity.ModuleActivity;

public final class RationaleRetryListener implements DialogInterface.OnClickListener {
    public final PermissionCallbacks callbacks;
    public final ModuleActivity activity;

    public RationaleRetryListener(PermissionCallbacks permissionCallbacks, ModuleActivity moduleActivity) {
        this.callbacks = permissionCallbacks;
        this.activity = moduleActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionUtils.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION", callbacks.splashFragment.permissionCallbacks);
    }
}
