package app.location

import android.location.Location
import app.observable.Subscribable

interface LocationStream : Subscribable<Location> {
    fun addListener(listener: (Location) -> Unit)

    /**
     * Defaults mirror LocationRequestConfig: 60 s interval, 10 s fastest, plus 500 minimum
     * distance.
     */
    data class Config(
        val interval: Long = 60_000,
        val fastestInterval: Long = 10_000,
        val minimumDistance: Float = 500f
    )
}
