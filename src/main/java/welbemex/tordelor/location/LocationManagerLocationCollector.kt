/*
 * Turns LocationManager updates into values sent on a channel, for use inside a channel-producing
 * coroutine builder. A listener passes each non-null location on with trySend, which drops a value
 * rather than suspending when it cannot be delivered. A property callback on the lifecycle monitor
 * removes the listener when the activity leaves the foreground and registers it again when it
 * returns. awaitClose keeps the producer suspended until the channel closes, then unregisters both
 * the listener and the property callback.
 */
package welbemex.tordelor.location

import android.annotation.SuppressLint
import android.location.LocationManager
import android.os.Looper
import androidx.databinding.Observable
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.location.CallbackLocationListener
import app.location.LocationManagerProvider
import app.location.LocationRequestConfig
import app.location.LocationResult as LocationUpdate
import welbemex.tordelor.BR

suspend fun ProducerScope<LocationUpdate>.collectLocationManagerLocation(
    provider: LocationManagerProvider,
    locationManager: LocationManager,
    source: String,
    config: LocationRequestConfig) {

    // Only the first callback slot is supplied, so the other listener events are ignored.
    val listener = CallbackLocationListener(
        { location ->
            if (location != null) {
                trySend(LocationUpdate.Success(location))
            }
        },
        null,
        null,
        null
    )

    val propertyChangedCallback: Observable.OnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {

        @SuppressLint("MissingPermission")
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {

            // Any other property change on the monitor is ignored.
            if (propertyId == BR.activityInForeground) {
                if (provider.lifecycleMonitor.isActivityInForeground) {

                    // Uses the same source, interval, distance and main looper as the first
                    // request, so resuming restores identical settings.
                    locationManager.requestLocationUpdates(
                        source,
                        config.intervalMillis,
                        config.minimumDistanceMeters,
                        listener,
                        Looper.getMainLooper())

                } else {
                    locationManager.removeUpdates(listener)
                }
            }
        }
    }

    // Starts updates at once, whatever the current foreground state; only a later foreground
    // change pauses them.
    locationManager.requestLocationUpdates(
        source,
        config.intervalMillis,
        config.minimumDistanceMeters,
        listener,
        Looper.getMainLooper()
    )

    // Registered after the first request, so a later background change has a listener to remove.
    provider.lifecycleMonitor.addOnPropertyChangedCallback(propertyChangedCallback)

    // Stop the updates when the channel gets closed
    awaitClose {
        locationManager.removeUpdates(listener)
        provider.lifecycleMonitor.removeOnPropertyChangedCallback(propertyChangedCallback)
    }
}
