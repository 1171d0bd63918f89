/*
 * Bundles the settings that LocationProviderLocationRepository passes to configureLocation:
 * accuracy level, update intervals in milliseconds, minimum distance and an optional timeout.
 */
package app.location

data class LocationRequestConfig(
    val accuracy: Accuracy,
    val intervalMillis: Long = 60_000,
    val fastestIntervalMillis: Long = 10_000,
    val minimumDistanceMeters: Float,
    val timeoutMillis: Long?
) {
    enum class Accuracy {
        HIGH, MEDIUM, LOW, UNSPECIFIED
    }
}
