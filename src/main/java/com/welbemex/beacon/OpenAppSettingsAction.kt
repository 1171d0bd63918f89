/*
 * A no-argument action that opens the system settings details screen for the activity's own
 * package and ignores any error from launching it.
 */
package com.welbemex.beacon

import android.content.Intent
import android.net.Uri

class OpenAppSettingsAction(private val activity: ProximityActivity) : () -> Unit {
    override fun invoke() {
        ProximityActivity.run {
            try {
                Intent("android.settings.APPLICATION_DETAILS_SETTINGS").also {
                    // Launch App-specific Settings
                    it.data = Uri.fromParts("package", activity.packageName, null)

                    // Throws if no activity can handle the intent, and the catch below absorbs
                    // that.
                    activity.startActivity(it)
                }
            } catch (e: Throwable) {
                // Settings screen could not be opened; ignored.
            }
        }
    }
}
