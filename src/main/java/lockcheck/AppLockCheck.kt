package lockcheck

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import welbemex.tordelor.applock.AppLockRepository

/**
 * Global app-lock settings, set once the component has started.
 */
object AppLockCheck {
    @Volatile
    var isEnabled: Boolean = false

    var coroutineScope: CoroutineScope? = null

    var preferencesProvider: (() -> SharedPreferences)? = null

    var repositoryProvider: (() -> AppLockRepository)? = null
}
