/*
 * Holds one stored geofence row, an id plus a center point and radius, with a multi-line bracketed
 * text form.
 */
package com.welbemex.common.database

data class GeofenceTable(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
) {
    override fun toString(): String = """
    |GeofenceTable [
    |  id: $id
    |  latitude: $latitude
    |  longitude: $longitude
    |  radius: $radius
    |]
    """.trimMargin()
}
