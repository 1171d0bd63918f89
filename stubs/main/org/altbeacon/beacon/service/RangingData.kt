// Stand-in for org.altbeacon:android-beacon-library (not served): RangingData. Written from the
// app's callers.
package org.altbeacon.beacon.service

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.Region

/** A ranging event: the beacons seen in a region. */
class RangingData(val beacons: Collection<Beacon>?, val region: Region?)
