package app.dependencies

import plugin.AppInfo

class GlobalPreferencesGetterRef : m7.h_2(0, AppInfo::class.java, "getGlobalPreferences", "getGlobalPreferences()Landroid/content/SharedPreferences;"), () -> Any? {
   override operator fun invoke(): Any? {
      return AppInfo.getGlobalPreferences()
   }

   /**
    * One shared instance is enough because the reference holds no per-call state.
    */
   companion object {
      @JvmField
      val instance = GlobalPreferencesGetterRef()
   }
}
