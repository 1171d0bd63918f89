package app.location

import android.location.Location

/**
 * LocationProviderLocationRepository caches only Success; Error is returned uncached.
 */
sealed class LocationResult {
    data class Success(val location: Location) : LocationResult()
    data class Error(val error: LocationException) : LocationResult()
}
