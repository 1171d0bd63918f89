package com.welbemex.beacon.dependencies

import preferences.Preferences

object GlobalPreferencesFunction :
    m7.h_2(0, Preferences::class.java, "getGlobalPreferences", "getGlobalPreferences()Landroid/content/SharedPreferences;"),
    l7.a_2 {
    /**
     * A singleton with no receiver; reads global preferences anew on every call.
     */
    override fun c(): Any? = Preferences.getGlobalPreferences()
}
