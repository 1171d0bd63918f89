package telemetry

import android.content.Context
import android.util.Log
import app.telemetry.AndroidLogTree
import app.telemetry.DeviceInformation
import com.parse.ParseObject
import core.DeviceMetadataProvider

/**
 * Logs to logcat like [AndroidLogTree] and, while the user has logging switched on, also saves
 * each entry with its device context as a Parse "Log" object.
 */
class ParseLogTree(
    private val context: Context,
    private val deviceMetadataProvider: DeviceMetadataProvider,
    private val telemetryProvider: TelemetryProvider,
) : AndroidLogTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        super.log(priority, tag, message, t)
        val repository = deviceMetadataProvider.deviceMetadata() ?: return
        if (!repository.isLoggingEnabled()) return
        val device = telemetryProvider.deviceInformation(context, repository)
        ParseObject("Log").apply {
            put("priority", priorityLetter(priority).toString())
            put("tag", tag)
            put("message", message)
            put("throwable", t?.let { Log.getStackTraceString(it) })
            putDevice(device)
            put("batteryPercentage", device.batteryPercentage)
        }.saveEventually()
    }
}

/** The device context that every saved Parse object carries. */
fun ParseObject.putDevice(device: DeviceInformation) {
    put("version", device.version)
    put("buildId", device.buildId)
    put("appBundleId", device.appBundleId)
    put("sessionId", device.sessionId)
    put("launchId", device.launchId)
    put("installationId", device.installationId)
}
