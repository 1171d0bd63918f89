/*
 * Deny button of LocationPermissionRunnable's rationale dialog: records the refusal so the
 * permission is not asked again, then resends hello without location using the runnable's
 * activity.
 */
package app.login;

import android.content.DialogInterface;


import plugin.AppInfo;

public final class DenyPermissionListener implements DialogInterface.OnClickListener {
    public final LocationPermissionRunnable runnable;

    public DenyPermissionListener(LocationPermissionRunnable r) {
        this.runnable = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppInfo.setBoolean("locationPermissionsRefused", true);
        dialog.dismiss();
        SplashFragment.resendHelloWithoutLocation(this.runnable.activity);
    }
}
