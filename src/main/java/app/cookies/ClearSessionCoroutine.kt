/*
 * Suspends until session cookies are removed through the adapter's worker, then runs the optional
 * finish callback.
 */
package app.cookies

import kotlin.coroutines.suspendCoroutine

class ClearSessionCoroutine(
    private val onFinished: (() -> Unit)?
)  {
    suspend fun invokeSuspend() {
        suspendCoroutine<Unit> { continuation ->
            CookieManagerCookieJarAdapter.runOnWorker(
                RemoveSessionCookiesAction(continuation)
            )
        }
        onFinished?.invoke()
    }
}
