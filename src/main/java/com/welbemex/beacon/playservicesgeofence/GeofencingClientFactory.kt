package com.welbemex.beacon.playservicesgeofence

internal class GeofencingClientFactory(
    private val serviceModel: PlayServicesGeofenceProximityService,
) : () -> x3.c_2 {
    /**
     * Always built with the application context, so no activity is retained.
     */
    override fun invoke() = x3.c_2(serviceModel.context)
}
