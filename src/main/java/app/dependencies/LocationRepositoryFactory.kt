/*
 * Creates a location repository from the shared location provider, a base request config and an
 * expiration, using system time and app preferences.
 */
package app.dependencies

import app.location.LocationProviderLocationRepository
import app.location.LocationRequestConfig

private class LocationRepositoryFactory(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(baseConfig: LocationRequestConfig, expiration: Long) =
        LocationProviderLocationRepository(dependencies.locationProvider, baseConfig, expiration, CurrentTimeProvider(dependencies), AppPreferencesSupplier)
}
