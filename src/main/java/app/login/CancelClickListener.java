/*
 * Cancel button of the splash error dialog: calls AppState.markHandled, then hands the dialog to
 * SplashFragment.onRetryClicked, which dismisses it and resends hello only after a pause.
 */
package app.login;

import android.content.DialogInterface;

import app.site.AppState;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final SplashFragment fragment;
    public final androidx.appcompat.app.AlertDialog dialog;

    public CancelClickListener(SplashFragment splashFragment, androidx.appcompat.app.AlertDialog alertDialog) {
        this.fragment = splashFragment;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppState.markHandled();
        // Passes the dialog captured at construction, not the one given to onClick.
        this.fragment.onRetryClicked(this.dialog);
    }
}
