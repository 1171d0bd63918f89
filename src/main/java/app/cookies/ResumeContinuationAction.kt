/*
 * Resumes the stored continuation with Unit, so it must be invoked at most once.
 */
package app.cookies

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeContinuationAction(
    private val continuation: Continuation<Unit>,
) : () -> Unit {
    override fun invoke() {
        continuation.resume(Unit)
    }
}
