/*
 * Records the outcome of a suspended call: it borrows the caller's coroutine context and, when
 * resumed, keeps the result and flags label before handing the same result onward.
 */
package com.welbemex.beacon.dependencies

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// Continuation state of createAlertDialogBuilder.
class AlertDialogBuilderContinuation(
    @JvmField val owner: EntryPointDependenciesImpl,
    private val continuation: Continuation<Any?>
) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = continuation.context

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun resumeWith(result: Result<Any?>) {
        // Stores the Result wrapper itself, not its unwrapped value or exception.
        this.result = result
        // Setting the sign bit makes label negative while its low 31 bits stay as they were.
        label = label or Int.MIN_VALUE
        continuation.resumeWith(result)
    }
}
