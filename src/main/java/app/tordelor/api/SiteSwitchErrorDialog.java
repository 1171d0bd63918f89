/*
 * Shows a site-switch failure alert on the given activity when run. When the dialog button is
 * pressed, it resets AppState and starts a new HelloTask for the same activity.
 */
package app.tordelor.api;

import android.content.DialogInterface;

import app.links.Dialogs;
import app.resourceids.StringResources;
import app.site.AppState;

public final class SiteSwitchErrorDialog implements Runnable {
    public final androidx.appcompat.app.AppCompatActivity activity;

    @Override
    public final void run() {
        androidx.appcompat.app.AppCompatActivity hostActivity = activity;
        Dialogs.showAlertDialog(
                hostActivity,
                hostActivity.getString(StringResources.error_site_switch_failed),
                activity.getString(StringResources.error_site_switch_failed_description),
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        AppState.reset();
                        // Both the reset and the new task run only after the user presses the
                        // dialog button.
                        new HelloTask(activity).execute(new Void[0]);
                    }
                });
    }

    public SiteSwitchErrorDialog(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }
}
