package core

import android.content.Context
import app.telemetry.DeviceMetadataRepository
import welbemex.tordelor.application.TordelorApplication

/**
 * Finds the app's device metadata (ids, logging switch) for components created before the
 * component graph hands it out.
 */
class DeviceMetadataProvider(private val context: Context) {
    fun deviceMetadata(): DeviceMetadataRepository? =
        (context.applicationContext as? TordelorApplication)?.deviceMetadataRepository
}
