/*
 * Streams fused location updates from Google Play services into a channel and pauses them while
 * the activity is in the background. It first waits for an activity from the provider, then builds
 * a fused client from that activity's application context. The location callback sends only the
 * final location of each delivered batch. A lifecycle property callback removes and re-adds the
 * same callback and request as foreground state changes. awaitClose keeps the producer suspended
 * until the channel closes, then detaches both the updates and the lifecycle callback.
 */
package welbemex.tordelor.location

import android.os.Looper
import androidx.databinding.Observable
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.location.LocationResult as LocationUpdate
import location.PlayServicesProvider
import welbemex.tordelor.BR

suspend fun ProducerScope<LocationUpdate>.collectPlayServicesLocation(
    provider: PlayServicesProvider,
    request: LocationRequest
) {
    val activity = provider.awaitActivity()

    // The application context is used, so the client does not hold on to the activity itself.
    val client = LocationServices.getFusedLocationProviderClient(activity.applicationContext)

    val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {

            // Guard against an empty LocationResult before sending
            val lastLocation = if (result != null && result.locations.isNotEmpty()) {
                // Earlier locations in the same batch are dropped; only the last entry is sent.
                result.locations.last()
            } else {
                null
            }

            // trySend returns at once instead of suspending, so an update is lost when the channel
            // is closed or cannot accept it.
            lastLocation?.let { trySend(LocationUpdate.Success(it)) }
        }
    }

    val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {

        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {

            if (propertyId == BR.activityInForeground) {
                if (provider.lifecycleMonitor.isActivityInForeground) {
                    // Re-registers with the original request object, so the interval and priority
                    // match the first registration.
                    client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                } else {
                    client.removeLocationUpdates(callback)
                }
            }
        }
    }

    // Updates begin immediately, even if the activity is currently in the background.
    client.requestLocationUpdates(request, callback, Looper.getMainLooper())

    provider.lifecycleMonitor.addOnPropertyChangedCallback(propertyChangedCallback)

    // Make sure to remove the updates when the channel gets closed
    awaitClose {
        // Runs when the channel closes or the collector is cancelled, so no updates or lifecycle
        // listener outlive the flow.
        client.removeLocationUpdates(callback)
        provider.lifecycleMonitor.removeOnPropertyChangedCallback(propertyChangedCallback)
    }
}
