/*
 * Carries one ranged beacon together with the region it was ranged in.
 */
package com.welbemex.beacon.common.beacon

data class RangeEventPayload(val beacon: Beacon, val region: Region): BeaconEventPayload()
