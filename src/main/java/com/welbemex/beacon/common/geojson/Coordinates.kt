/*
 * Reads latitude and longitude from a GeoJSON node's coordinates array.
 */
package com.welbemex.beacon.common.geojson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Representation of coordinates represented in GeoJson.
 */
data class Coordinates(val latitude: Double, val longitude: Double) {
    companion object {
        fun fromJson(geoJson: JsonNode, objectMapper: ObjectMapper): Coordinates {
            val coordinates = geoJson.get("coordinates")
            // GeoJSON puts longitude first, so [13.4, 52.5] gives latitude 52.5. Each element is
            // parsed from its JSON text, entries past the second are ignored, and fewer than two
            // throw.
            return (0 until coordinates.size())
                    .map { idx -> objectMapper.writeValueAsString(coordinates[idx]).toDouble() }
                    .let { (longitude, latitude) -> Coordinates(latitude, longitude) }
        }
    }
}
