/*
 * Wraps another LocationProvider so its results are relayed only once fine location permission is
 * held. Each collection obtains an activity from permissionRequester and checks the permission. If
 * the permission is missing, the collection awaits a shared CompletableDeferred, which
 * PermissionResultCallback completes and clears. It then either relays the delegate's results or
 * sends a single PermissionDeniedException failure. pendingPermission is the state shared with
 * that callback.
 */
package app.location

import androidx.core.content.ContextCompat
import app.links.PermissionUtils
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class PermissionLocationProvider(
    private val delegate: LocationProvider,
    private val permissionRequester: suspend () -> AppCompatActivity,
) : LocationProvider {
    var pendingPermission: CompletableDeferred<Boolean>? = null

    override fun configureLocation(locationRequestConfig: LocationRequestConfig): Flow<LocationResult> =
        channelFlow {
            val invoke: AppCompatActivity = this@PermissionLocationProvider.permissionRequester.invoke()
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so
            // any other value takes the request path.
            if (ContextCompat.checkSelfPermission(invoke, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                // A pending request is shared, so concurrent collectors see a single permission prompt.
                val granted: Boolean = synchronized(this@PermissionLocationProvider) {
                    var completableDeferred: CompletableDeferred<Boolean>? =
                        this@PermissionLocationProvider.pendingPermission
                    if (completableDeferred == null) {
                        completableDeferred = CompletableDeferred<Boolean>()
                        this@PermissionLocationProvider.pendingPermission = completableDeferred
                        // The prompt is issued inside the lock, so a collector arriving meanwhile
                        // finds the deferred already set and does not prompt again.
                        PermissionUtils.requestPermission(
                            invoke,
                            "android.permission.ACCESS_FINE_LOCATION",
                            PermissionResultCallback(
                                this@PermissionLocationProvider,
                                completableDeferred
                            )
                        )
                    }
                    completableDeferred
                }.await()
                if (granted) {
                    val asFlow: Flow<LocationResult> =
                        this@PermissionLocationProvider.delegate.configureLocation(
                            locationRequestConfig
                        )
                    // Results are relayed one at a time through the channel, and this flow ends
                    // when the delegate's flow does.
                    asFlow.collect { send(it) }
                } else {
                    send(LocationResult.Failure(LocationException.PermissionDeniedException))
                }
            } else {
                val asFlow2: Flow<LocationResult> =
                    this@PermissionLocationProvider.delegate.configureLocation(
                        locationRequestConfig
                    )
                asFlow2.collect { send(it) }
            }
        }
}
