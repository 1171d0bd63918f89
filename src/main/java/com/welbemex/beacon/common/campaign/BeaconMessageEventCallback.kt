/*
 * Turns beacon ranging and region monitoring events into campaign messages to trigger, acting as a
 * function that launches one coroutine per event in the supplied scope. Ranging events look up
 * messages for the ranged beacon and keep ENTER triggers within distance. Monitor exits look up
 * messages for the region's beacon and keep EXIT triggers. activeRegions records entered regions,
 * so an exit only counts after an earlier enter seen by this instance. Surviving messages go to
 * handleTriggeredMessages only while the scope is still active and the list is not empty.
 */
package com.welbemex.beacon.common.campaign

import logging.Logger
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.beacon.BeaconEventPayload
import com.welbemex.beacon.common.beacon.MonitorEventPayload
import com.welbemex.beacon.common.beacon.RangeEventPayload
import com.welbemex.beacon.common.beacon.Region
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.common.repository.CampaignDataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BeaconMessageEventCallback(private val campaignDataRepository: CampaignDataRepository,
                                 private val coroutineScope: CoroutineScope,
                                 private val getCurrentTimestampSeconds: () -> Long,
                                 private val isAppRunningInForeground: () -> Boolean,
                                 private val getLastTriggerTimestampSeconds: (Message) -> Long?,
                                 private val handleTriggeredMessages: (Collection<Message>) -> Unit):
        (BeaconEventPayload) -> Unit {

    /**
     * Holds regions that have had an enter event. An exit for a region not in this set yields no
     * messages, and regions match by all four data class fields.
     */
    private val activeRegions: MutableSet<Region> = mutableSetOf()

    override operator fun invoke(payload: BeaconEventPayload) {
        // Events that arrive after the scope is cancelled are dropped without launching anything.
        if (coroutineScope.isActive) {
            coroutineScope.launch {
                val eventMessages = when (payload) {
                    is RangeEventPayload -> {
                        Logger.debug("Ranging event: region ${payload.region.id} - beacon: ${payload.beacon}")
                        getMessagesForRangedBeacon(payload.beacon, getCurrentTimestampSeconds())
                    }
                    is MonitorEventPayload -> {
                        // Event type 2 is an exit, 1 an enter
                        if (payload.eventType == 2 && activeRegions.contains(payload.region)) {
                            activeRegions.remove(payload.region)
                            getMessagesForExitedRegion(payload.region, getCurrentTimestampSeconds())
                        } else if (payload.eventType == 1) {
                            activeRegions.add(payload.region)
                            null // do not handle monitor enter events in this way. We rely on range enter events to determine which beacons are in a region
                        } else {
                            null
                        }
                    }

                    else -> {
                        //Subclass of BeaconEventPayload not handled
                        null
                    }
                }
                if (eventMessages != null &&
                    // If the parent job has been canceled, do not handle the messages
                    coroutineScope.isActive &&
                    !eventMessages.isEmpty()) {
                    handleTriggeredMessages(eventMessages)
                }
            }
        }
    }

    private suspend fun getMessagesForRangedBeacon(beacon: Beacon, timestamp: Long): List<Message> {
        return campaignDataRepository.getMessagesByBeacon(beacon, timestamp).filter { message ->
            val validBeacon = when (message.trigger.type) {
                Message.Trigger.TriggerType.ENTER -> {
                    val beaconAccuracy = beacon.accuracy
                    val distance = message.trigger.triggerDistanceMeters
                    // A measured accuracy is required, and a null or zero triggerDistanceMeters
                    // means there is no distance limit. Example: accuracy 3.5 with distance 5
                    // passes, while distance 2 fails. The message must also be allowed in the
                    // current foreground state, and isRecurringTriggerDue must return false.
                    val isInRange = beaconAccuracy != null && (distance == null || distance == 0f || beaconAccuracy <= distance)
                    isInRange && message.isAllowedInForeground(isAppRunningInForeground) && !isRecurringTriggerDue(message, timestamp, getLastTriggerTimestampSeconds)
                }
                else -> false
            }
            validBeacon
        }
    }

    private suspend fun getMessagesForExitedRegion(region: Region, timestamp: Long): List<Message> {
        // Rebuilds a beacon from the region's identifiers with zero coordinates and no accuracy.
        // create also lowercases the UUID and drops identifiers outside 1..65535.
        val beacon = Beacon.create(region.beaconUuid, region.beaconMajorId, region.beaconMinorId)
        return campaignDataRepository.getMessagesByBeacon(beacon, timestamp).filter { message ->
            val validBeacon = when (message.trigger.type) {
                Message.Trigger.TriggerType.EXIT -> {
                    // Exit messages skip the distance test and only need the foreground rule and a
                    // false result from isRecurringTriggerDue.
                    message.isAllowedInForeground(isAppRunningInForeground) && !isRecurringTriggerDue(message, timestamp, getLastTriggerTimestampSeconds)
                }
                else -> false
            }
            validBeacon
        }
    }
}
