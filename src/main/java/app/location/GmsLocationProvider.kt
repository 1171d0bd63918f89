package app.location

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.location.collectPlayServicesLocation
import kotlin.coroutines.resume

/**
 * Fused location updates from Play services. When the location settings don't meet the request,
 * the system's resolution dialog is shown and its activity result awaited.
 */
class GmsLocationProvider(
    activityMonitor: ActivityLifecycleMonitor,
    private val activityResult: Flow<ActivityResult>
) : LocationProvider {

    val lifecycleMonitor = activityMonitor

    suspend fun awaitActivity(): AppCompatActivity = lifecycleMonitor.getActivity()

    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult> = channelFlow<LocationResult> {
        val request = LocationRequest().apply {
            priority = when (locationRequestConfig.accuracy) {
                LocationRequestConfig.Accuracy.HIGH -> LocationRequest.PRIORITY_HIGH_ACCURACY
                LocationRequestConfig.Accuracy.MEDIUM -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                LocationRequestConfig.Accuracy.LOW -> LocationRequest.PRIORITY_LOW_POWER
                LocationRequestConfig.Accuracy.UNSPECIFIED -> LocationRequest.PRIORITY_NO_POWER
            }
            interval = locationRequestConfig.intervalMillis
            fastestInterval = locationRequestConfig.fastestIntervalMillis
            smallestDisplacement = locationRequestConfig.minimumDistanceMeters
        }
        if (!checkSettings(request)) {
            send(LocationResult.Failure(LocationException.ProviderDisabledException))
            return@channelFlow
        }
        collectWithTimeout(
            channelFlow<LocationResult> { collectPlayServicesLocation(this@GmsLocationProvider, request) },
            locationRequestConfig.timeoutMillis,
            { send(it) },
            { send(LocationResult.Failure(LocationException.TimeoutException)) })
    }

    /**
     * True when the settings allow the request, at once or after the user accepted the
     * resolution dialog.
     */
    private suspend fun checkSettings(request: LocationRequest): Boolean {
        val activity = awaitActivity()
        val task = LocationServices.getSettingsClient(activity)
            .checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(request).build())
        val error = task.await()
        if (error == null) return true
        if (error !is ResolvableApiException) throw error
        error.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
        return ResultOkFlow(activityResult.filter { it.requestCode == REQUEST_CHECK_SETTINGS }).first()
    }

    private suspend fun Task<*>.await(): Exception? = suspendCancellableCoroutine { continuation ->
        addOnCompleteListener { continuation.resume(if (it.isSuccessful) null else it.exception ?: IllegalStateException("canceled")) }
    }

    companion object {
        const val REQUEST_CHECK_SETTINGS = 0x4c0c
    }
}
