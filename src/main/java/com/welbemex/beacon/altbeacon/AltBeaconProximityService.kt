package com.welbemex.beacon.altbeacon

import android.app.Notification
import android.content.Context
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.beacon.BeaconEventPayload
import com.welbemex.beacon.common.beacon.BeaconMonitoringFilter
import com.welbemex.beacon.common.beacon.MonitorEventPayload
import com.welbemex.beacon.common.beacon.RangeEventPayload
import com.welbemex.beacon.common.beacon.Region
import com.welbemex.beacon.common.campaign.ProximityEventUpdateTarget
import app.observable.CallbackBroadcaster
import app.observable.Publisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import welbemex.tordelor.R

/**
 * Monitors and ranges the messages' beacons through the AltBeacon beacon manager, and emits a
 * [RangeEventPayload] for each ranged beacon and a [MonitorEventPayload] (1 enter, 2 exit) for each
 * region entered or left. A region is one beacon: its uuid, major and minor.
 */
class AltBeaconProximityService(
    appContext: Context,
    private val beaconMonitoringFilter: BeaconMonitoringFilter,
    private val hasBluetoothLe: () -> Boolean,
    private val foregroundNotification: Notification,
) : ProximityEventUpdateTarget<Beacon, BeaconEventPayload> {

    private val appContext: Context = appContext.applicationContext

    private val scope: CoroutineScope = GlobalScope

    private val beaconManager by lazy {
        BeaconManager.getInstanceForApplication(appContext).also {
            it.enableForegroundServiceScanning(
                foregroundNotification,
                R.id.beacon_service_foreground_notification
            )
            it.addRangeNotifier(rangeNotifier)
            it.addMonitorNotifier(monitorNotifier)
        }
    }

    /** The regions monitored and ranged now, by their unique id. */
    private val currentRegions = mutableMapOf<String, org.altbeacon.beacon.Region>()

    override val events: Publisher<BeaconEventPayload> = CallbackBroadcaster()

    private val rangeNotifier = RangeNotifier { beacons, region ->
        val payloadRegion = region?.let { toRegion(it) } ?: return@RangeNotifier
        beacons?.forEach { seen ->
            val beacon = Beacon.create(
                seen.id1.toString(),
                seen.id2?.toInt(),
                seen.id3?.toInt(),
                accuracy = seen.distance.toFloat()
            )
            events.emit(RangeEventPayload(beacon, payloadRegion))
        }
    }

    private val monitorNotifier = object : MonitorNotifier {
        override fun didEnterRegion(region: org.altbeacon.beacon.Region?) {
            region?.let { events.emit(MonitorEventPayload(toRegion(it), 1)) }
        }

        override fun didExitRegion(region: org.altbeacon.beacon.Region?) {
            region?.let { events.emit(MonitorEventPayload(toRegion(it), 2)) }
        }

        override fun didDetermineStateForRegion(state: Int, region: org.altbeacon.beacon.Region?) {
        }
    }

    override fun onItems(items: Collection<Beacon>) {
        // Without Bluetooth LE there is nothing to scan with.
        if (!hasBluetoothLe()) {
            return
        }
        scope.launch {
            val beacons = beaconMonitoringFilter.getFilteredBeacons(items)
            val regions = beacons.associate { beacon ->
                val id = "${beacon.uuid}:${beacon.majorIdentifier}:${beacon.minorIdentifier}"
                id to org.altbeacon.beacon.Region(
                    id,
                    Identifier.parse(beacon.uuid),
                    beacon.majorIdentifier?.let { Identifier.fromInt(it) },
                    beacon.minorIdentifier?.let { Identifier.fromInt(it) },
                )
            }
            synchronized(currentRegions) {
                (currentRegions.keys - regions.keys).forEach { id ->
                    currentRegions.remove(id)?.let { stopRegion(it) }
                }
                (regions.keys - currentRegions.keys).forEach { id ->
                    val region = regions.getValue(id)
                    currentRegions[id] = region
                    beaconManager.startMonitoring(region)
                    beaconManager.startRangingBeacons(region)
                }
            }
            Logger.debug("Monitoring ${regions.size} beacon region(s)")
        }
    }

    override fun onNoItems() {
        synchronized(currentRegions) {
            currentRegions.values.forEach { stopRegion(it) }
            currentRegions.clear()
        }
    }

    override suspend fun awaitApply() {
    }

    private fun stopRegion(region: org.altbeacon.beacon.Region) {
        beaconManager.stopRangingBeacons(region)
        beaconManager.stopMonitoring(region)
    }

    private fun toRegion(region: org.altbeacon.beacon.Region) = Region(
        region.uniqueId,
        region.id1?.toString() ?: "",
        region.id2?.toInt(),
        region.id3?.toInt(),
    )
}
