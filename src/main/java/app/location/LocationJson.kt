/*
 * Converts an android Location to and from a flat JSON object using Jackson's tree model.
 * parseLocation reads each field through JsonUtils, where an absent or JSON-null field becomes
 * null and then defaults to zero. toJson writes the same field names, so a round trip keeps every
 * value the running SDK level supports. Fields added at API 26 (O) and 29 (Q) are read and written
 * only on those levels. The internal extensions expose the same null-aware readers to other code
 * in the module.
 */
package app.location

import android.location.Location
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Field readers over a parsed JSON tree; a missing or null field reads as null.
 */
private object JsonUtils {
    /**
     * A new ObjectMapper is made per call, and malformed text throws Jackson's processing
     * exception to the caller.
     */
    fun parse(s: String): JsonNode = ObjectMapper().readTree(s)
    fun getString(json: JsonNode, name: String): String? = json.field(name)?.asText()
    /**
     * floatValue, doubleValue and longValue convert numeric nodes; Jackson returns zero for
     * non-numeric nodes, so a quoted "1.5" reads as 0.0 rather than null.
     */
    fun getFloat(json: JsonNode, name: String): Float? = json.field(name)?.floatValue()
    fun getDouble(json: JsonNode, name: String): Double? = json.field(name)?.doubleValue()
    fun getLong(json: JsonNode, name: String): Long? = json.field(name)?.longValue()
}

/**
 * get gives null for a missing key and takeUnless drops an explicit JSON null node, so both cases
 * read the same.
 */
private fun JsonNode.field(name: String): JsonNode? = get(name)?.takeUnless { it.isNull }

internal fun String.parseJson(): JsonNode = JsonUtils.parse(this)
internal fun JsonNode.getTextField(name: String): String? = JsonUtils.getString(this, name)
internal fun JsonNode.getFloatField(name: String): Float? = JsonUtils.getFloat(this, name)
internal fun JsonNode.getDoubleField(name: String): Double? = JsonUtils.getDouble(this, name)
internal fun JsonNode.getLongField(name: String): Long? = JsonUtils.getLong(this, name)

fun String.parseLocation(): Location {
    val json = JsonUtils.parse(this)

    return Location(JsonUtils.getString(json, "provider")).apply {
        // Each missing field falls back to zero. For example, {"latitude": 51.5} yields latitude
        // 51.5, with longitude, accuracy, time and the rest at 0.
        accuracy = JsonUtils.getFloat(json, "accuracy") ?: 0.0f
        altitude = JsonUtils.getDouble(json, "altitude") ?: 0.0
        bearing = JsonUtils.getFloat(json, "bearing") ?: 0.0f
        elapsedRealtimeNanos = JsonUtils.getLong(json, "elapsedRealtimeNanos") ?: 0L
        latitude = JsonUtils.getDouble(json, "latitude") ?: 0.0
        longitude = JsonUtils.getDouble(json, "longitude") ?: 0.0
        speed = JsonUtils.getFloat(json, "speed") ?: 0.0f
        time = JsonUtils.getLong(json, "time") ?: 0L

        // On older levels these setters do not exist, so any values in the JSON are ignored there.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            bearingAccuracyDegrees = JsonUtils.getFloat(json, "bearingAccuracyDegrees") ?: 0.0f
            speedAccuracyMetersPerSecond = JsonUtils.getFloat(json, "speedAccuracyMetersPerSecond") ?: 0.0f
            verticalAccuracyMeters = JsonUtils.getFloat(json, "verticalAccuracyMeters") ?: 0.0f
        }
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            elapsedRealtimeUncertaintyNanos =
                JsonUtils.getDouble(json, "elapsedRealtimeUncertaintyNanos") ?: 0.0
        }
    }
}

/**
 * Declared for Java callers, since Kotlin has no checked exceptions.
 */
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
    // A null provider is written as JSON null, which parseLocation reads back as a null provider.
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
