// Stand-in for org.altbeacon:android-beacon-library (not served): Beacon, only the members the app
// calls. Written from the app's callers.
package org.altbeacon.beacon

import java.io.Serializable

/** A beacon that was seen, with its identifiers and its estimated distance in meters. */
data class Beacon(
    val id1: Identifier,
    val id2: Identifier?,
    val id3: Identifier?,
    val distance: Double,
) : Serializable
