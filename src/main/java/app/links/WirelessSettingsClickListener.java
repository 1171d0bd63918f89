/*
 * Dialog button handler that dismisses the dialog and opens the system wireless settings from the
 * stored activity. Unlike the Dialogs settings listeners, it leaves that activity open.
 */
package app.links;

import android.content.DialogInterface;
import android.content.Intent;


import welbemex.tordelor.activity.ModuleActivity;

public final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;

    public WirelessSettingsClickListener(ModuleActivity moduleActivity) {
        this.activity = moduleActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
