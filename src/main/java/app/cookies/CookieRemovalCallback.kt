/*
 * Handles the session-cookie removal result: ignores its value, flushes the cookie manager, then
 * resumes the waiting coroutine.
 */
package app.cookies

import android.webkit.ValueCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CookieRemovalCallback(
    private val continuation: Continuation<Unit>
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        CookieManagerCookieJarAdapter.cookieManager().flush()
        continuation.resume(Unit)
    }
}
