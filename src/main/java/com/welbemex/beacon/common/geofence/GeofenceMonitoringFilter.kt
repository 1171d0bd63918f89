/*
 * Caps monitored geofences at 100. Smaller sets pass through unchanged, and larger ones keep the
 * 100 whose edges lie nearest the current location from the provider.
 */
package com.welbemex.beacon.common.geofence

import android.location.Location
import com.welbemex.beacon.framework.distanceMeters

class GeofenceMonitoringFilter(private val locationProvider: suspend () -> Location) {

    /**
     * The location provider is called only when the set exceeds the cap.
     */
    suspend fun getFilteredGeofences(geofences: Collection<GeofenceWithConfig>): Collection<GeofenceWithConfig> =
            if (geofences.size <= MAX_MONITORED_GEOFENCES) geofences
            else getNearestGeofences(locationProvider(), geofences)

    private fun getNearestGeofences(
            currentLocation: Location,
            geofences: Collection<GeofenceWithConfig>
    ): Collection<GeofenceWithConfig> {
        // Sorted by the distance from the current location to the geofence's edge
        return geofences.sortedBy {
            // For example, 500 m to the center with radius 200 sorts as 300, and a point inside
            // the circle gives a negative value.
            distanceMeters(currentLocation, it.geofence.latitude, it.geofence.longitude) - it.geofence.radius
        }.take(MAX_MONITORED_GEOFENCES)
    }

    companion object {
        private const val MAX_MONITORED_GEOFENCES = 100
    }

}
