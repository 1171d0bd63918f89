/*
 * Wraps a receiver so its buildAlertDialog call can be passed as a suspending function value.
 */
package com.welbemex.beacon.dependencies

private class CreateAlertDialogBuilderReference(private val receiver: EntryPointDependenciesImpl) :
    suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return receiver.buildAlertDialog()
    }
}
