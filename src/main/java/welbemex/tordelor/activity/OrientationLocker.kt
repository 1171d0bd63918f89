/*
 * Locks the activity to portrait each time ActivityLifecycleMonitor reports a new currentActivity,
 * unless the activity's R.bool.is_tablet resource is true.
 */
package welbemex.tordelor.activity

import android.content.pm.ActivityInfo
import logging.Logger
import welbemex.tordelor.BR
import welbemex.tordelor.R
import welbemex.tordelor.extensions.addOnPropertyChangedCallback

class OrientationLocker(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
) {
    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback { observable, propertyId ->
            if (propertyId == BR.currentActivity) {
                // A cleared activity fires the same property change and is ignored.
                val activity = activityLifecycleMonitor.currentActivity ?: return@addOnPropertyChangedCallback
                if (!activity.resources.getBoolean(R.bool.is_tablet)) {
                    try {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } catch (e: IllegalStateException) {
                        Logger.log("Unable to lock orientation, message: ${e.message}")
                    }
                }
            }
        }
    }
}
