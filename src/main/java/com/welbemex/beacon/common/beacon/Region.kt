/*
 * Describes a monitored region by id and the beacon identifiers it matches, where identifiers may
 * be null.
 */
package com.welbemex.beacon.common.beacon

data class Region(val id: String, val beaconUuid: String, val beaconMajorId: Int?, val beaconMinorId: Int?) {
    companion object
}
