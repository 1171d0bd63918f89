/*
 * Dialog button handler that dismisses the dialog and then checks the network. With no network it
 * finishes the activity; once connected it goes back to the splash screen through UrlRouter.
 */
package app.links;

import android.content.DialogInterface;


import app.tordelor.nav.UrlRouter;
import logging.Logger;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;

    public CancelClickListener(ModuleActivity moduleActivity) {
        this.activity = moduleActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Connectivity is checked at click time, not when the dialog was built.
        if (!TordelorApplication.isNetworkAvailable(this.activity)) {
            Logger.debug("cancel, no action");
            this.activity.finish();
            return;
        }
        Logger.debug("cancel, got connected");
        UrlRouter.showSplashFragment(this.activity, true);
    }
}
