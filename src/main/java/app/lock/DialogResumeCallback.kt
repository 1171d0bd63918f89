/*
 * Resumes the suspended showLockScreen call with the ready dialog, after first storing the dialog
 * in dialogRef as a weak reference so the lock UI does not keep it alive.
 */
package app.lock

import app.login.ObscureScreenDialog
import welbemex.tordelor.applock.AppLockUi
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DialogResumeCallback(
    private val appLockUi: AppLockUi,
    private val continuation: Continuation<ObscureScreenDialog>
) : (ObscureScreenDialog) -> Unit {
    override fun invoke(dialog: ObscureScreenDialog) {
        appLockUi.dialogRef = WeakReference(dialog)
        continuation.resume(dialog)
    }
}
