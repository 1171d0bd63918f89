/*
 * Caps the monitored beacons at 50. It asks for the current location only when the input exceeds
 * that count, then sorts by distance and keeps the nearest.
 */
package com.welbemex.beacon.common.beacon

import android.location.Location
import com.welbemex.beacon.framework.distanceMeters

/**
 * Limits the monitored beacons to the ones closest to the user's location
 * when there are more than the monitoring maximum.
 */
class BeaconMonitoringFilter(private val locationProvider: suspend () -> Location) {
    suspend fun getFilteredBeacons(beacons: Collection<Beacon>): Collection<Beacon> {
        return if (beacons.size > MAX_MONITORING_REGIONS) {
            val location = locationProvider()
            // Distances are recomputed on every comparison. With 51 beacons the 50 nearest are
            // kept and the farthest is dropped, and ties keep input order because sortedWith is
            // stable.
            beacons.sortedWith(BeaconDistanceComparator(location)).take(MAX_MONITORING_REGIONS)
        } else {
            beacons
        }
    }

    companion object {
        private const val MAX_MONITORING_REGIONS = 50
    }

    private class BeaconDistanceComparator(private val location: Location) : Comparator<Beacon> {

        override fun compare(a: Beacon, b: Beacon): Int {
            val distanceA = distanceMeters(location, a.latitude, a.longitude)
            val distanceB = distanceMeters(location, b.latitude, b.longitude)
            return compareValues(distanceA, distanceB)
        }
    }
}
