package com.welbemex.beacon.devicestatus

import android.content.Context
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity as HostActivity
import com.welbemex.beacon.ProximityActivity
import com.welbemex.beacon.StringResources
import com.welbemex.beacon.framework.ProximityNotifications
import com.welbemex.beacon.playservicesgeofence.PlayServicesException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.welbemex.beacon.R

/** Handles Play Services errors, either in the UI or through a notification.
 */
class PlayServicesErrorHandler(
    context: Context,
    val isAppInForeground: () -> Boolean,
    val resolutionHandler: suspend () -> HostActivity,
    val buildAlertDialog: suspend () -> AlertDialog.Builder
) {
    val scope: CoroutineScope = GlobalScope

    /**
     * The application context is kept rather than the one passed in, so coroutines on GlobalScope
     * that outlive the caller hold no reference to it.
     */
    val appContext: Context = context.getApplicationContext();

    /** Takes action to handle the specified Play Services error.
     *
     * If Play Services errors are handled in the UI and the error is resolvable, starts the
     * resolution of the error; if it is not resolvable, hands the failure to the UI.
     *
     * Otherwise, notifies the user of the failure.
     */
    fun handle(exception: PlayServicesException) {
        // isAppInForeground() is asked on every call, so the chosen branch can change between
        // errors.
        if (isAppInForeground()) {
            if (exception.isResolvable) {
                // Throws NullPointerException if resolution is null even though isResolvable is
                // true.
                val resolutionIntentSender = exception.resolution!!.intentSender
                val requestCode =
                    appContext.resources.getInteger(R.integer.play_services_resolution_activity_request_code)
                // Runs on GlobalScope's default dispatcher, unlike the failure branch, which uses
                // Dispatchers.Main.
                scope.launch {
                    // Arguments follow startIntentSenderForResult: no fill-in intent, and zero
                    // flag mask, flag values and extra flags.
                    resolutionHandler().startIntentSenderForResult(
                        resolutionIntentSender,
                        requestCode,
                        null,
                        0,
                        0,
                        0
                    )
                }
            }
            else {
                scope.launch(Dispatchers.Main) {
                    buildAlertDialog().also {
                        it.setMessage(exception.message)
                        it.setPositiveButton(StringResources.ok, null)
                        it.show()
                    }
                }
            }
        }
        else {
            // When isAppInForeground() is false, the user gets a notification that opens
            // ProximityActivity with the failure action and the error attached.
            val notificationIntent = ProximityActivity.createIntent(appContext).also {
                it.putExtra("action", "playServicesFailureAction")
                // The error travels in the intent extras, so it must be Parcelable; otherwise this
                // cast throws ClassCastException.
                it.putExtra("error", exception as Parcelable)
            }
            val notificationTitle = appContext.getString(R.string.play_services_failure_notification_title)
            ProximityNotifications.post(
                appContext,
                notificationIntent,
                R.id.play_services_failure_start_activity_request_code,
                R.id.location_service_status_notification_id,
                notificationTitle,
                exception.message,
                notificationTitle
            )
        }
    }
}
