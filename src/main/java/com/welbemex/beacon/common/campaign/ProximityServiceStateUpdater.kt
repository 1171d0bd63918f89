/*
 * Keeps the beacon and geofence monitoring targets in step with the campaign messages that are
 * present now. It fetches present messages from the repository, derives the beacons or geofence
 * configs they reference, and pushes each list to its target. A null target is skipped. An empty
 * list calls onNoItems; otherwise awaitApply is awaited before onItems.
 */
package com.welbemex.beacon.common.campaign

import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.beacon.BeaconEventPayload
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.common.geofence.GeofenceWithConfig
import com.welbemex.beacon.common.message.Message2
import com.welbemex.beacon.common.repository.CampaignDataRepository
import com.welbemex.beacon.common.repository.getMessagesByTime
import logging.Logger

class ProximityServiceStateUpdater(
    private val campaignDataRepository: CampaignDataRepository,
    private val beaconTarget: ProximityUpdateTarget<Beacon, BeaconEventPayload>?,
    private val geofenceTarget: ProximityUpdateTarget<GeofenceWithConfig, GeofenceEventPayload>?,
    private val currentTimeSeconds: () -> Long
) {
    suspend fun <ProximityItemType> updateProximityService(
        target: ProximityUpdateTarget<ProximityItemType, *>,
        items: Collection<ProximityItemType>
    ) {
        // An empty list goes straight to onNoItems without awaiting awaitApply first.
        if (items.isEmpty()) {
            target.onNoItems()
        } else {
            target.awaitApply()
            target.onItems(items)
        }
    }

    suspend fun getPresentMessages(): Collection<Message2> {
        val currentTimestamp = currentTimeSeconds()
        return campaignDataRepository.getMessagesByTime(currentTimestamp).present
    }

    suspend fun applyBeaconUpdates(messages: Collection<Message2>) {
        beaconTarget?.let { target ->
            val beaconsToMonitor: Collection<Beacon> =
                messages.filter { it.beacons.isNotEmpty() }.flatMap { it.beacons }.toSet().toList()
            updateProximityService(target, beaconsToMonitor)
        }
    }

    suspend fun applyGeofenceUpdates(messages: Collection<Message2>) {
        geofenceTarget?.let { target ->
            val geofencesToMonitor: Collection<GeofenceWithConfig> =
                messages.filter { it.geofences.isNotEmpty() }.flatMap { message ->
                    message.geofences.map {
                        // Each geofence takes its message's trigger transition type and end
                        // timestamp. No deduplication happens here, so a geofence used by two
                        // messages appears twice.
                        GeofenceWithConfig(
                            it,
                            when (message.trigger.type) {
                                Message2.Trigger.TriggerType.ENTER -> GeofenceWithConfig.GeofenceTransitionType.ENTER
                                Message2.Trigger.TriggerType.EXIT -> GeofenceWithConfig.GeofenceTransitionType.EXIT
                            },
                            message.trigger.endTimestampSeconds
                        )
                    }
                }
            updateProximityService(target, geofencesToMonitor)
        }
    }

    suspend fun updateBeaconService() {
        applyBeaconUpdates(getPresentMessages())
    }

    suspend fun updateGeofenceService() {
        applyGeofenceUpdates(getPresentMessages())
    }

    suspend fun update() {
        // A single snapshot feeds both targets, so both see the same present set even if the clock
        // advances between the two applies.
        getPresentMessages().let { presentMessages ->
            Logger.info("Got ${presentMessages.size} present message(s)")
            applyBeaconUpdates(presentMessages)
            applyGeofenceUpdates(presentMessages)
        }
    }
}
