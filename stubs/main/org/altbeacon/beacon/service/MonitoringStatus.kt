// Stand-in for org.altbeacon:android-beacon-library (not served): MonitoringStatus. Written from
// the app's callers.
package org.altbeacon.beacon.service

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import org.altbeacon.beacon.Region

/** The monitoring state of each region. */
class MonitoringStatus private constructor() {
    val regionsStateMap: ConcurrentHashMap<Region, RegionMonitoringState> = ConcurrentHashMap()

    fun stateOf(region: Region): RegionMonitoringState? = regionsStateMap[region]

    fun addRegion(region: Region, callback: Callback): RegionMonitoringState =
        regionsStateMap.getOrPut(region) { RegionMonitoringState(callback) }

    companion object {
        private val instance = MonitoringStatus()

        @JvmStatic
        fun getInstanceForApplication(context: Context): MonitoringStatus = instance
    }
}
