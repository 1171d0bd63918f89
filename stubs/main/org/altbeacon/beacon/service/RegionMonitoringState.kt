// Stand-in for org.altbeacon:android-beacon-library (not served): RegionMonitoringState. Written
// from the app's callers.
package org.altbeacon.beacon.service

/** Whether the device is inside a monitored region, and when a beacon of it was last seen. */
class RegionMonitoringState(val callback: Callback) {
    @JvmField
    var inside: Boolean = false

    @JvmField
    var lastSeenTime: Long = 0L

    fun markInside() {
        lastSeenTime = System.currentTimeMillis()
        inside = true
    }

    fun markOutside() {
        inside = false
        lastSeenTime = 0L
    }
}
