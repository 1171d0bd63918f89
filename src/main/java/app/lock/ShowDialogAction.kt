/*
 * Wraps a showTimeoutPrompt call for the stored activity, dialog and names as a no-argument
 * function, and discards its Boolean result.
 */
package app.lock

import app.login.ObscureScreenDialog
import host.HostActivity
import welbemex.tordelor.applock.AppLockUi

class ShowDialogAction(
    private val appLockUi: AppLockUi,
    private val activity: HostActivity,
    private val dialog: ObscureScreenDialog,
    private val names: List<String>,
) : () -> Unit {
    override fun invoke() {
        appLockUi.showTimeoutPrompt(activity, dialog, names)
    }
}
