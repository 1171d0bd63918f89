/*
 * Deny button of the rationale dialog that PermissionCallbacks shows after a denial: records the
 * refusal, dismisses the dialog and resends hello without location for the stored activity.
 */
package app.login;

import android.content.DialogInterface;


import welbemex.tordelor.activity.ModuleActivity;
import plugin.AppInfo;

public final class RationaleDenyListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;

    public RationaleDenyListener(ModuleActivity moduleActivity) {
        this.activity = moduleActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppInfo.setBoolean("locationPermissionsRefused", true);
        dialog.dismiss();
        SplashFragment.resendHelloWithoutLocation(activity);
    }
}
