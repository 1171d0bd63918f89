/*
 * Button listener for the location services dialog: it dismisses the dialog and stores the refusal
 * flag so later runs skip the permission request. It then sends hello without location from the
 * current activity.
 */
package app.login;

import android.content.DialogInterface;


import logging.Logger;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import plugin.AppInfo;

public final class ContinueWithoutLocationListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger.info("continue without location services/permission");
        AppInfo.setBoolean("locationPermissionsRefused", true);
        SplashFragment.resendHelloWithoutLocation((ModuleActivity) TordelorApplication.instance.currentActivity);
    }
}
