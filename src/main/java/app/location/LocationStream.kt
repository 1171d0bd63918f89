/*
 * Declares a subscribable source of Location updates that also accepts plain listeners;
 * StreamLocationRepository uses addListener to persist each update.
 */
package app.location

import android.location.Location
import app.observable.Subscribable

interface LocationStream : Subscribable<Location> {
    fun addListener(listener: (Location) -> Unit)

    data class LocationStreamConfig(
        val intervalMillis: Long = 60_000,
        val fastestIntervalMillis: Long = 10_000,
        val minimumDistanceMeters: Float = 500f
    )
}
