package app.errors;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.resourceids.StringResources;

/**
 * An error the server or a request reported (code, title, message), and the standard ways of
 * telling the user about a failure.
 */
public class ErrorInfo {

    public final int code;
    public final String title;
    public final String message;

    public ErrorInfo(int code, String title, String message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public String getDetail() {
        return message;
    }

    /** An error for a local failure (code 0). */
    public static ErrorInfo fromException(Throwable e) {
        return new ErrorInfo(0, e.getClass().getSimpleName(), e.getMessage());
    }

    /** Tells the user that the request failed. */
    public static void showError(Context context) {
        show(context, StringResources.generic_error_title, StringResources.generic_error_description);
    }

    /** Tells the user that the server could not be reached. */
    public static void showConnectivityError(Context context) {
        show(context, StringResources.error_not_connected, StringResources.error_not_connected_detail);
    }

    /** Tells the user that the page could not be loaded. */
    public static void show(Context context) {
        show(context, StringResources.error_connection_not_established, StringResources.error_connection_not_established_detail);
    }

    /** A dialog on a live activity, else a toast; always on the main thread. */
    private static void show(final Context context, final int titleId, final int messageId) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setTitle(titleId)
                            .setMessage(messageId)
                            .setPositiveButton(StringResources.ok, null)
                            .show();
                } else {
                    Toast.makeText(context.getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public String toString() {
        return "ErrorInfo(" + code + ", " + title + ", " + message + ")";
    }
}
