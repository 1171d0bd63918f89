package app.future

import app.functional.ArityLambda
import java.util.concurrent.CancellationException

/**
 * Copies the outcome of a finished job onto the future that wraps it.
 */
internal class FutureCompletionHandler(private val deferred: JobFuture<*>) : ArityLambda<Unit>(1),
    (Throwable?) -> Unit {
    /**
     * The failure is unwrapped one level, falling back to the throwable itself when it has no
     * cause.
     */
    override fun invoke(cause: Throwable?) {
        when (cause) {
            is CancellationException -> deferred.completer.cancel(true)
            // A normal finish must already have filled the completer; otherwise require throws
            // IllegalArgumentException.
            null -> require(deferred.completer.isDone)
            else -> deferred.completer.setException(cause.cause ?: cause)
        }
    }
}
