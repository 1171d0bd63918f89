/*
 * Run on the UI thread by SplashFragment.requestLocation when location services are off or fine
 * location is missing. Each branch ends in a dialog or a system permission request whose listeners
 * continue the flow: ContinueWithoutLocationListener, RetryPermissionListener and
 * DenyPermissionListener, or the fragment's PermissionCallbacks.
 */
package app.login;

import android.app.Activity;

import permissions.RequestCodes;
import app.links.Dialogs;
import app.links.PermissionUtils;
import logging.Logger;
import welbemex.tordelor.activity.ModuleActivity;
import plugin.AppInfo;

/*
 * Shows the location services dialog when they are off, otherwise asks for the location
 * permission unless the user refused it before.
 */
public final class LocationPermissionRunnable implements Runnable {
    public final SplashFragment fragment;
    public final ModuleActivity activity;

    public LocationPermissionRunnable(SplashFragment fragment, ModuleActivity moduleActivity) {
        this.fragment = fragment;
        this.activity = moduleActivity;
    }

    @Override
    public final void run() {
        // Services are checked first: while they are off, no permission request is made even if
        // the permission is missing.
        if (!PermissionUtils.isLocationServiceOn(activity)) {
            Dialogs.showLocationServicesDialog(activity, new ContinueWithoutLocationListener());
            Logger.debug("Location services are disabled, show dialog.");
        } else if (!PermissionUtils.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION") && !AppInfo.getBoolean("locationPermissionsRefused")) {
            Logger.debug("Location permission is not enabled, show dialog.");
            Activity hostActivity = this.activity;
            int i = RequestCodes.locationPermission;
            if (hostActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                Dialogs.showLocationPermissionDialog(this.activity, new RetryPermissionListener(this), new DenyPermissionListener(this));
            } else {
                PermissionUtils.requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", this.fragment.permissionCallbacks);
            }
        }
    }
}
