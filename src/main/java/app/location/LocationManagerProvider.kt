/*
 * Turns a request config into a flow of LocationResult values backed by the platform
 * LocationManager. configureLocation first picks a provider name from the accuracy. When the
 * manager is missing, or the provider is unknown or disabled, it emits one Failure and ends.
 * Otherwise it collects foreground updates through collectWithTimeout, which runs the source as a
 * channel and limits only the wait for the first value.
 */
package app.location

import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.withTimeoutOrNull
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.location.collectLocationManagerLocation

class LocationManagerProvider(
    val lifecycleMonitor: ActivityLifecycleMonitor,
    private val enablementCheck: suspend (LocationManager, String) -> Boolean,
) : LocationProvider {
    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult> =
        flow<LocationResult> {
            val getActivity: AppCompatActivity = lifecycleMonitor.getActivity()
            val locationManager: LocationManager? = ContextCompat.getSystemService(
                getActivity,
                LocationManager::class.java
            )
            // Ordinal 0 picks GPS, 1 and 2 share the network provider, and 3 picks the passive
            // one; any other ordinal throws.
            val ordinal: Int = locationRequestConfig.accuracy.ordinal
            val str: String
            if (ordinal == 0) {
                str = LocationManager.GPS_PROVIDER
            } else if (ordinal == 1 || ordinal == 2) {
                str = LocationManager.NETWORK_PROVIDER
            } else if (ordinal == 3) {
                str = LocationManager.PASSIVE_PROVIDER
            } else {
                throw NoWhenBranchMatchedException()
            }
            if (locationManager == null) {
                emit(LocationResult.Failure(LocationException.LocationUnavailableException))
            } else if (!locationManager.allProviders.contains(str)) {
                val allProviders: List<String> =
                    locationManager.allProviders
                emit(LocationResult.Failure(LocationException.ProviderNotFoundException(str, allProviders)))
            } else if (locationManager.isProviderEnabled(str) || enablementCheck(locationManager, str)) {
                collectWithTimeout(
                    getLocationManagerLocation(locationManager, str, locationRequestConfig),
                    locationRequestConfig.timeoutMillis,
                    {
                        emit(it)
                    },
                    {
                        emit(LocationResult.Failure(LocationException.TimeoutException))
                    })
            } else {
                emit(LocationResult.Failure(LocationException.ProviderDisabledException))
            }
        }

    /**
     * Updates from [source] while the activity is in the foreground, as Success values.
     */
    fun getLocationManagerLocation(
        locationManager: LocationManager,
        source: String,
        config: LocationRequestConfig
    ): Flow<LocationResult> = channelFlow {
        collectLocationManagerLocation(this@LocationManagerProvider, locationManager, source, config)
    }
}

/**
 * Hands each value of [flow] to [onValue]; when none arrives within [timeoutMillis] (null: no
 * limit), calls [onTimeout] instead and stops collecting.
 */
internal suspend fun <T : Any> collectWithTimeout(
    flow: Flow<T>,
    timeoutMillis: Long?,
    onValue: suspend (T) -> Unit,
    onTimeout: suspend () -> Unit
) = coroutineScope {
    // produceIn starts collecting at once in this scope, so the scope returns only after the
    // channel is drained or cancelled.
    val channel = flow.produceIn(this)
    val received = if (timeoutMillis == null) {
        channel.receiveCatching()
    } else {
        // A timeout yields null, while a source that ends yields a closed result; the check below
        // relies on that difference.
        withTimeoutOrNull(timeoutMillis) { channel.receiveCatching() }
    }
    // Because T is non-null, a null here can only mean a timeout or a closed channel, never a real
    // value.
    val first = received?.getOrNull()
    if (first == null) {
        channel.cancel()
        // A flow that ends without a value is no timeout.
        if (received == null) onTimeout()
        return@coroutineScope
    }
    onValue(first)
    // No limit applies after the first value; this loop runs until the source completes and
    // rethrows any failure it closes with.
    for (value in channel) {
        onValue(value)
    }
}
