/*
 * Saves each Location it is given as a JSON object in shared preferences under
 * "lastKnownLocation", the key that StreamLocationRepository.getLastKnownLocation reads back field
 * by field. It is registered as a stream listener, so every streamed location replaces the stored
 * one.
 */
package app.location

import android.location.Location
import androidx.core.content.edit
import com.fasterxml.jackson.databind.ObjectMapper

private const val LAST_KNOWN_LOCATION = "lastKnownLocation"

class LastKnownLocationWriter(private val repository: StreamLocationRepository) :
    (Location) -> Unit {
    override fun invoke(location: Location) {
        // When the provider returns null, nothing is written; the androidx edit helper applies the
        // change asynchronously by default.
        repository.preferencesProvider()?.edit {
            val objectMapper = ObjectMapper()
            putString(
                LAST_KNOWN_LOCATION,
                objectMapper.writeValueAsString(objectMapper.createObjectNode().apply {
                    put("provider", location.provider)
                    put("accuracy", location.accuracy)
                    put("altitude", location.altitude)
                    put("bearing", location.bearing)
                    put("elapsedRealtimeNanos", location.elapsedRealtimeNanos)
                    put("latitude", location.latitude)
                    put("longitude", location.longitude)
                    put("speed", location.speed)
                    put("time", location.time)
                })
            )
        }
    }
}
