/*
 * Observable app-lock state: per-authority lock timeouts, a bindable lock result that UI code
 * watches, and hooks for when a timer expires and when the app is unlocked.
 */
package welbemex.tordelor.applock

import androidx.databinding.Bindable
import androidx.databinding.Observable

interface AppLockRepository : Observable {
    data class AppLockResult(
        val isLocked: Boolean = false,
        val kgoAuthorities: List<String> = emptyList()
    )

    // timers
    fun addAppLockTimeout(authority: String, timeout: Long)
    fun removeAppLockTimeout(authority: String)

    @get:Bindable
    val currentAppLockResult: AppLockResult
    /**
     * Null means no timeout applies, and AppLockTimer then schedules nothing.
     */
    val minimumAppLockTimeInMillis: Long?
    fun onTimeout()
    fun onAppUnlocked()
}
