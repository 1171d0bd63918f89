/*
 * Builds a snapshot of app and device details for telemetry events. create reads the current
 * battery broadcast to get a charge percentage. It takes version, build id, app id, launch id and
 * the logging flag from DeviceMetadataRepository, and the session and installation ids from that
 * repository's preferences.
 */
package app.telemetry

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Telemetry context capturing environment diagnostics.
 */
data class DeviceInformation(
    val version: String?,
    val buildId: String?,
    val appBundleId: String?,
    val batteryPercentage: Float?,
    val sessionId: String?,
    val launchId: String?,
    val installationId: String?,
    val loggingEnabled: Boolean?,
) {
    companion object factory {
        /**
         * Compiles diagnostic telemetry from device components.
         */
        fun create(context: Context, deviceMetadataRepository: DeviceMetadataRepository): DeviceInformation {
            // Registering a null receiver only returns the current sticky battery intent and
            // leaves no receiver registered; the result is null when no such broadcast exists.
            val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { filter ->
                context.registerReceiver(null, filter)
            }
            val batteryPct: Float? = batteryStatus?.let { intent ->
                val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // The integer product is computed before the float division: level 45 and scale
                // 100 give 4500 / 100.0 = 45.0.
                level * 100 / scale.toFloat()
            }
            return DeviceInformation(
                version = deviceMetadataRepository.appVersionName,
                buildId = deviceMetadataRepository.buildId,
                appBundleId = deviceMetadataRepository.appId,
                batteryPercentage = batteryPct,
                sessionId = deviceMetadataRepository.preferencesProvider().getString("session_id", null),
                launchId = deviceMetadataRepository.launchId,
                installationId = deviceMetadataRepository.preferencesProvider().getString("installation_id", null),
                loggingEnabled = deviceMetadataRepository.isLoggingEnabled(),
            )
        }
    }
}
