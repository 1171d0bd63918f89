/*
 * Runs one of two actions chosen by kind, on a target cast to match. Kind 0 clears a
 * ModuleActivity's network alerts and dialogs, then resets the activity or reloads its visible
 * content fragment. Any other kind removes a Drawable's colour filter, undoing
 * ColorFilterRunnable's kind 0 tint.
 */
package welbemex.tordelor.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import java.util.Iterator;

import app.login.BaseWebFragment;
import app.login.LoginFragment;
import app.login.WebFragment;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;
import network.ConnectedReason;
import network.NetworkStatus;
import app.web.ModuleWebViewClient;

public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ModuleActivity moduleActivity = (ModuleActivity) this.target;
                KGOCallbacksSuperActivity.hideNetworkAlert();
                // Every stored dialog is dismissed, with null entries skipped. The list is cleared
                // afterwards rather than during iteration, which avoids modifying it while
                // iterating.
                Iterator iterator = moduleActivity.alertDialogs.iterator();
                while (iterator.hasNext()) {
                    AlertDialog alertDialog = (AlertDialog) iterator.next();
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
                moduleActivity.alertDialogs.clear();
                BaseWebFragment fragment = moduleActivity.getContentFragment();
                Dialog dialog = TordelorApplication.instance.networkErrorDialog;
                // Starts false on each run, so it is set only for the login case below.
                boolean reloadLoginIfIncomplete = false;
                // The checks are ordered. A showing application-wide error dialog wins and resets
                // the activity even if a fragment exists. With no fragment the activity also
                // resets. An invisible fragment is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    moduleActivity.resetState();
                } else if (fragment == null) {
                    moduleActivity.resetState();
                } else if (fragment.isVisible()) {
                    if (fragment instanceof WebFragment) {
                        WebFragment webFragment = (WebFragment) fragment;
                        ModuleWebViewClient moduleWebViewClient = webFragment.webViewClient;
                        // Reloads only a page that has started but not finished. No client, or a
                        // finished page, means no reload.
                        if (moduleWebViewClient == null || moduleWebViewClient.pageLoaded) {
                            Logger.debug("reloadPageIfNotCompleted() - not reloading");
                        } else {
                            // The true argument is passed to loadPage along with a null first
                            // argument.
                            webFragment.loadPage(null, true);
                        }
                    } else {
                        NetworkStatus networkStatus = TordelorApplication.instance.networkMonitor.getCurrentNetworkStatus();
                        // A login fragment on a connection reported by the network callback
                        // rebinds only if its page has
                        // not finished loading. Every other non-web fragment, including a login
                        // fragment on other connections, always rebinds.
                        if ((fragment instanceof LoginFragment) && (networkStatus instanceof NetworkStatus.Connected)
                                && ((NetworkStatus.Connected) networkStatus).getReason() == ConnectedReason.CALLBACK) {
                            reloadLoginIfIncomplete = true;
                        }
                        if (reloadLoginIfIncomplete) {
                            LoginFragment loginFragment = (LoginFragment) fragment;
                            ModuleWebViewClient moduleWebViewClient2 = loginFragment.webClient;
                            if (!(moduleWebViewClient2 == null || moduleWebViewClient2.pageLoaded)) {
                                // Rebinds only a login page whose client exists and has not
                                // finished loading; a finished page is kept as it is.
                                loginFragment.bindViewModel(null);
                            }
                        } else {
                            fragment.bindViewModel(null);
                        }
                    }
                }
                return;
            default:
                ((Drawable) this.target).clearColorFilter();
                return;
        }
    }

    /**
     * target is a ModuleActivity for kind 0 and a Drawable for any other kind.
     */
    public ReloadRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
