/*
 * Abstracts any source that turns a request config into a result flow.
 */
package app.location

import kotlinx.coroutines.flow.Flow

interface LocationProvider {
    fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult>
}
