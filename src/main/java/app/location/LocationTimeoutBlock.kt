package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Looks up the current location and hands it to callback; null when none came within
 * timeoutMillis or the lookup failed. The caller holds the location permission.
 */
class LocationTimeoutBlock(
    private val callback: (Location?) -> Unit,
    context: Context,
    private val timeoutMillis: Long,
) : suspend (CoroutineScope) -> Unit {

    private val context = context.applicationContext

    override suspend fun invoke(scope: CoroutineScope) {
        val location = runCatching { withTimeoutOrNull(timeoutMillis) { currentLocation() } }.getOrNull()
        callback(location)
    }

    @SuppressLint("MissingPermission")
    private suspend fun currentLocation(): Location? = suspendCancellableCoroutine { continuation ->
        LocationServices.getFusedLocationProviderClient(context)
            .getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
            .addOnCompleteListener { task ->
                continuation.resume(if (task.isSuccessful) task.result else null)
            }
    }
}
