/*
 * Implements LocationRepository on top of a LocationStream. Construction registers a
 * LastKnownLocationWriter, so every streamed location is stored as JSON in shared preferences, and
 * getLastKnownLocation rebuilds a Location from that JSON. requestLocation instead suspends until
 * the stream delivers a location. Both paths get preferences through preferencesProvider, which
 * may yield null; in that case the read returns null and the writer skips saving.
 */
package app.location

import com.welbemex.beacon.dependencies.GlobalPreferencesFunction

import android.content.SharedPreferences
import android.location.Location
import app.observable.SelfRemovingCallback
import com.fasterxml.jackson.databind.ObjectMapper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private const val LAST_KNOWN_LOCATION = "lastKnownLocation"

class StreamLocationRepository(
    private val locationStream: LocationStream,
    private val clock: () -> Long,
) :
    LocationRepository {

    /**
     * Internal so that LastKnownLocationWriter can reach the same preferences this class reads.
     */
    internal val preferencesProvider: () -> SharedPreferences? = GlobalPreferencesFunction
    private val locationUpdates: LocationStream

    init {
        this.locationUpdates = locationStream
        locationStream.addListener(LastKnownLocationWriter(this))
    }

    override fun getLastKnownLocation(): Location? {
        return preferencesProvider()?.getString(LAST_KNOWN_LOCATION, null)?.let {
            val json = ObjectMapper().readTree(it)

            // If any stored field is missing, its !! throws inside runCatching and the method
            // returns null instead of a partly filled Location.
            kotlin.runCatching {
                Location(json.getTextField("provider")!!).apply {
                    accuracy = json.getFloatField("accuracy")!!
                    altitude = json.getDoubleField("altitude")!!
                    bearing = json.getFloatField("bearing")!!
                    elapsedRealtimeNanos = json.getLongField("elapsedRealtimeNanos")!!
                    latitude = json.getDoubleField("latitude")!!
                    longitude = json.getDoubleField("longitude")!!
                    speed = json.getFloatField("speed")!!
                    time = json.getLongField("time")!!
                }
            }.getOrNull()
        }
    }

    override suspend fun requestLocation(): Location {
        // The callback is wrapped in SelfRemovingCallback together with the stream before it is
        // added, and it resumes the suspended caller with the location it receives.
        return suspendCancellableCoroutine { continuation ->
            val callback = LocationResumeCallback(continuation)
            locationStream.addCallback(SelfRemovingCallback(callback, locationStream))
        }
    }

    private class LocationResumeCallback(private val continuation: CancellableContinuation<Location>) :
        (Location) -> Unit {
        override fun invoke(location: Location) {
            continuation.resume(location)
        }
    }
}
