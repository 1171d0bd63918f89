// Stand-in for org.altbeacon:android-beacon-library (not served): MonitoringData. Written from the
// app's callers.
package org.altbeacon.beacon.service

import org.altbeacon.beacon.Region

/** A monitoring event: whether the region was entered (inside) or left. */
class MonitoringData(val isInside: Boolean, val region: Region?)
