/*
 * Clears cookies for the scheme and host of the last used URL and suspends the caller until that
 * is done. clearSession launches ClearSessionCoroutine in GlobalScope. That coroutine first
 * removes session cookies. It then runs ClearSessionAction, which asks the adapter to remove
 * cookies for that origin and resumes the caller through ResumeContinuationAction. The adapter's
 * lock is held both for the launch and for the removal request.
 */
package app.cookies

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import plugin.AppInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

suspend fun clearSession() {
    // Only the scheme and host of the last used URL are kept; any failure means nothing is cleared
    val url = try {
        val lastUsedUrl = AppInfo.lastUsedUrl()
        val urlToParse = lastUsedUrl.toHttpUrl()
        HttpUrl.Builder()
            .scheme(urlToParse.scheme)
            .host(urlToParse.host)
            .build()
    } catch (e: Throwable) {
        null
    }
    url?.let {
        // The caller resumes only when ResumeContinuationAction runs, so clearSession returns only
        // after removeCookies calls it.
        suspendCoroutine<Unit> { continuation ->
            synchronized(CookieManagerCookieJarAdapter) {
                GlobalScope.launch {
                    ClearSessionCoroutine(
                        ClearSessionAction(it, continuation)
                    ).invokeSuspend()
                }
            }
        }
    }
}

private class ClearSessionAction(
    private val urlToCheck: HttpUrl,
    private val continuation: Continuation<Unit>
) : () -> Unit {
    override fun invoke() {
        synchronized(CookieManagerCookieJarAdapter) {
            val checkList = HashSet<HttpUrl>(1)
            checkList.add(urlToCheck)
            CookieManagerCookieJarAdapter.removeCookies(
                checkList,
                KeepAllCookiesPredicate,
                ResumeContinuationAction(continuation)
            )
        }
    }
}
