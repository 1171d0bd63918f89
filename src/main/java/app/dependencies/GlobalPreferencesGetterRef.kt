/*
 * Stateless function object returning AppInfo's global preferences; the companion holds one shared
 * instance.
 */
package app.dependencies

import plugin.AppInfo

class GlobalPreferencesGetterRef : () -> Any? {
   override operator fun invoke(): Any? {
      return AppInfo.getGlobalPreferences()
   }

   companion object {
      @JvmField
      val instance = GlobalPreferencesGetterRef()
   }
}
