package telemetry

import android.content.Context
import app.telemetry.DeviceInformation
import app.telemetry.DeviceMetadataRepository

/**
 * Builds the device context that goes with each remote log entry.
 */
class TelemetryProvider {
    fun deviceInformation(context: Context, repository: DeviceMetadataRepository): DeviceInformation =
        DeviceInformation.create(context, repository)
}
