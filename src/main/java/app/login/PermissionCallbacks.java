/*
 * Receives the result of the fine location request made from the splash screen. A grant clears the
 * refusal flag and restarts site selection through onLocationReceived(null), which asks for a fix.
 * A denial either shows the rationale dialog again or records the refusal, resends hello without
 * location and leaves the splash screen.
 */
package app.login;

import permissions.RequestCodes;
import app.links.Dialogs;
import app.links.PermissionRequester;
import logging.Logger;
import welbemex.tordelor.activity.ModuleActivity;
import plugin.AppInfo;

public final class PermissionCallbacks implements PermissionRequester.PermissionResultCallback {
    public final SplashFragment splashFragment;

    public PermissionCallbacks(SplashFragment splashFragment) {
        this.splashFragment = splashFragment;
    }

    @Override
    public final void onDenied() {
        Logger.info("user refused location permission");
        ModuleActivity activity = (ModuleActivity) this.splashFragment.getActivity();
        // Results can arrive after the fragment has detached or while the activity is closing; the
        // denial is then ignored.
        if (activity != null && !activity.isFinishing()) {
            int i = RequestCodes.locationPermission;
            if (activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                Dialogs.showLocationPermissionDialog(activity, new RationaleRetryListener(this, activity), new RationaleDenyListener(activity));
                return;
            }
            AppInfo.setBoolean("locationPermissionsRefused", true);
            SplashFragment.resendHelloWithoutLocation(activity);
            this.splashFragment.goHome(activity);
        }
    }

    @Override
    public final void onGranted() {
        AppInfo.setBoolean("locationPermissionsRefused", false);
        this.splashFragment.onLocationReceived(null);
    }
}
