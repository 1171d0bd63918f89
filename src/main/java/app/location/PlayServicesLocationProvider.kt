/*
 * Bridges fused location updates to callback subscribers. TrackedSubscribable holds the
 * subscribers and calls startLocationService when the first one arrives and stopLocationService
 * when the last one leaves, so updates are requested only while someone listens. The object itself
 * is the LocationCallback, and each delivered batch forwards only its newest location. The client
 * and request are created lazily on first start, using the interval, fastest interval and
 * displacement from the config.
 */
package app.location

import android.content.Context
import android.location.Location
import android.os.Looper
import app.location.LocationStream.LocationStreamConfig
import app.observable.Subscribable
import app.observable.TrackedSubscribable
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.atomic.AtomicBoolean

class PlayServicesLocationProvider(
    context: Context,
    private val callbacks: LocationStreamConfig
) : LocationCallback(),
    LocationStream,
    Subscribable<Location> {

    /**
     * Only the application context is kept, so an Activity passed in is not retained by the
     * long-lived client.
     */
    private val context = context.applicationContext

    private val listeners = TrackedSubscribable<Location>()
    private val client by lazy { LocationServices.getFusedLocationProviderClient(this.context) }
    private val locationRequest by lazy {
        LocationRequest().apply {
            setInterval(callbacks.intervalMillis)
            setFastestInterval(callbacks.fastestIntervalMillis)
            setSmallestDisplacement(callbacks.minimumDistanceMeters)
        }
    }
    /**
     * Keeps request and removal paired: a repeated start or stop hook finds the flag already set
     * and does nothing.
     */
    private val started = AtomicBoolean(false)

    init {
        // The hooks are set in init, before any caller can subscribe, so the first subscriber
        // always triggers a start.
        listeners.apply {
            onFirstSubscriber = ::startLocationService
            onLastUnsubscribed = ::stopLocationService
        }
    }

    private fun startLocationService() {
        if (started.compareAndSet(false, true)) {
            // This object is passed as the callback, and stopLocationService passes the same
            // instance to client.removeLocationUpdates.
            client.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
        }
    }

    private fun stopLocationService() {
        if (started.compareAndSet(true, false)) {
            client.removeLocationUpdates(this)
        }
    }

    /**
     * Both additions run under the lock on listeners, so other blocks synchronized on it never see
     * the callback in only one of the two collections.
     */
    override fun addListener(callback: (Location) -> Unit) = synchronized(listeners) {
        listeners.deferredCallbacks.add(callback)
        listeners.addCallback(callback)
    }

    override fun addCallback(callback: (Location) -> Unit) = listeners.addCallback(callback)

    override fun removeCallback(callback: (Location) -> Unit) = listeners.removeCallback(callback)


    /**
     * A null result or null location list emits nothing. Only a non-null value from lastOrNull
     * reaches listeners.
     */
    override fun onLocationResult(locationResult: LocationResult) {
        locationResult?.let {
            it.locations?.let { locations ->
                locations.lastOrNull()?.let { location ->
                    listeners.emit(location)
                }
            }
        }
    }


}
