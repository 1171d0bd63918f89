/*
 * Picks a location source each time the returned flow is collected. If Google Play services report
 * success, it streams from a GMS-based provider; otherwise it streams from a LocationManager-based
 * provider that is gated by a location-enablement check. Both delegates are built from the same
 * lifecycle monitor and activity-result flow. Their values are relayed through a channelFlow.
 */
package app.location

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.activity.LocationEnabler

class BestServiceLocationProvider(
    context: Context,
    private val lifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResult: Flow<ActivityResult>
) : LocationProvider {

    private val appContext = context.applicationContext

    /**
     * Built lazily, so when Play services work and never fail, neither this provider nor its
     * LocationEnabler is created.
     */
    private val fallbackProvider: LocationProvider by lazy {
        val enableLocation = LocationEnabler(
            resultFlow = activityResult,
            activityProvider = lifecycleMonitor::getActivity
        )

        LocationManagerProvider(
            lifecycleMonitor = lifecycleMonitor,
            enablementCheck = enableLocation::enableLocationService
        )
    }

    private val playServicesProvider: LocationProvider by lazy {
        GmsLocationProvider(
            activityMonitor = lifecycleMonitor,
            activityResult = activityResult
        )
    }

    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult> = channelFlow {
        // Availability is checked on every collection, not once at construction, so a later
        // collection can take the other branch.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) != ConnectionResult.SUCCESS) {
            fallbackProvider.configureLocation(locationRequestConfig).collect {
                send(it)
            }
        } else {
            playServicesProvider.configureLocation(locationRequestConfig)
                .catch {
                    fallbackProvider.configureLocation(locationRequestConfig).collect {
                        send(it)
                    }
                }
                .collect {
                    send(it)
                }
        }
    }

}
