/*
 * Supplies one LocationResult at a time from a LocationProvider, keeping the last Success in
 * memory and in shared preferences so that it survives restarts. getLocationResult returns the
 * cached result while it is no older than maxAgeMillis, otherwise joins a running request, and
 * only then starts a new one that takes the first value of the provider flow. The inFlight
 * deferred is the shared state that lets concurrent callers share a single request and its
 * outcome.
 */
package app.location

import android.content.SharedPreferences
import androidx.core.content.edit
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first

class LocationProviderLocationRepository(
    private val locationProvider: LocationProvider,
    private val requestConfig: LocationRequestConfig,
    private val maxAgeMillis: Long,
    private val clock: () -> Long,
    getSharedPreferences: () -> SharedPreferences
) {

    private val preferencesProvider: () -> SharedPreferences = getSharedPreferences
    private var cachedResult: LocationResult?
    private var cachedAtMillis = 0L
    private var inFlight: CompletableDeferred<LocationResult>? = null

    init {
        val preferences = preferencesProvider()
        // Restores the cache written by getLocationResult, so a stored result keeps its original
        // timestamp and may already be stale.
        cachedResult = preferences.getString(
            PREFERENCE_LOCATION_RESULT,
            null
        )?.let { LocationResult.Success(it.parseJson().getTextField("location")!!.parseLocation()) }
        cachedAtMillis = preferences.getLong(PREFERENCE_TIMESTAMP, 0L)
    }

    fun getFreshCachedResult(): LocationResult? {
        return cachedResult.takeIf {
            // For example, with maxAgeMillis 60000 and cachedAtMillis 1000, the result stays fresh
            // through clock 61000 (a difference of 60000) and goes stale at 61001.
            it != null && clock() - cachedAtMillis <= maxAgeMillis
        }
    }

    suspend fun getLocationResult(): LocationResult {
        // Callers arriving while a request is running wait for that request
        return getFreshCachedResult() ?: inFlight?.await() ?: run {
            val deferred = CompletableDeferred<LocationResult>()
            inFlight = deferred

            val result = try {
                locationProvider.configureLocation(requestConfig).first()
            } catch (e: Throwable) {
                // Clearing inFlight and failing the deferred before rethrowing gives waiting
                // callers the same exception and lets the next call start a new request.
                inFlight = null
                deferred.completeExceptionally(e)
                throw e
            }

            if (result is LocationResult.Success) {
                cachedResult = result
                cachedAtMillis = clock()

                preferencesProvider().edit {
                    val objectMapper = ObjectMapper()
                    val objectNode = objectMapper.createObjectNode()
                    objectNode.put("location", result.location.toJson())
                    putString(
                        PREFERENCE_LOCATION_RESULT,
                        objectMapper.writeValueAsString(objectNode)
                    )
                    putLong(PREFERENCE_TIMESTAMP, cachedAtMillis)
                }
            }

            // Failure results skip the cache but are still handed to any waiting callers.
            inFlight = null

            deferred.complete(result)
            deferred.await()
        }
    }

    companion object {
        private const val PREFERENCE_LOCATION_RESULT = "LocationProviderLocationRepository-locationResult"
        private const val PREFERENCE_TIMESTAMP = "LocationProviderLocationRepository-timestamp"
    }
}
