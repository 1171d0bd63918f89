/*
 * Returns the lifecycle monitor's current activity when invoked from a coroutine.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

private class ActivityLookup(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke() = monitor.getActivity()
}
