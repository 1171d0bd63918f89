/*
 * Provider that returns AppInfo's global SharedPreferences with its concrete type; it holds no
 * state, so the companion's instance can be shared.
 */
package app.dependencies

import android.content.SharedPreferences
import plugin.AppInfo

class GlobalPreferencesProviderRef : () -> SharedPreferences {
   override operator fun invoke(): SharedPreferences {
      return AppInfo.getGlobalPreferences()
   }

   companion object {
      @JvmField
      val instance = GlobalPreferencesProviderRef()
   }
}
