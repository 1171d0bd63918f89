// Stand-in for org.altbeacon:android-beacon-library (not served): Region, only the members the app
// calls. Written from the app's callers.
package org.altbeacon.beacon

import java.io.Serializable

/** The beacons to monitor or range: a null identifier matches any value. */
data class Region(
    val uniqueId: String,
    val id1: Identifier?,
    val id2: Identifier?,
    val id3: Identifier?,
) : Serializable
