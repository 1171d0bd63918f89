/*
 * Asks the cookie manager to remove session cookies and resumes the continuation through
 * CookieRemovalCallback.
 */
package app.cookies

import kotlin.coroutines.Continuation

class RemoveSessionCookiesAction(
    private val continuation: Continuation<Unit>
) : () -> Unit {
    override fun invoke() {
        CookieManagerCookieJarAdapter.cookieManager()
            .removeSessionCookies(CookieRemovalCallback(continuation))
    }
}
