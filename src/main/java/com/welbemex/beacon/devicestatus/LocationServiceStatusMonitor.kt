/*
 * Watches location provider changes and, whenever the overall on/off state flips, asks Play
 * services whether the device location settings meet a default location request. The inner
 * receiver compares the current state with the cached isLocationEnabled while holding the
 * monitor's lock, so only real transitions trigger a check, not every PROVIDERS_CHANGED broadcast.
 * Results go to DeviceStatusResultListener and DeviceStatusFailureListener on the main thread,
 * each given this monitor. updateStatus refreshes the cache and checks at once, and
 * updateGeofenceService hands an update to the proximity updater in the background.
 */
package com.welbemex.beacon.devicestatus

import com.google.android.gms.location.SettingsClient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.getSystemService
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import com.welbemex.beacon.common.campaign.ProximityServiceStateUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicBoolean

class LocationServiceStatusMonitor(
    context: Context,
    private val proximityServiceStateUpdater: ProximityServiceStateUpdater,
    val deviceStatusProvider: PlayServicesErrorHandler
) {
    private val scope: CoroutineScope = GlobalScope
    val appContext: Context = context.applicationContext

    /** Whether the providers receiver is registered. */
    val isStarted = AtomicBoolean(false)

    private val mutex = Mutex()
    /**
     * Evaluated during construction, which works only because appContext is declared above;
     * property initialisers run in declaration order.
     */
    private var isLocationEnabled = isLocationEnabled()

    val receiver by lazy { LocationProvidersReceiver() }
    val intentFilter by lazy { IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION) }

    /**
     * Inner so it can read and update the monitor's cached state.
     */
    inner class LocationProvidersReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Example: cache false, a broadcast arrives with location now on, so the check runs
            // and the cache becomes true; a second broadcast with location still on skips the
            // check.
            synchronized(this@LocationServiceStatusMonitor) {
                val locationEnabled = isLocationEnabled()
                if (locationEnabled != isLocationEnabled) {
                    requestLocationSettings()
                }
                isLocationEnabled = locationEnabled
            }
        }
    }

    // Checks the device location settings; the listeners handle the outcome.
    private fun requestLocationSettings() {
        val locationSettingsRequest = LocationSettingsRequest.Builder().apply {
            // Uses the no-argument constructor, so the request carries the library's default
            // settings.
            val highAccuracyLocationRequest = LocationRequest()
            addLocationRequest(highAccuracyLocationRequest)
        }.build()
        val context = appContext
        val settingsClient = LocationServices.getSettingsClient(context)
        val locationSettingsResponseTask = settingsClient.checkLocationSettings(locationSettingsRequest)
        // A complete listener fires on success and failure alike, so a failed check reaches both
        // listeners.
        locationSettingsResponseTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, DeviceStatusResultListener(this))
        locationSettingsResponseTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, DeviceStatusFailureListener(this))
    }

    private fun isLocationEnabled(): Boolean {
        val context = appContext
        // A missing LocationManager counts as disabled.
        return context.getSystemService<LocationManager>()?.let { locationManager ->
            com.welbemex.beacon.framework.isLocationEnabled(locationManager)
        } ?: false
    }

    fun updateGeofenceService() {
        // Returns before the update finishes.
        scope.launch {
            proximityServiceStateUpdater.updateGeofenceService()
        }
    }

    /**
     * Reads the current state and checks the location settings at once, instead of waiting for the
     * first providers broadcast.
     */
    fun updateStatus() {
        // Checks even when the state matches the cache.
        isLocationEnabled = isLocationEnabled()
        requestLocationSettings()
    }
}
