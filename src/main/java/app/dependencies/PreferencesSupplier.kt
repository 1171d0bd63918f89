package app.dependencies

import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda
import plugin.AppInfo

class PreferencesSupplier : Lambda<SharedPreferences>(0), () -> SharedPreferences {
   /**
    * Unlike the two reference classes, this one declares a non-null SharedPreferences result.
    */
   override operator fun invoke(): SharedPreferences {
      return AppInfo.getGlobalPreferences()
   }

   companion object {
      @JvmField
      val instance = PreferencesSupplier()
   }
}
