/*
 * Adapts the platform LocationListener callbacks to four optional Kotlin function values. Each
 * override passes its arguments unchanged to the matching function. A null function turns that
 * event into a no-op, and nothing is stored or filtered.
 */
package app.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class CallbackLocationListener(
    private val locationCallback: ((Location) -> Unit)?,
    private val statusCallback: ((String?, Int, Bundle?) -> Unit)?,
    private val enabledCallback: ((String) -> Unit)?,
    private val disabledCallback: ((String) -> Unit)?,
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        locationCallback?.invoke(location)
    }

    override fun onProviderDisabled(provider: String) {
        disabledCallback?.invoke(provider)
    }

    override fun onProviderEnabled(provider: String) {
        enabledCallback?.invoke(provider)
    }

    override fun onStatusChanged(str: String?, i: Int, bundle: Bundle?) {
        statusCallback?.invoke(str, i, bundle)
    }
}
