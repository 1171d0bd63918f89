/*
 * Gathers the failures a location request can report into one sealed hierarchy, so callers can
 * match them exhaustively; every case has a null cause.
 */
package app.location

sealed class LocationException : Exception(null as Throwable?) {
    object LocationUnavailableException : LocationException()

    class ProviderNotFoundException(provider: String?, val allProviders: List<String>) :
        LocationException()

    object TimeoutException : LocationException()

    object ProviderDisabledException : LocationException()

    object PermissionDeniedException : LocationException()
}
