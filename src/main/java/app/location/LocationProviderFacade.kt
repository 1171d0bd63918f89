/*
 * Chooses one LocationStream implementation at construction, based on Play services availability,
 * and forwards every add and remove call to it unchanged. Both candidates receive the shared
 * default config from the companion object.
 */
package app.location

import android.content.Context
import android.location.Location
import app.location.LocationStream.LocationStreamConfig
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class LocationProviderFacade(context: Context) : LocationStream {
    /**
     * The choice is fixed for the facade's lifetime, so a later change in Play services
     * availability does not switch providers.
     */
    private val provider: LocationStream = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
        PlayServicesLocationProvider(context, defaultCallbacks)
    } else {
        LocationUpdateFlow(context, defaultCallbacks)
    }

    override fun addCallback(callback: (Location) -> Unit) = provider.addCallback(callback)

    override fun addListener(callback: (Location) -> Unit) = provider.addListener(callback)

    override fun removeCallback(callback: (Location) -> Unit) = provider.removeCallback(callback)

    companion object {
        // One config instance is shared by every facade and by whichever provider each one
        // creates.
        val defaultCallbacks = LocationStreamConfig()
    }
}
