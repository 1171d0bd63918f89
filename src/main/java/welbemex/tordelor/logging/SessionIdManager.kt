/*
 * Registers a data-binding callback on the lifecycle monitor at construction, and this callback
 * stores a new random UUID as the session id in the metadata repository.
 */
package welbemex.tordelor.logging

import androidx.databinding.Observable
import java.util.UUID
import welbemex.tordelor.BR
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import app.telemetry.DeviceMetadataRepository

/**
 * Updates the session id in the device metadata repository whenever the activity
 * enters the foreground.
 */
class SessionIdManager(activityLifecycleMonitor: ActivityLifecycleMonitor,
                       deviceMetadataRepository: DeviceMetadataRepository) {
    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                // Only a change to the foreground property while the activity is in the foreground
                // issues an id, so each return to the foreground gets a fresh one.
                if (i == BR.activityInForeground && activityLifecycleMonitor.isActivityInForeground) {
                    val sessionId = UUID.randomUUID().toString()
                    deviceMetadataRepository.setSessionId(sessionId)
                }
            }
        })
    }
}
