/*
 * Completes a pending permission request with the user's answer. It first clears the owner's
 * shared pendingPermission, so a later denied check starts a fresh prompt.
 */
package app.location

import app.links.PermissionRequester
import kotlinx.coroutines.CompletableDeferred

class PermissionResultCallback(
    private val owner: PermissionLocationProvider,
    private val result: CompletableDeferred<Boolean>,
) : PermissionRequester.PermissionResultCallback {
    override fun onDenied() {
        this.owner.pendingPermission = null
        this.result.complete(false)
    }

    override fun onGranted() {
        this.owner.pendingPermission = null
        this.result.complete(true)
    }
}
