/*
 * Connects campaign message data to the beacon and geofence proximity services. start() subscribes
 * to message-update, fetch-error and location events, and the first call after construction or
 * after stop() also creates the beacon and geofence trigger handlers and begins collecting
 * messageDataInvalidEvent. An invalidation refetches messages and refreshes proximity state, while
 * a message update stores the messages, refreshes proximity state in a coroutine and schedules the
 * next refresh. stop() unregisters the handlers, cancels the schedulers and the collector, and
 * clears startedFlag so that a later start() can rebuild everything.
 */
package com.welbemex.beacon.common.campaign

import android.location.Location
import logging.Logger
import com.welbemex.beacon.common.beacon.Beacon
import com.welbemex.beacon.common.beacon.BeaconEventPayload
import com.welbemex.beacon.common.framework.exceptions.BeaconException
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.common.geofence.GeofenceWithConfig
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.common.repository.MessageStore
import com.welbemex.beacon.common.repository.ObservableCampaignDataRepository
import com.welbemex.beacon.common.taskscheduling.SchedulableTask
import com.welbemex.beacon.common.taskscheduling.Scheduler
import app.observable.Subscribable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.location.LocationStream

class CampaignManager(
    private val campaignDataRepository: ObservableCampaignDataRepository,
    private val triggeredMessageRepository: MessageStore,
    private val messageDataInvalidEvent: Flow<Unit>,
    private val messagesUpdatedEvent: Subscribable<Collection<Message>>,
    private val fetchMessagesErrorEvent: Subscribable<BeaconException>,
    private val updateLocalMessagesScheduler: Scheduler,
    private val proximityServiceStateUpdater: ProximityServiceStateUpdater,
    private val proximityServiceStateUpdateScheduler: SchedulableTask,
    private val beaconService: ProximityUpdateTarget<Beacon, BeaconEventPayload>,
    private val geofenceService: ProximityUpdateTarget<GeofenceWithConfig, GeofenceEventPayload>,
    private val locationStream: LocationStream,
    private val isAppRunningInForeground: () -> Boolean,
    private val getCurrentTimestampSeconds: () -> Long,
    private val handleTriggeredMessages: (Collection<Message>) -> Unit,
    private val isProximityEnabled: () -> Boolean
) {
    /** Parent scope for all coroutines related to this class */
    private val coroutineScope: CoroutineScope = GlobalScope

    /**
     * Both handlers stay null until start() builds them; stop() detaches them from their services
     * but does not reset these fields to null.
     */
    private var beaconHandler: BeaconMessageEventCallback? = null
    private var geofenceHandler: GeofenceTriggerHandler? = null

    /**
     * Set only by the compareAndSet in start() and cleared by stop(), so handler creation runs
     * once per start/stop cycle.
     */
    private val startedFlag = AtomicBoolean(false)

    /** Collector of messageDataInvalidEvent, kept so stop() can cancel it. */
    private var messageDataInvalidJob: Job? = null

    /**
     * Refreshes the messages from the campaign data repository and updates the proximity
     * service state.
     */
    private suspend fun onMessageDataInvalid() {
        // Catching BeaconException here keeps the launchIn collector alive, because an exception
        // thrown inside onEach would end the flow collection and later invalidations would be
        // ignored.
        try {
            campaignDataRepository.fetchMessages()
            proximityServiceStateUpdater.update()
            proximityServiceStateUpdateScheduler.runTask()
        } catch (e: BeaconException) {
            // Error is handled in event listener
        }
    }

    private fun onFetchMessagesError(e: BeaconException) {
        Logger.error("Error fetching messages: ${e.message}")
        // For example, code 404 stops the manager, while 500 or any other code outside 400..499
        // schedules a retry after 3600 seconds, which is one hour.
        if (e.code in 400..499) {
            // Client errors stop the manager instead of retrying
            stop()
        } else {
            // Try again later
            updateLocalMessagesScheduler.scheduleAfter(3600)
        }
    }

    private fun onUpdateMessages(messages: Collection<Message>) {
        // Called on every update, so the three addCallback calls in start() run each time, while
        // startedFlag keeps the handler setup from repeating.
        start()
        triggeredMessageRepository.insertMessages(messages)
        // Launched so the callback returns at once; the four-hour reschedule below is made before
        // this update finishes.
        coroutineScope.launch {
            proximityServiceStateUpdater.update()
            proximityServiceStateUpdateScheduler.runTask()
        }
        // The next refresh is four hours out: 14400 seconds.
        updateLocalMessagesScheduler.scheduleAfter(3600 * 4)
    }

    private fun onChangeLocation(location: Location) {
        // Routes through onUpdateMessages, so each location change also stores the messages again
        // and moves the next refresh four hours out.
        coroutineScope.launch {
            val messages = campaignDataRepository.getAllMessages()
            onUpdateMessages(messages)
        }
    }

    /** Registers a listener for message updates and sets up the location callback. */
    fun start() {
        Logger.debug("start()")
        messagesUpdatedEvent.addCallback(::onUpdateMessages)
        fetchMessagesErrorEvent.addCallback(::onFetchMessagesError)
        locationStream.addCallback(::onChangeLocation)
        // The lock pairs with the one in stop(), so setup and teardown cannot interleave;
        // compareAndSet lets only one caller create the handlers.
        synchronized(this) {
            if (this.startedFlag.compareAndSet(false, true)) {
                startBeaconHandler()
                geofenceHandler =
                    GeofenceTriggerHandler(
                        campaignDataRepository,
                        coroutineScope,
                        getCurrentTimestampSeconds,
                        isAppRunningInForeground,
                        { triggeredMessageRepository.getLastTriggerTimestampSeconds(it) },
                        handleTriggeredMessages
                    )
                // GeofenceTriggerHandler is itself a function of GeofenceEventPayload, so it is
                // registered directly as the callback.
                geofenceService.events.addCallback(geofenceHandler!!)
                // The Job is kept so that stop() can cancel this collection.
                messageDataInvalidJob =
                    messageDataInvalidEvent.onEach { onMessageDataInvalid() }.launchIn(coroutineScope)
            }
        }
    }

    /** Unregisters event listeners and cancels scheduled tasks. */
    fun stop() {
        // stop() can run from onFetchMessagesError, which is one of the callbacks removed here.
        fetchMessagesErrorEvent.removeCallback(::onFetchMessagesError)
        locationStream.removeCallback(::onChangeLocation)
        synchronized(this) {
            proximityServiceStateUpdateScheduler.onStart()
            updateLocalMessagesScheduler.cancel()
            beaconHandler?.let { beaconService.events.removeCallback(it) }
            // Runs even when proximity was disabled at start time and no beacon handler was
            // registered.
            beaconService.onNoItems()
            geofenceHandler?.let { geofenceService.events.removeCallback(it) }
            geofenceService.onNoItems()
            messageDataInvalidJob?.cancel()
            messageDataInvalidJob = null
            // Cleared last, so a start() that waits on the lock sees the teardown finished before
            // it rebuilds.
            startedFlag.set(false)
        }
    }

    private fun startBeaconHandler() {
        // Checked only when start() sets up the handlers; if it is false, beaconHandler stays null
        // and stop() skips removing it.
        if (isProximityEnabled()) {
            beaconHandler =
                BeaconMessageEventCallback(
                    campaignDataRepository,
                    coroutineScope,
                    getCurrentTimestampSeconds,
                    isAppRunningInForeground,
                    { triggeredMessageRepository.getLastTriggerTimestampSeconds(it) },
                    handleTriggeredMessages
                )
            beaconService.events.addCallback(beaconHandler!!)
        }
    }
}
