package app.location

import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.flow.collectWithTimeout
import d.e_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import welbemex.tordelor.activity.ActivityLifecycleMonitor

class LocationManagerProvider(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val enablementCheck: suspend (LocationManager, String) -> Boolean,
) : LocationProvider {
    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult> =
        flow<LocationResult> {
            val getActivity: e_2 = activityLifecycleMonitor.getActivity()
            val locationManager: LocationManager? = ContextCompat.getSystemService(
                getActivity,
                LocationManager::class.java
            )
            // The accuracy ordinal picks the provider: 0 is GPS, 1 and 2 share the network
            // provider, and 3 is passive. Reordering the enum changes this mapping.
            val ordinal: Int = locationRequestConfig.accuracy.ordinal
            val str: String
            if (ordinal == 0) {
                str = LocationManager.GPS_PROVIDER
            } else if (ordinal == 1 || ordinal == 2) {
                str = LocationManager.NETWORK_PROVIDER
            } else if (ordinal == 3) {
                str = LocationManager.PASSIVE_PROVIDER
            } else {
                // Any ordinal above 3 throws before anything is emitted.
                throw NoWhenBranchMatchedException()
            }
            if (locationManager == null) {
                emit(LocationResult.Failure(LocationException.LocationUnavailableException))
            } else if (!locationManager.allProviders.contains(str)) {
                val allProviders: List<String> =
                    locationManager.allProviders
                emit(LocationResult.Failure(LocationException.ProviderNotFoundException(str, allProviders)))
            } else if (locationManager.isProviderEnabled(str) || enablementCheck(locationManager, str)) {
                // A timeout emits TimeoutException in place of a location.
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
}
