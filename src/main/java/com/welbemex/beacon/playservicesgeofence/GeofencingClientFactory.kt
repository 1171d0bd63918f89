/*
 * Supplies the geofencing client as a function object, so the service's lazy delegate creates it
 * from the application context on first use.
 */
package com.welbemex.beacon.playservicesgeofence

import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices

internal class GeofencingClientFactory(
    private val serviceModel: PlayServicesGeofenceProximityService,
) : () -> GeofencingClient {
    override fun invoke(): GeofencingClient = LocationServices.getGeofencingClient(serviceModel.context)
}
