/*
 * Static helpers that build and show alert dialogs and toasts, plus shared listeners that dismiss
 * a dialog and open system settings. createBuilder and createDialog only build. The show methods
 * fill title, message and buttons from string resources and show at once. isShowing and
 * pendingParams are shared dialog state: SiteAlertRunnable sets isShowing before showing, and
 * ResetDialogStateListener clears both on dismiss. The settings listeners start their screen from
 * the application's currentActivity and then finish that activity.
 */
package app.links;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import app.resourceids.StringResources;
import androidx.appcompat.app.AppCompatActivity;
import welbemex.tordelor.application.TordelorApplication;
import permissions.RequestCodes;
import plugin.AppInfo;

public final class Dialogs {
    /**
     * SiteAlertRunnable sets this to true right before it shows an alert, and
     * ResetDialogStateListener sets it back to false on dismiss.
     */
    public static volatile boolean isShowing;
    /**
     * Set to null whenever a dialog carrying ResetDialogStateListener is dismissed.
     */
    public static volatile Map<String, String> pendingParams;
    /**
     * Opens this app's details page in system settings, identified by a package URI built from the
     * application's package name. It then finishes the current activity, so the screen behind
     * settings is closed.
     */
    public static final DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", TordelorApplication.instance.getPackageName(), null));
            TordelorApplication.instance.currentActivity.startActivity(intent);
            TordelorApplication.instance.currentActivity.finish();
        }
    };
    /**
     * Opens the system location source settings, then finishes the current activity in the same
     * way as settingsListener.
     */
    public static final DialogInterface.OnClickListener locationSettingsListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            TordelorApplication.instance.currentActivity.startActivity(intent);
            TordelorApplication.instance.currentActivity.finish();
        }
    };
    /**
     * Only dismisses the dialog; used where continuing needs nothing further.
     */
    public static final DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    };

    // Without a message the title text becomes the message.
    public static AlertDialog.Builder createBuilder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty treats null and empty alike. So title Offline with a null message
        // shows Offline as the message, with no title. Title Error with message Timed out sets
        // both. An empty title with message Timed out sets only the message.
        if (TextUtils.isEmpty(message)) {
            builder.setMessage(title);
        } else if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            builder.setMessage(message);
        } else {
            builder.setMessage(message);
        }
        return builder;
    }

    /**
     * Unlike createBuilder, this always sets title and message as given, even empty ones. It
     * returns the dialog unshown, so callers can attach buttons before show.
     */
    public static AlertDialog createDialog(AppCompatActivity hostActivity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        return builder.create();
    }

    public static void showCameraPermissionDialog(AppCompatActivity hostActivity) {
        AlertDialog createDialog = createDialog(hostActivity, hostActivity.getString(StringResources.camera_title), hostActivity.getString(StringResources.camera_disabled_body));
        // Button -2 is the negative button and -1 the positive one. Continue only dismisses, while
        // Settings opens the app details page and finishes the activity.
        createDialog.setButton(-2, hostActivity.getString(StringResources.btn_continue), continueListener);
        createDialog.setButton(-1, hostActivity.getString(StringResources.common_settings), settingsListener);
        createDialog.show();
    }

    public static void showLocationPermissionDialog(AppCompatActivity hostActivity, DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener continueClickListener) {
        AlertDialog createDialog;
        // The required-permission texts apply only when app metadata exists and
        // AppRequiresGeolocation is true. Otherwise the plain location_perm_body text is used.
        // Within the required case, the rationale check picks the wording that does or does not
        // mention retrying.
        if (AppInfo.getMetaData() != null && AppInfo.getMetaData().getBoolean("AppRequiresGeolocation", false)) {
            String string = hostActivity.getString(StringResources.location_title);
            int requestCode = RequestCodes.defaultCode;
            if (hostActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                createDialog = createDialog(hostActivity, string, hostActivity.getString(StringResources.location_perm_rqrd_body));
            } else {
                createDialog = createDialog(hostActivity, string, hostActivity.getString(StringResources.location_perm_rqrd_body_no_retry));
            }
        } else {
            createDialog = createDialog(hostActivity, hostActivity.getString(StringResources.location_title), hostActivity.getString(StringResources.location_perm_body));
        }
        // Continue runs the caller's listener, which receives the dialog and the negative button
        // code.
        createDialog.setButton(-2, hostActivity.getString(StringResources.btn_continue), continueClickListener);
        int requestCode = RequestCodes.defaultCode;
        // Offer a retry while the system still shows the permission prompt, otherwise send the user to the app settings.
        if (hostActivity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            createDialog.setButton(-1, hostActivity.getString(StringResources.common_retry), retryListener);
        } else {
            createDialog.setButton(-1, hostActivity.getString(StringResources.common_settings), settingsListener);
        }
        // Outside touches do not close it, so the user has to pick a button or go back.
        createDialog.setCanceledOnTouchOutside(false);
        createDialog.show();
    }

    public static void showLocationServicesDialog(AppCompatActivity hostActivity, DialogInterface.OnClickListener onClickListener) {
        // Continue runs the caller's listener, while Settings opens location source settings and
        // finishes the current activity.
        AlertDialog createDialog = createDialog(hostActivity, hostActivity.getString(StringResources.location_services_title), hostActivity.getString(StringResources.location_services_rqrd_body));
        createDialog.setButton(-2, hostActivity.getString(StringResources.btn_continue), onClickListener);
        createDialog.setButton(-1, hostActivity.getString(StringResources.common_settings), locationSettingsListener);
        createDialog.setCanceledOnTouchOutside(false);
        createDialog.show();
    }

    public static Dialog showAlertDialog(AppCompatActivity hostActivity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        // Returns null and shows nothing when the title is null or the activity is missing or
        // finishing, so callers must accept a null result.
        if (title == null || hostActivity == null || hostActivity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder createBuilder = createBuilder(hostActivity, title, message);
        // The button label is the platform's localized OK string.
        String string = hostActivity.getString(android.R.string.ok);
        // Without a listener the OK button reloads via the hello request.
        if (onClickListener == null) {
            onClickListener = new ReloadClickListener(hostActivity);
        }
        createBuilder.setPositiveButton(string, onClickListener);
        AlertDialog create = createBuilder.create();
        create.show();
        return create;
    }

    /**
     * Posts to the main thread, so this can be called from a background thread, also while no
     * activity is current.
     */
    public static void showToast(String message) {
        // A new main-looper Handler is made on each call. The toast itself is built later in
        // ToastRunnable.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(message));
    }

    /** An alert with [title] and [message] whose OK runs [onClickListener]. */
    public static Dialog showMessage(AppCompatActivity hostActivity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        return showAlertDialog(hostActivity, title, message, onClickListener);
    }

    /**
     * Passes no listener, so OK dismisses the alert and starts a new hello request through
     * ReloadClickListener.
     */
    public static Dialog showSimpleAlert(AppCompatActivity hostActivity, String title, String message) {
        return showAlertDialog(hostActivity, title, message, null);
    }
}
