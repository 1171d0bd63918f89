/*
 * Adapts a cancel listener into a button click listener, so pressing a dialog button runs exactly
 * the same logic as cancelling that dialog.
 */
package app.links;

import android.content.DialogInterface;

public final class CancelDelegateListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnCancelListener cancelListener;

    public CancelDelegateListener(DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.cancelListener.onCancel(dialogInterface);
    }
}
