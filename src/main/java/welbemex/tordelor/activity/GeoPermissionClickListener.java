/*
 * Handles a dialog button press in one of two ways chosen by kind; the three object fields change
 * meaning with the kind. Kind 0 launches a LocationRequestJob in a coroutine scope and hands it
 * the enabler and its completion. Any other kind denies a WebView geolocation request for one
 * origin after dismissing the dialog.
 */
package welbemex.tordelor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import logging.Logger;

public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final Object callback;
    public final Object origin;
    public final Object origin2;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                CoroutineScope coroutineScope = (CoroutineScope) this.origin;
                LocationEnabler locationEnabler = (LocationEnabler) this.callback;
                CompletableDeferred<kotlin.Unit> completion = (CompletableDeferred<kotlin.Unit>) this.origin2;
                // The returned Job is not kept. The job receives the CompletableDeferred, so any
                // coroutine awaiting it depends on the job to complete it.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LocationRequestJob(locationEnabler, completion));
                return;
            default:
                Activity activity = (AppCompatActivity) this.origin;
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) this.callback;
                String str = (String) this.origin2;
                Logger.debug("perms denied");
                dialogInterface.dismiss();
                // The callback is skipped if the activity is finishing or no callback was given;
                // the dialog is still dismissed.
                if (!(activity.isFinishing() || callback == null)) {
                    // The arguments are origin, allow=false and retain=false, so the denial is not
                    // remembered and the page may ask again.
                    callback.invoke(str, false, false);
                }
        }
    }

    /**
     * For kind 0 the arguments are a CoroutineScope, a LocationEnabler and a CompletableDeferred.
     * Otherwise they are an AppCompatActivity, a GeolocationPermissions.Callback (which may be
     * null) and the origin string.
     */
    public GeoPermissionClickListener(Object origin, Object callback, Object origin2, int kind) {
        this.kind = kind;
        this.origin = origin;
        this.callback = callback;
        this.origin2 = origin2;
    }
}
