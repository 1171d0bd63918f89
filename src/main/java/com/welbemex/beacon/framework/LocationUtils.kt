@file:JvmName("LocationUtils")

package com.welbemex.beacon.framework

import android.location.Location
import android.location.LocationManager
import android.os.Build

fun isLocationEnabledLegacy(locationManager: LocationManager): Boolean {
    // LocationManager.isLocationEnabled is available only from API 28 (P).
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        locationManager.isLocationEnabled()
    } else { // This is legacy but we need to support older API versions
        @Suppress("DEPRECATION")
        val availableProviders = locationManager.getProviders(true)
        @Suppress("DEPRECATION")
        availableProviders.contains(LocationManager.GPS_PROVIDER) ||
                availableProviders.contains(LocationManager.NETWORK_PROVIDER)
    }
}

/**
 * Gives the same result as isLocationEnabledLegacy on every API level.
 */
fun isLocationEnabled(locationManager: LocationManager): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        locationManager.isLocationEnabled()
    } else { // This is legacy but we need to support older API versions
        @Suppress("DEPRECATION")
        val availableProviders = locationManager.getProviders(true)
        @Suppress("DEPRECATION")
        availableProviders.contains(LocationManager.GPS_PROVIDER) ||
                availableProviders.contains(LocationManager.NETWORK_PROVIDER)
    }
}

/**
 * The distance in meters from the location to the given point, along the earth's surface.
 */
fun distanceMeters(location: Location, latitude: Double, longitude: Double): Float {
    val results = FloatArray(1)
    Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, results)
    return results[0]
}
