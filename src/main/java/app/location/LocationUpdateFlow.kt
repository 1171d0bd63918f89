/*
 * Shares one stream of platform location updates among many subscribers. Platform updates are
 * requested when the first subscriber arrives and removed when the last one leaves.
 * TrackedSubscribable tracks the subscriptions, and init wires its first and last hooks to start
 * and stop. onLocationChanged re-emits each delivered fix through it. The started flag prevents
 * registering twice, and stop clears it so a later subscriber can register again.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import app.observable.Subscribable
import app.observable.TrackedSubscribable
import java.util.concurrent.atomic.AtomicBoolean

class LocationUpdateFlow(
    context: Context,
    private val request: LocationStream.LocationStreamConfig,
) : LocationStream, Subscribable<Location>, LocationListener {
    /**
     * Holding the application context avoids keeping a short-lived context such as an activity
     * alive.
     */
    private val context: Context = context.applicationContext
    private val callbacks: TrackedSubscribable<Location> = TrackedSubscribable<Location>()
    private val started: AtomicBoolean = AtomicBoolean()

    /**
     * Looked up on each access, so any use may find it null.
     */
    private val locationManager: LocationManager?
        get() = ContextCompat.getSystemService(this.context, LocationManager::class.java)

    override fun addCallback(callback: (Location) -> Unit) {
        this.callbacks.addCallback(callback)
    }

    override fun addListener(callback: (Location) -> Unit) {
        // The lock makes both additions one step for any other code synchronizing on callbacks.
        synchronized(this.callbacks) {
            this.callbacks.deferredCallbacks.add(callback)
            this.callbacks.addCallback(callback)
        }
    }

    override fun removeCallback(callback: (Location) -> Unit) {
        this.callbacks.removeCallback(callback)
    }

    override fun onLocationChanged(location: Location) {
        this.callbacks.emit(location)
    }

    init {
        AtomicBoolean(true)
        callbacks.onFirstSubscriber = { startLocationService() }
        callbacks.onLastUnsubscribed = { stopLocationService() }
    }

    // Prefers an enabled provider, GPS before network; updates are requested only once.
    private fun startLocationService() {
        val str: String?
        val enabledProviders: List<String> = locationManager?.getProviders(true) ?: emptyList()
        // With neither one enabled, the one that exists is asked, so it delivers once switched on.
        val allProviders: List<String> = enabledProviders.takeIf {
            it.contains(LocationManager.GPS_PROVIDER) || it.contains(LocationManager.NETWORK_PROVIDER)
        } ?: locationManager?.allProviders ?: emptyList()

        if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
            str = LocationManager.GPS_PROVIDER
        } else if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            str = LocationManager.NETWORK_PROVIDER
        } else {
            str = null
        }
        // compareAndSet lets only one caller register while started is false; when no provider is
        // found, started stays false.
        if (str == null || !this.started.compareAndSet(false, true)) {
            return
        }
        // Passing the main looper makes onLocationChanged run on the main thread.
        this.locationManager?.requestLocationUpdates(
            str,
            this.request.intervalMillis,
            this.request.minimumDistanceMeters,
            this,
            Looper.getMainLooper()
        )
    }

    private fun stopLocationService() {
        // Clearing the flag lets the next first subscriber request updates again.
        started.set(false)
        locationManager?.removeUpdates(this)
    }
}
