// Stand-in for org.altbeacon:android-beacon-library (not served): MonitorNotifier. Written from the
// app's callers.
package org.altbeacon.beacon

/** Told when a monitored region is entered or left. */
interface MonitorNotifier {
    fun didEnterRegion(region: Region?)

    fun didExitRegion(region: Region?)

    /** state is [INSIDE] or [OUTSIDE]. */
    fun didDetermineStateForRegion(state: Int, region: Region?)

    companion object {
        const val INSIDE = 1
        const val OUTSIDE = 0
    }
}
