/*
 * Singleton no-argument function returning AppInfo's global SharedPreferences on every call.
 */
package com.welbemex.beacon.dependencies

import android.content.SharedPreferences
import plugin.AppInfo

object GlobalPreferencesFunction :
    () -> SharedPreferences {
    override fun invoke(): SharedPreferences = AppInfo.getGlobalPreferences()
}
