package com.welbemex.beacon.common.beacon

/**
 * An event of the beacon service: a ranged beacon ([RangeEventPayload]) or a region entered or
 * left ([MonitorEventPayload]).
 */
abstract class BeaconEventPayload
