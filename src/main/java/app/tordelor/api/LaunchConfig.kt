package app.tordelor.api

import android.content.SharedPreferences
import android.os.Bundle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class LaunchConfig(
    config: Bundle,
    val preferences: SharedPreferences,
) {

    val launchUrl: String = (config.getString("TordelorURL") ?: "").trim()
    val locationSwitch = lazy { LocationSwitch(resolveLaunchUrl(), resolveLaunchUrl()) }
    /**
     * replay = 1 hands late collectors the current switch; the unbounded extra buffer keeps
     * tryEmit from failing when collectors lag.
     */
    private val _switchFlow = MutableSharedFlow<UrlSwitch>(
        replay = 1,
        extraBufferCapacity = Int.MAX_VALUE
    )
    val switchFlow = _switchFlow.asSharedFlow()

    /** Where callers emit a site switch (a LocationSwitch or an AppSwitch). */
    val switchSink: MutableSharedFlow<UrlSwitch> get() = _switchFlow

    // The configured URL wins when it differs from the one saved at the last launch;
    // otherwise a saved TordelorURL is preferred.
    fun resolveLaunchUrl(): String {
        val newLaunchUrl = preferences.getString("launch_url", null)?.trim()
        return if (launchUrl != newLaunchUrl) {
            launchUrl
        } else {
            preferences.getString("TordelorURL", null)?.trim() ?: launchUrl
        }
    }

    init {
        // Must resolve before launch_url is saved: once saved, it equals launchUrl and a changed
        // configured URL goes unnoticed.
        _switchFlow.tryEmit(locationSwitch.value)
        preferences.edit().apply {
            putString("launch_url", launchUrl)
        }.apply()
    }
}
