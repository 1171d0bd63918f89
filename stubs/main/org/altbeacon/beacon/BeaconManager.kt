// Stand-in for org.altbeacon:android-beacon-library (not served): BeaconManager, only the members
// the app calls. Written from the app's callers. It scans nothing (the Bluetooth radio is a
// device): it keeps the monitored and ranged regions and the notifiers, and the beacon events
// delivered to the app (see app.session.BeaconSessionReceiver) reach the notifiers kept here.
package org.altbeacon.beacon

import android.app.Notification
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class BeaconManager private constructor(context: Context) {
    val applicationContext: Context = context.applicationContext

    val rangingNotifiers: MutableSet<RangeNotifier> = CopyOnWriteArraySet()
    val monitoringNotifiers: MutableSet<MonitorNotifier> = CopyOnWriteArraySet()

    val monitoredRegions: MutableSet<Region> = CopyOnWriteArraySet()
    val rangedRegions: MutableSet<Region> = CopyOnWriteArraySet()

    private val regionViewModels = ConcurrentHashMap<Region, RegionViewModel>()

    /** The notification of the foreground service that scans, when scanning runs in one. */
    var foregroundServiceNotification: Notification? = null
        private set
    var foregroundServiceNotificationId: Int = 0
        private set

    fun addRangeNotifier(notifier: RangeNotifier) {
        rangingNotifiers.add(notifier)
    }

    fun removeRangeNotifier(notifier: RangeNotifier) {
        rangingNotifiers.remove(notifier)
    }

    fun addMonitorNotifier(notifier: MonitorNotifier) {
        monitoringNotifiers.add(notifier)
    }

    fun removeMonitorNotifier(notifier: MonitorNotifier) {
        monitoringNotifiers.remove(notifier)
    }

    fun startMonitoring(region: Region) {
        monitoredRegions.add(region)
    }

    fun stopMonitoring(region: Region) {
        monitoredRegions.remove(region)
    }

    fun startRangingBeacons(region: Region) {
        rangedRegions.add(region)
    }

    fun stopRangingBeacons(region: Region) {
        rangedRegions.remove(region)
    }

    fun enableForegroundServiceScanning(notification: Notification, notificationId: Int) {
        foregroundServiceNotification = notification
        foregroundServiceNotificationId = notificationId
    }

    fun isRegionViewModelInitialized(region: Region): Boolean = regionViewModels.containsKey(region)

    fun getRegionViewModel(region: Region): RegionViewModel =
        regionViewModels.getOrPut(region) { RegionViewModel() }

    companion object {
        @Volatile
        private var instance: BeaconManager? = null

        @JvmStatic
        fun getInstanceForApplication(context: Context): BeaconManager =
            instance ?: synchronized(this) {
                instance ?: BeaconManager(context).also { instance = it }
            }
    }
}
