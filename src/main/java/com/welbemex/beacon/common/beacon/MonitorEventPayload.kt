/*
 * Carries a region monitoring event; the callback treats type 1 as enter and 2 as exit.
 */
package com.welbemex.beacon.common.beacon

data class MonitorEventPayload(val region: Region, val eventType: Int): BeaconEventPayload()
