package app.urlscheme

import host.HostActivity
import welbemex.tordelor.activity.ActivityLifecycleMonitor

/**
 * Uses an [ActivityLifecycleMonitor] to get the host activity.
 */
internal class GetActivityFunction(private val monitor: ActivityLifecycleMonitor) : suspend () -> HostActivity {
    /**
     * Lets the monitor serve as the suspend () -> HostActivity provider that the plugin handlers
     * take.
     */
    override suspend fun invoke(): HostActivity {
        return monitor.getActivity()
    }

}
