/*
 * A function-typed singleton that returns AppInfo's app SharedPreferences on each call.
 */
package app.dependencies

import android.content.SharedPreferences
import plugin.AppInfo

internal object AppPreferencesSupplier : () -> SharedPreferences {
    override operator fun invoke(): SharedPreferences = AppInfo.getAppPreferences()
}
