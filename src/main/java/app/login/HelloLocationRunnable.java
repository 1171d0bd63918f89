/*
 * Decides whether fine location must be asked for before the splash screen is left. When metadata
 * is missing or requires geolocation, and the permission is neither held nor refused before, it
 * shows the rationale dialog or requests the permission directly, with the fragment's
 * PermissionCallbacks taking the result. Otherwise it calls goHome unless a dialog is showing.
 */
package app.login;

import android.app.Activity;
import android.content.DialogInterface;


import permissions.RequestCodes;
import app.links.Dialogs;
import app.links.PermissionUtils;
import logging.Logger;
import welbemex.tordelor.activity.ModuleActivity;
import plugin.AppInfo;

public final class HelloLocationRunnable implements Runnable {
    public final SplashFragment fragment;
    public final ModuleActivity activity;

    public HelloLocationRunnable(SplashFragment fragment, ModuleActivity moduleActivity) {
        this.fragment = fragment;
        this.activity = moduleActivity;
    }

    @Override
    public final void run() {
        // Missing metadata counts as requiring geolocation; only an explicit false for
        // AppRequiresGeolocation skips the location step.
        if (plugin.AppInfo.getMetaData() == null || plugin.AppInfo.getMetaData().getBoolean("AppRequiresGeolocation", false)) {
            // Once the refusal flag is set, the request is not repeated and the else branch goes
            // home instead.
            if (!PermissionUtils.hasPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") && !AppInfo.getBoolean("locationPermissionsRefused")) {
                Logger.warn("OKHello callback, location permission request");
                Activity hostActivity = this.activity;
                int i = RequestCodes.locationPermission;
                // The rationale dialog explains first; its buttons either request the permission
                // or store the refusal and resend hello without location.
                if (hostActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    Dialogs.showLocationPermissionDialog(this.activity, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HelloLocationRunnable runnable = HelloLocationRunnable.this;
                            PermissionUtils.requestPermission(runnable.activity, "android.permission.ACCESS_FINE_LOCATION", runnable.fragment.permissionCallbacks);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            AppInfo.setBoolean("locationPermissionsRefused", true);
                            dialog.dismiss();
                            SplashFragment.resendHelloWithoutLocation(HelloLocationRunnable.this.activity);
                        }
                    });
                    // The dialog's buttons take over the flow, so the direct request below must
                    // not run as well.
                    return;
                }
                PermissionUtils.requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", this.fragment.permissionCallbacks);
            } else if (!Dialogs.isShowing) {
                this.fragment.goHome(this.activity);
            }
        } else {
            Logger.debug("no location required");
            this.fragment.goHome(this.activity);
        }
    }
}
