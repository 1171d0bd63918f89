package com.welbemex.beacon.playservicesgeofence

import android.os.Parcel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.GeofencingEvent
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.dependencies.DependencyUtils
import com.welbemex.beacon.dependencies.EntryPointDependenciesImpl
import logging.Logger

/**
 * Provides a broadcast receiver that forwards geofencing events from the Play Services geofencing API to the beacon
 * framework.
 */
public class GeofenceBroadcastReceiver : BroadcastReceiver() {
    /**
     * Called by the Android SDK when a geofence is triggered.
     *
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    public override fun onReceive(context: Context, intent: Intent?) {
        Logger.debug("GeofenceBroadcastReceiver.onReceive")

        // A null intent carries no event, so nothing is emitted.
        intent ?: return

        // Retrieve the geofence manager from the app's dependencies.
        val geofenceEventUpdateTarget =
            (DependencyUtils.firstInstance.getInstance(context) as EntryPointDependenciesImpl).getGeofenceManager()

        // -1 stands for no error; any other code skips event emission and only reaches the else
        // branch below.
        val errorCode = intent.getIntExtra("gms_error_code", -1)
        // Only 1 (enter), 2 (exit) and 4 (dwell) are kept; any other value becomes -1, which
        // produces no payload below.
        val geofenceTransition =
            intent.getIntExtra("com.google.android.location.intent.extra.transition", -1)
                .takeIf { it in listOf(1, 2, 4) } ?: -1

        // Each triggering geofence is delivered as a marshalled parcel.
        val triggeringGeofences = GeofencingEvent.fromIntent(intent)?.triggeringGeofences
        val locationData =
            intent.getParcelableExtra<Location>("com.google.android.location.intent.extra.triggering_location")

        if (errorCode == -1) {
            Logger.debug("handleGeofencingEvent(), geofenceTransition: $geofenceTransition")

            // A missing geofence list emits nothing, and an unrecognized transition drops every
            // entry.
            triggeringGeofences?.mapNotNull {
                when (geofenceTransition) {
                    1 -> GeofenceEventPayload(it.requestId, GeofenceEventPayload.GeofenceEventType.ENTER)
                    2 -> GeofenceEventPayload(it.requestId, GeofenceEventPayload.GeofenceEventType.EXIT)
                    4 -> GeofenceEventPayload(it.requestId, GeofenceEventPayload.GeofenceEventType.DWELL)
                    else -> null
                }
            }?.forEach {
                geofenceEventUpdateTarget.events.emit(it)
            }

        } else {
            Logger.error("handleGeofencingEvent(), errorCode: $errorCode")
        }
    }
}
