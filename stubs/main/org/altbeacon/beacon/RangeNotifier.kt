// Stand-in for org.altbeacon:android-beacon-library (not served): RangeNotifier. Written from the
// app's callers.
package org.altbeacon.beacon

/** Told of the beacons seen in a ranged region. */
fun interface RangeNotifier {
    fun didRangeBeaconsInRegion(beacons: Collection<Beacon>?, region: Region?)
}
