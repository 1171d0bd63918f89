/*
 * Maps a biometric result to an app-lock action. Success unlocks the app, and a user cancellation
 * retries only while the obscuring dialog is still added. Other failures are sorted by error code.
 */
package app.lock

import androidx.biometric.BiometricPrompt
import app.login.ObscureScreenDialog
import biometric.BiometricAuthenticator.BiometricResult
import extensions.isUserCancellation
import host.HostActivity
import kotlinx.coroutines.launch
import welbemex.tordelor.applock.AppLockUi

class BiometricResultHandler(
    private val appLockUi: AppLockUi,
    private val activity: HostActivity,
    private val dialog: ObscureScreenDialog,
    private val names: List<String>,
) : (BiometricResult) -> Unit {
    override fun invoke(result: BiometricResult) {
        when {
            result is BiometricResult.Success -> {
                appLockUi.appLockRepository.onAppUnlocked()
            }

            result.isUserCancellation() -> {
                if (dialog.isAdded) {
                    appLockUi.retryUnlock(activity, dialog, names)
                }
            }

            else -> {
                // A failure that is not an Error gets code 0, which matches none of the branches
                // below, so it is ignored.
                val errorCode = when (result) {
                    is BiometricResult.Error -> result.errorCode
                    else -> 0
                }
                when (errorCode) {
                    // Lockout and no-space errors go back to retryUnlock with the same activity,
                    // dialog and names.
                    BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_NO_SPACE -> {
                        appLockUi.retryUnlock(activity, dialog, names)
                    }
                    // A cancellation reported by the prompt signs the user out in the lock UI's
                    // scope; every other code does nothing.
                    BiometricPrompt.ERROR_CANCELED -> {
                        appLockUi.coroutineScope.launch {
                            appLockUi.signOut(names)
                        }
                    }
                }
            }
        }
    }
}
