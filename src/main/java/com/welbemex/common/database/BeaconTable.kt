/*
 * Holds one stored beacon row, an identifying uuid with optional major and minor numbers, plus a
 * fixed latitude and longitude.
 */
package com.welbemex.common.database

data class BeaconTable(
    val uuid: String,
    val majorIdentifier: Long?,
    val minorIdentifier: Long?,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * trimMargin strips each line up to its leading bar, so the text starts at "BeaconTable [".
     */
    override fun toString(): String = """
    |BeaconTable [
    |  uuid: $uuid
    |  majorIdentifier: $majorIdentifier
    |  minorIdentifier: $minorIdentifier
    |  latitude: $latitude
    |  longitude: $longitude
    |]
    """.trimMargin()
}
