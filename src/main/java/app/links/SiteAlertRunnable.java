/*
 * Builds and shows an alert described by a parameter map: a title, a message, and optional cancel
 * and confirm buttons with their titles and URLs. Both button paths turn their URL into a RenviTro
 * using the RenviTroCreator suppliers, then route by path. A hello.json path starts a HelloTask
 * unless one is in progress, and a locatesite.json path starts a LocateSiteTask. Cancelling also
 * copies the cancel URL's query parameters into the site locator's extra parameters first, and a
 * confirm URL recognised as a site switch bypasses path routing. Showing sets Dialogs.isShowing,
 * and dismissal resets it through ResetDialogStateListener.
 */
package app.links;

import request.RenviTroCreator;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.HashMap;

import app.tordelor.api.HelloRequest;
import app.tordelor.api.HelloTask;
import app.tordelor.api.LocateSiteTask;
import app.tordelor.nav.UrlRouter;
import app.site.SiteLocationListener;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function0;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;
import request.RenviTro;

public final class SiteAlertRunnable implements Runnable {
    /**
     * Read by the keys title, message, cancelButtonTitle, cancelButtonURL, confirmButtonTitle and
     * confirmButtonWebURL. Values are cast to String or CharSequence, so any other type fails with
     * ClassCastException.
     */
    public final HashMap params;

    public SiteAlertRunnable(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void run() {
        // The dialog is built from currentActivity even if it is finishing; the finishing check
        // comes only before show().
        final AlertDialog createDialog = Dialogs.createDialog(TordelorApplication.instance.currentActivity, (String) this.params.get("title"), (String) this.params.get("message"));
        // One listener serves back presses, outside touches and the cancel button; the button
        // reaches it through CancelDelegateListener.
        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                try {
                    // The dialog is dismissed first, so it is closed before any request starts,
                    // whichever way this listener was reached.
                    createDialog.dismiss();
                    // A missing or empty cancelButtonURL means cancelling only closes the dialog.
                    if (!TextUtils.isEmpty((CharSequence) params.get("cancelButtonURL"))) {
                        String str = (String) params.get("cancelButtonURL");
                        Function0<String> action = RenviTroCreator.getAppUrl;
                        // Both getAppUrl and getBaseUrl must be set, which the message names as
                        // the job of RenviTroCreator.init(). Otherwise a checked Exception is
                        // thrown and passed on unchanged by sneakyThrow.
                        boolean z = action != null && RenviTroCreator.getBaseUrl != null;
                        if (!z) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        RenviTro renviTro = null;
                        if (str != null) {
                            if (action == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0<String> action2 = RenviTroCreator.getBaseUrl;
                            if (action2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            // getApplicationId is checked on its own and throws
                            // UninitializedPropertyAccessException when unset.
                            Function0<String> action3 = RenviTroCreator.getApplicationId;
                            if (action3 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTro = new RenviTro(str, action, action2, action3);
                        }
                        if (renviTro != null) {
                            String str2 = renviTro.getPath();
                            if (str2 != null) {
                                // Query parameters of the cancel URL are passed on to the next request.
                                HashMap extraParams = SiteLocationListener.getInstance().getExtraParams();
                                // A parsing failure is only logged, so routing still runs with
                                // whatever parameters were added before it.
                                try {
                                    for (String key : renviTro.getQueryParameters().keySet()) {
                                        String value = renviTro.getQueryParameter(key);
                                        if (value != null) {
                                            extraParams.put(key, Collections.singletonList(value));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.debug("Exception in parseAlertDialog: " + e);
                                }
                                // Matching is by substring, so any path containing
                                // /tordelor/hello.json counts. A path matching neither route
                                // starts nothing.
                                if (str2.contains("/tordelor/hello.json")) {
                                    // No new task is started while HelloRequest.helloInProgress is
                                    // true.
                                    if (!HelloRequest.helloInProgress) {
                                        AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                                        new HelloTask(currentActivity, extraParams).execute(new Void[0]);
                                    }
                                } else if (str2.contains("/tordelor/locatesite.json")) {
                                    AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                                    // Here LocateSiteTask gets the extra parameters and a true
                                    // flag, unlike the confirm path, which passes the activity
                                    // alone.
                                    new LocateSiteTask(currentActivity, extraParams, true).execute(new Void[0]);
                                }
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions from the listener without wrapping them.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        createDialog.setOnCancelListener(cancelListener);
        // The dialog is cancelable, so back presses and outside touches reach the cancel listener
        // and its URL routing.
        createDialog.setCancelable(true);
        // With no cancelButtonTitle there is no negative button, but cancelling still runs the
        // cancel URL logic.
        if (!TextUtils.isEmpty((CharSequence) this.params.get("cancelButtonTitle"))) {
            createDialog.setButton(-2, (CharSequence) this.params.get("cancelButtonTitle"), new CancelDelegateListener(cancelListener));
        }
        // The positive button is added only when confirmButtonWebURL is non-empty, whatever
        // confirmButtonTitle holds.
        if (!TextUtils.isEmpty((CharSequence) this.params.get("confirmButtonWebURL"))) {
            createDialog.setButton(-1, (CharSequence) this.params.get("confirmButtonTitle"), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        createDialog.dismiss();
                        String str = (String) params.get("confirmButtonWebURL");
                        Function0<String> action = RenviTroCreator.getAppUrl;
                        boolean z = action != null && RenviTroCreator.getBaseUrl != null;
                        if (!z) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        RenviTro renviTro = null;
                        if (str != null) {
                            if (action == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0<String> action2 = RenviTroCreator.getBaseUrl;
                            if (action2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            Function0<String> action3 = RenviTroCreator.getApplicationId;
                            if (action3 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTro = new RenviTro(str, action, action2, action3);
                        }
                        if (renviTro != null) {
                            // A site switch URL takes priority over path routing. Any running
                            // LocateSiteTask is cancelled with interruption, the router switches
                            // site, and a timing labelled site switch time is logged.
                            if (renviTro.isSiteSwitchUrl()) {
                                AsyncTask asyncTask = LocateSiteTask.current;
                                if (asyncTask != null) {
                                    asyncTask.cancel(true);
                                }
                                UrlRouter.switchSite(TordelorApplication.instance.currentActivity, renviTro);
                                Logger.time("site switch time");
                                return;
                            }
                            String str2 = renviTro.getPath();
                            if (str2 != null) {
                                if (str2.contains("/tordelor/hello.json")) {
                                    if (!HelloRequest.helloInProgress) {
                                        AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                                        // Unlike the cancel path, no extra parameters are passed
                                        // on here.
                                        new HelloTask(currentActivity).execute(new Void[0]);
                                    }
                                } else if (str2.contains("/tordelor/locatesite.json")) {
                                    AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                                    new LocateSiteTask(currentActivity).execute(new Void[0]);
                                }
                            }
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                // Rethrows checked exceptions from the listener without wrapping them.
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
        }
        // This is set on every alert, so the shared Dialogs state is reset however the dialog
        // closes.
        createDialog.setOnDismissListener(ResetDialogStateListener.INSTANCE);
        Activity currentActivity = TordelorApplication.instance.currentActivity;
        // With no current activity, or one that is finishing, nothing is shown and isShowing keeps
        // its previous value.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            Dialogs.isShowing = true;
            createDialog.show();
        }
    }
}
