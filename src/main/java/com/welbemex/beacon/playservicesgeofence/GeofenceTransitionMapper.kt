package com.welbemex.beacon.playservicesgeofence

import com.welbemex.beacon.common.geofence.GeofenceWithConfig

/**
 * Maps a transition type to the transition flag used by the Play Services geofencing API (1 = enter, 2 = exit).
 */
internal fun mapTransition(transition: GeofenceWithConfig.GeofenceTransitionType): Int {
    // The when is exhaustive, so a new transition type will not compile until it is mapped here.
    return when (transition) {
        GeofenceWithConfig.GeofenceTransitionType.ENTER -> 1
        GeofenceWithConfig.GeofenceTransitionType.EXIT -> 2
    }
}
