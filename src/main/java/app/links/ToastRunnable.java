/*
 * Shows a toast of the stored message from the application context when run. Dialogs.showToast
 * posts it to the main thread.
 */
package app.links;

import android.widget.Toast;

import welbemex.tordelor.application.TordelorApplication;

public final class ToastRunnable implements Runnable {
    public final String message;
    /**
     * 0 is the value of Toast.LENGTH_SHORT.
     */
    public final int duration = 0;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(TordelorApplication.instance, this.message, this.duration).show();
    }
}
