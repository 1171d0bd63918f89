package com.welbemex.beacon.playservicesgeofence

import android.app.PendingIntent
import android.content.Context
import android.os.SystemClock
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.welbemex.beacon.common.campaign.ProximityEventUpdateTarget
import com.welbemex.beacon.common.geofence.Geofence
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.common.geofence.GeofenceMonitoringFilter
import com.welbemex.beacon.common.geofence.GeofenceWithConfig
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.observable.CallbackBroadcaster
import app.observable.Publisher
import logging.Logger

/**
 * Monitors geofence events through the Play Services' geofencing API.
 *
 * - Provides configuration to the Play Services library via the geofencing client.
 *
 * @property geofenceMonitoringFilter Filters the geofences that are monitored.
 * @property clock Returns the current time in seconds.
 */
public class PlayServicesGeofenceProximityService(
    context: Context,
    private val geofenceMonitoringFilter: GeofenceMonitoringFilter,
    private val clock: () -> Long
) : ProximityEventUpdateTarget<GeofenceWithConfig, GeofenceEventPayload> {
    private val scope: CoroutineScope = GlobalScope

    /**
     * The geofences currently being monitored.
     */
    private var currentGeofences: Collection<GeofenceWithConfig>? = null

    /**
     * Lazy, so the client is built on first use, after context below has been initialized.
     */
    private val geofencingClient: GeofencingClient by lazy(GeofencingClientFactory(this))

    /**
     * The application context.
     */
    internal val context: Context = context.applicationContext

    /**
     * The pending intent delivered to [GeofenceBroadcastReceiver] on geofence events.
     */
    private val pendingIntent: PendingIntent by lazy(PendingIntentFactory(this))

    /**
     * A broadcaster that emits geofencing events to subscribers.
     */
    override val events: Publisher<GeofenceEventPayload> = CallbackBroadcaster()

    /**
     * Prepares the geofencing service to handle geofence events.
     */
    override suspend fun awaitApply() {
        Logger.debug("start()")
    }

    /**
     * Clears geofences that are currently being monitored.
     */
    override fun onNoItems() {
        synchronized(this) {
            currentGeofences = null
        }
        removeGeofences()
    }


    private companion object {
        /**
         * Makes the request to build geofencing events.
         *
         * @param geofences The geofences that are being monitored.
         * @return The request to the API that builds the geofencing event.
         */
        fun buildGeofencingRequest(
            serviceModel: PlayServicesGeofenceProximityService,
            geofences: Collection<GeofenceWithConfig>
        ): GeofencingRequest {
            // Read once, so every geofence in this request is measured against the same instant,
            // in seconds.
            val currentTimestampSeconds = serviceModel.clock()

            // Several configs may share one geofence; each distinct geofence becomes a single
            // entry combining their transitions.
            val distinctGeofences: List<Geofence> = geofences
                .map { it.geofence }
                .distinct()

            val geofenceMap: Map<Geofence, List<Pair<GeofenceWithConfig.GeofenceTransitionType, Long?>>> =
                distinctGeofences.associateWith { geofence ->
                    geofences
                        .filter { it.geofence == geofence }
                        .map { it.eventType to it.endTimestampSeconds } // Pair each transition with its end timestamp
                }

            val geofenceRequests: List<com.google.android.gms.location.Geofence> = geofenceMap.map { (geofence, configs) ->
                val keysOnly = configs.map { it.first }.distinct() // Just transitions
                // The latest end time wins; configs without one are ignored, and with none at all
                // the geofence never expires.
                val expirationSeconds = configs.mapNotNull { it.second }.maxOrNull()

                val requestId = geofence.requestId
                // Transition flags are ORed together, e.g. ENTER and EXIT give 1 or 2 = 3.
                val transitionTypes = keysOnly.map(::mapTransition).fold(0) { bitset, trans -> bitset or trans }
                // Example: end 1,000,120 s with clock 1,000,000 s gives 120 s × 1000 = 120,000 ms.
                val expirationDuration = expirationSeconds?.let { (it - currentTimestampSeconds) * 1000 }
                    ?.takeIf { it > 0 }
                    ?: -1L
                // A negative duration means the geofence never expires.
                val expirationTime =
                    if (expirationDuration < 0L) -1L else SystemClock.elapsedRealtime() + expirationDuration

                // One geofence without a request ID aborts the whole request with
                // IllegalArgumentException.
                if (requestId == null) {
                    throw IllegalArgumentException("Request ID not set.")
                }
                if (transitionTypes == 0) {
                    throw IllegalArgumentException("Transitions types not set.")
                }
                if ((transitionTypes and 4) != 0) {
                    throw IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.")
                }
                if (expirationTime == Long.MIN_VALUE) {
                    throw IllegalArgumentException("Expiration not set.")
                }

                com.google.android.gms.location.Geofence.Builder()
                    .setRequestId(requestId)
                    .setTransitionTypes(transitionTypes)
                    .setCircularRegion(geofence.latitude, geofence.longitude, geofence.radius)
                    .setExpirationDuration(expirationDuration)
                    .build()
            }

            require(geofenceRequests.isNotEmpty()) { "No geofence has been added to this request." }
            return GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofenceRequests)
                .build()
        }
    }


    /**
     * Filters the given geofences and sets them as the current geofences to be monitored.
     *
     * @param items The geofences that are being monitored.
     */
    override fun onItems(items: Collection<GeofenceWithConfig>) {
        Logger.debug("update() with ${items.size} geofence(s)")

        // Filtering runs in a coroutine, so update returns before any registration happens.
        scope.launch {
            val filteredGeofencesToMonitor = geofenceMonitoringFilter.getFilteredGeofences(items)

            // Locked on the service so concurrent updates compare and replace currentGeofences one
            // at a time.
            synchronized(this@PlayServicesGeofenceProximityService) {
                // An equal filtered set skips removal and re-registration entirely.
                if (currentGeofences == filteredGeofencesToMonitor) {
                    return@launch
                } else {
                    currentGeofences = filteredGeofencesToMonitor
                    // Previous registrations are removed before the new set is added; both go
                    // through the same PendingIntent.
                    removeGeofences()

                    val client = geofencingClient
                    val request = buildGeofencingRequest(this@PlayServicesGeofenceProximityService, filteredGeofencesToMonitor)
                    val intent = pendingIntent
                    val task = client.addGeofences(request, intent)
                    if (task != null) {
                        // Success and failure listeners for the add request
                        task.addOnSuccessListener(GeofenceAddSuccessListener(task))
                        task.addOnFailureListener(GeofenceAddFailureListener(task))
                    }
                }
            }
        }
    }

    /**
     * Removes the geofences and associated pending intents so that geofencing events stop being invoked.
     */
    fun removeGeofences() {
        val client = geofencingClient
        // Same PendingIntent as in update, which the fixed request code guarantees.
        val intent = pendingIntent
        client.removeGeofences(intent)
    }
}
