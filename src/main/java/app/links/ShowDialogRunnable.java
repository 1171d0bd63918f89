package app.links;

import android.app.Dialog;


/**
 * Wraps a dialog so that show() can be called on it from a posted Runnable.
 */
public final class ShowDialogRunnable implements Runnable {
    public final Dialog dialog;

    public ShowDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
