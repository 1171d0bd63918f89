/*
 * Shows the internet-required dialog on the main dispatcher, suspending the caller until that
 * dialog's connectivity wait ends.
 */
package app.dependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class InternetConnectionChecker(private val dependencies: EntryPointDependenciesImpl) {

    suspend fun showDialog() {
        withContext(Dispatchers.Main) {
            InternetRequiredDialogCoroutine(dependencies)()
        }
    }
}
