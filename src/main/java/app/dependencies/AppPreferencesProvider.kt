/*
 * Returns AppInfo's app SharedPreferences each time it is invoked.
 */
package app.dependencies

import android.content.SharedPreferences
import plugin.AppInfo

private object AppPreferencesProvider {
    operator fun invoke(): SharedPreferences = AppInfo.getAppPreferences()
}
