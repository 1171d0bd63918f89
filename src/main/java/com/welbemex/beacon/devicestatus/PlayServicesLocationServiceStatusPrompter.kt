/*
 * Performs the UI follow-up for Play services location errors: starting a resolution flow from an
 * IntentSender, or showing the error message in a dialog. The Activity and dialog builder come
 * from suspending callbacks, and each action launches on the main dispatcher in GlobalScope, so
 * callers return before the UI appears.
 */
package com.welbemex.beacon.devicestatus

import android.content.IntentSender
import androidx.appcompat.app.AlertDialog
import com.welbemex.beacon.StringResources
import com.welbemex.beacon.playservicesgeofence.PlayServicesException
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Container class of pluggable behaviors for the UI side-effects of
 * [LocationServiceStatusMonitor].
 */
class PlayServicesLocationServiceStatusPrompter(
    private val resolutionHandler: suspend () -> AppCompatActivity,
    private val failureHandler: suspend () -> AlertDialog.Builder
) {
    /**
     * Scope in which this class's requested side-effects should be launched.
     */
    val scope: CoroutineScope = GlobalScope

    fun resolveException(sender: IntentSender, requestCode: Int) {
        scope.launch(Dispatchers.Main) {
            // The null fill-in intent and zero flags start the sender unchanged; the result
            // returns to that Activity's onActivityResult with requestCode.
            resolutionHandler().startIntentSenderForResult(sender, requestCode, null, 0, 0, 0)
        }
    }

    fun showDialog(geofence: PlayServicesException) {
        scope.launch(Dispatchers.Main) {
            failureHandler().also {
                // Shows the exception's own message, and OK has no listener, so it only closes the
                // dialog.
                it.setMessage(geofence.message)
                it.setPositiveButton(
                    StringResources.ok,
                    null
                )
                it.show()
            }
        }
    }
}
