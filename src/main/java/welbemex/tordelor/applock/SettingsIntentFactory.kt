/*
 * Lazy initializer for AppLockUi.settingsIntent, building the intent that opens the system
 * security settings.
 */
package welbemex.tordelor.applock

import android.content.Intent
import android.provider.Settings

internal object SettingsIntentFactory : () -> Intent {
    override fun invoke() = Intent(Settings.ACTION_SECURITY_SETTINGS)
}
