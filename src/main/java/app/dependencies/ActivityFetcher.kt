/*
 * A public suspend callable that returns the lifecycle monitor's current activity.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

class ActivityFetcher(private val monitor: ActivityLifecycleMonitor) {
    suspend operator fun invoke() = monitor.getActivity()
}
