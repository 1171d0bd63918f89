package welbemex.tordelor.activity

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Asks the user to turn the location service on: a dialog (LocationSettingsDialogCoroutine)
 * offers the system location settings, whose activity result is awaited.
 */
class LocationEnabler(
    private val resultFlow: Flow<ActivityResult>,
    val activityProvider: suspend () -> AppCompatActivity
) {
    /**
     * The answer of the dialog now showing; null while none shows.
     */
    @JvmField
    var savedContinuation: CompletableDeferred<Unit>? = null

    /**
     * Shows the dialog and, once it is answered, tells whether [provider] is enabled.
     */
    suspend fun enableLocationService(locationManager: LocationManager, provider: String): Boolean {
        coroutineScope { LocationSettingsDialogCoroutine(this@LocationEnabler).invoke(this) }
        return locationManager.isProviderEnabled(provider)
    }

    /**
     * Opens the location settings and completes [completion] when the user comes back.
     */
    suspend fun openLocationSettings(completion: CompletableDeferred<Unit>) {
        activityProvider().startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            REQUEST_LOCATION_SETTINGS
        )
        resultFlow.first { it.requestCode == REQUEST_LOCATION_SETTINGS }
        savedContinuation = null
        completion.complete(Unit)
    }

    companion object {
        const val REQUEST_LOCATION_SETTINGS = 0x4c0d
    }
}
