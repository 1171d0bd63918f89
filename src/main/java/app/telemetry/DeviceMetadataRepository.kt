/*
 * Holds app metadata read once from a Bundle, a random launch id made per instance, and the
 * session id and logging flag kept in SharedPreferences fetched anew on each use.
 */
package app.telemetry

import android.content.SharedPreferences
import android.os.Bundle
import java.util.UUID

class DeviceMetadataRepository(
    val preferencesProvider: () -> SharedPreferences,
    metaData: Bundle,
) {
    val launchId = UUID.randomUUID().toString()

    val appVersionName: String? = metaData.getString("AppVersionName")
    val buildId: String? = metaData.getString("BuildId")
    val appId: String? = metaData.getString("AppId")

    fun setSessionId(sessionId: String?) {
        preferencesProvider().edit().let {
            if (sessionId != null) {
                it.putString("session_id", sessionId)
            } else {
                // A null id deletes the key, so later reads of session_id return their default.
                it.remove("session_id")
            }
            it.apply()
        }
    }

    fun isLoggingEnabled(): Boolean {
        return preferencesProvider().getBoolean("enable_logging", false)
    }
}
