/*
 * A geofence, the transition to watch, and an optional end time in seconds.
 */
package com.welbemex.beacon.common.geofence

data class GeofenceWithConfig(
        val geofence: Geofence,
        val eventType: GeofenceTransitionType,
        val endTimestampSeconds: Long?
) {
    enum class GeofenceTransitionType {
        ENTER,
        EXIT
    }
}
