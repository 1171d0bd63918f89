/*
 * Records which geofence had an enter, exit or dwell event.
 */
package com.welbemex.beacon.common.geofence

data class GeofenceEventPayload(
        val geofenceId: String,
        val eventType: GeofenceEventType
) {
    enum class GeofenceEventType {
        ENTER,
        EXIT,
        DWELL
    }
}
