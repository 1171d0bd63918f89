/*
 * Returns the activity the lifecycle monitor currently provides, as a suspend call.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

private class ActivityAccessor(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke() = monitor.getActivity()
}
