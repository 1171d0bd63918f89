package app.location

import android.location.Location
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.json.JsonUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Any missing numeric field falls back to zero, so JSON without coordinates yields a Location at
 * 0,0 rather than an error.
 */
fun parseLocation(s: String): Location {
    val json = JsonUtils.parse(s)

    return Location(JsonUtils.getString(json, "provider")).apply {
        accuracy = JsonUtils.getFloat(json, "accuracy") ?: 0.0f
        altitude = JsonUtils.getDouble(json, "altitude") ?: 0.0
        bearing = JsonUtils.getFloat(json, "bearing") ?: 0.0f
        elapsedRealtimeNanos = JsonUtils.getLong(json, "elapsedRealtimeNanos") ?: 0L
        latitude = JsonUtils.getDouble(json, "latitude") ?: 0.0
        longitude = JsonUtils.getDouble(json, "longitude") ?: 0.0
        speed = JsonUtils.getFloat(json, "speed") ?: 0.0f
        time = JsonUtils.getLong(json, "time") ?: 0L

        // These setters exist from API 26 (O). Older devices skip them and keep the Location
        // defaults.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            bearingAccuracyDegrees = JsonUtils.getFloat(json, "bearingAccuracyDegrees") ?: 0.0f
            speedAccuracyMetersPerSecond = JsonUtils.getFloat(json, "speedAccuracyMetersPerSecond") ?: 0.0f
            verticalAccuracyMeters = JsonUtils.getFloat(json, "verticalAccuracyMeters") ?: 0.0f
        }
        // This property exists from API 29 (Q).
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            elapsedRealtimeUncertaintyNanos =
                JsonUtils.getDouble(json, "elapsedRealtimeUncertaintyNanos") ?: 0.0
        }
    }
}

@Throws(JsonProcessingException::class)
fun Location.toJson(): String {
    val objectMapper = ObjectMapper()
    val node = objectMapper.createObjectNode()

    node.put("accuracy", accuracy)
    node.put("altitude", altitude)
    node.put("bearing", bearing)
    node.put("elapsedRealtimeNanos", elapsedRealtimeNanos)
    node.put("latitude", latitude)
    node.put("longitude", longitude)
    node.put("provider", provider)
    node.put("speed", speed)
    node.put("time", time)
    if (SDK_INT >= Build.VERSION_CODES.O) {
        node.put("bearingAccuracyDegrees", bearingAccuracyDegrees)
        node.put("speedAccuracyMetersPerSecond", speedAccuracyMetersPerSecond)
        node.put("verticalAccuracyMeters", verticalAccuracyMeters)
    }
    if (SDK_INT >= Build.VERSION_CODES.Q) {
        node.put("elapsedRealtimeUncertaintyNanos", elapsedRealtimeUncertaintyNanos)
    }
    return objectMapper.writeValueAsString(node)
}
