package app.location

import android.location.Location

/**
 * LocationProviderLocationRepository caches only Success; Failure is returned uncached.
 */
sealed class LocationResult {
    data class Success(val location: Location) : LocationResult()
    data class Failure(val error: LocationException) : LocationResult()
}
