/*
 * Covers the screen with an obscuring dialog and suspends until that dialog is ready. After a
 * short pause it dismisses the dialog when the repository is not locked. Otherwise it shows a
 * timeout prompt, and if showTimeoutPrompt returns false it signs out and shows a no-biometric
 * dialog on the main thread.
 */
package app.lock

import app.login.ObscureScreenDialog
import app.login.ObscureScreenDialogListener
import host.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import welbemex.tordelor.applock.AppLockUi
import kotlin.coroutines.suspendCoroutine

suspend fun AppLockUi.showLockScreen(activity: HostActivity, names: List<String>) {
    val obscurationDialog = suspendCoroutine<ObscureScreenDialog> { continuation ->
        val callback = DialogResumeCallback(this, continuation)
        // Reuses any ObscureScreenDialog already under this tag; if none is found, or the tagged
        // fragment is another type, a new one is created.
        synchronized(ObscureScreenDialog.Companion) {
            val fragment = activity.supportFragmentManager.fragments.firstOrNull {
                it.tag == "obscure_screen_dialog"
            }?.let {
                it as? ObscureScreenDialog
            } ?: ObscureScreenDialog()

            // An already added dialog resumes the coroutine at once; otherwise the listener
            // resumes it after show.
            if (fragment.isAdded) {
                callback(fragment)
            } else {
                fragment.listener = ObscureScreenDialogListener(callback, fragment)
                fragment.show(activity.supportFragmentManager, "obscure_screen_dialog")
            }
        }
    }

    delay(500L)

    val hasNoAppLockResult = !appLockRepository.currentAppLockResult.isLocked
    when {
        hasNoAppLockResult -> {
            obscurationDialog.dismiss()
        }
        !showTimeoutPrompt(activity, obscurationDialog, names) -> {
            // no prompt could be shown: sign out, then tell the user on the main thread
            signOutAsync(names)
            synchronized(this) {
                coroutineScope.launch(Dispatchers.Main) {
                    showNoBiometricDialog(activity, this@showLockScreen)
                }
            }
        }
    }
}
