/*
 * Stateless dismiss handler shared through INSTANCE. It resets Dialogs.isShowing to false and
 * Dialogs.pendingParams to null, so a later alert finds neither set.
 */
package app.links;

import android.content.DialogInterface;

public final class ResetDialogStateListener implements DialogInterface.OnDismissListener {
    public static final ResetDialogStateListener INSTANCE = new ResetDialogStateListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Dialogs.isShowing = false;
        Dialogs.pendingParams = null;
    }
}
