/*
 * Handles a dialog button press in one of two ways chosen by kind, with target and callback cast
 * to match. Kind 0 completes a LocationEnabler's pending CompletableDeferred so that whatever
 * awaits it can continue. Any other kind dismisses the dialog and requests fine location
 * permission.
 */
package welbemex.tordelor.activity;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;

import app.links.PermissionRequester;
import app.links.PermissionUtils;

public final class DialogKindClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                LocationEnabler locationEnabler = (LocationEnabler) this.target;
                CompletableDeferred<Unit> completion = (CompletableDeferred<Unit>) this.callback;
                // The saved continuation is dropped before completing, so the enabler keeps
                // nothing from this round once the waiter resumes.
                locationEnabler.savedContinuation = null;
                completion.complete(Unit.INSTANCE);
                return;
            default:
                AppCompatActivity activity = (AppCompatActivity) this.target;
                PermissionRequester.PermissionResultCallback permissionResultCallback =
                        (PermissionRequester.PermissionResultCallback) this.callback;
                dialogInterface.dismiss();
                PermissionUtils.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION", permissionResultCallback);
        }
    }

    /**
     * The arguments are target, callback, kind. For kind 0 they are a LocationEnabler and a
     * CompletableDeferred of Unit; otherwise they are an AppCompatActivity and a
     * PermissionResultCallback.
     */
    public DialogKindClickListener(Object target, Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }
}
