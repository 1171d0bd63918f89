/*
 * Looks up the default SharedPreferences for the application context through AndroidX
 * PreferenceManager on every call. No instance is cached here.
 */
package app.dependencies

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

private class DefaultPrefsProvider(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(): SharedPreferences {
        val context = dependencies.applicationContext
        return PreferenceManager.getDefaultSharedPreferences(context)
    }
}
