/*
 * No-argument action that launches signOut for the stored names in the lock UI's coroutine scope,
 * without waiting for it to finish.
 */
package app.lock

import host.HostActivity
import kotlinx.coroutines.launch
import welbemex.tordelor.applock.AppLockUi

class SignOutLaunchAction(
    private val appLockUi: AppLockUi,
    private val activity: HostActivity,
    private val names: List<String>,
) : () -> Unit {
    override fun invoke() {
        appLockUi.coroutineScope.launch {
            appLockUi.signOut(names)
        }
    }
}
