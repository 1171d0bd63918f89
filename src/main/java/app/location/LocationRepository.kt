/*
 * Gives the stored last location without waiting, or suspends until a newly requested one arrives.
 */
package app.location

import android.location.Location

interface LocationRepository {
    fun getLastKnownLocation(): Location?
    suspend fun requestLocation(): Location
}
