/*
 * Shows a non-cancelable dialog asking the user to turn on location services, then suspends the
 * caller until the dialog's shared continuation completes. The continuation is stored on the
 * enabler, so any call made while one is pending waits on it rather than building a second dialog.
 * Both button listeners get the same continuation, and the dialog is shown from a coroutine on the
 * main dispatcher.
 */
package welbemex.tordelor.activity

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity as HostActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.resourceids.StringResources

internal class LocationSettingsDialogCoroutine(
    private val enabler: LocationEnabler
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // The continuation is saved on the enabler before the dialog is built, so a later call
        // that starts before it completes takes this branch's result and only waits.
        val promise = enabler.savedContinuation ?: run {
            val continuation = CompletableDeferred<Unit>()
            enabler.savedContinuation = continuation

            (enabler.activityProvider() as HostActivity).let { activity ->
                val dialog = AlertDialog.Builder(activity).apply {
                    setTitle(StringResources.location_services_title)
                    setMessage(StringResources.location_services_rqrd_body)
                    setPositiveButton(
                        StringResources.common_settings,
                        GeoPermissionClickListener(scope, enabler, continuation, 0)
                    )
                    setNegativeButton(
                        StringResources.btn_continue,
                        DialogKindClickListener(enabler, continuation, 0)
                    )
                    // Back presses and outside taps do not dismiss it, so the dialog only ends
                    // through one of the two buttons, whose listeners hold the continuation.
                    setCancelable(false)
                }
                // Showing is posted to the main dispatcher because invoke may run on whatever
                // dispatcher the caller uses.
                scope.launch(Dispatchers.Main) {
                    dialog.show()
                }
            }
            continuation
        }
        // Suspends until the continuation completes; nothing in this file completes it, only code
        // reached through the listeners or the enabler.
        promise.await()
    }
}
