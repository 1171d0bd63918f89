package app.links;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import logging.Logger;
import plugin.AppInfo;

/**
 * Runtime permissions: checks, requests (each request gets its own request code, and the asked
 * permission is recorded in AppInfo's preferences) and the hand-off of the activity's results to
 * the waiting callbacks.
 */
public final class PermissionUtils {

    private static final int FIRST_REQUEST_CODE = 200;
    private static final SparseArray<PermissionRequester.PermissionResultCallback> pending = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for [permission]; a permission already held is reported granted at once. */
    public static void requestPermission(Activity activity, String permission, PermissionRequester.PermissionResultCallback callback) {
        if (hasPermission(activity, permission)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        AppInfo.setBoolean(permission, true);
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Hands an activity's permission result to the callback of that request. */
    public static void handlePermissionResult(int requestCode, int[] grantResults) {
        PermissionRequester.PermissionResultCallback callback;
        synchronized (pending) {
            callback = pending.get(requestCode);
            pending.remove(requestCode);
        }
        if (callback == null) {
            Logger.debug("No callback for permission request " + requestCode);
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /** True when GPS or network location is switched on. */
    public static boolean isLocationServiceOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isLocationServicesEnabled(Context context) {
        return isLocationServiceOn(context);
    }
}
