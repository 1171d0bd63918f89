/*
 * Creates the broadcast intent that Play Services fires at GeofenceBroadcastReceiver; the service
 * builds it lazily and passes the same one to both add and remove calls.
 */
package com.welbemex.beacon.playservicesgeofence

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.welbemex.beacon.R

internal class PendingIntentFactory(
    private val serviceModel: PlayServicesGeofenceProximityService,
) : () -> PendingIntent {
    override fun invoke() = PendingIntent.getBroadcast(
        serviceModel.context,
        R.id.play_services_geofence_broadcast_receiver_pending_intent,
        Intent(
            serviceModel.context,
            GeofenceBroadcastReceiver::class.java
        ),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require an explicit mutability flag; mutable lets the system
            // add geofence extras to the intent.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    )
}
