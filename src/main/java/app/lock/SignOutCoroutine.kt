/*
 * Signs out the given names, then invokes the onCancel callback.
 */
package app.lock

import welbemex.tordelor.applock.AppLockUi

suspend fun AppLockUi.signOut(names: List<String>) {
    signOutAsync(names)
    onCancel.invoke()
}
