package permissions

import app.links.PermissionUtils

/**
 * Hands an activity's permission results to the callbacks waiting in PermissionUtils.
 */
object PermissionRequests {
    @JvmStatic
    fun onResult(requestCode: Int, grantResults: IntArray) {
        PermissionUtils.handlePermissionResult(requestCode, grantResults)
    }
}
