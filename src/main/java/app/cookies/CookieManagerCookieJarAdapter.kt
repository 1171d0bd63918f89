package app.cookies

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.Executors

/**
 * OkHttp's cookie jar over the WebView's CookieManager, so the app's requests and its web views
 * share one set of cookies.
 */
object CookieManagerCookieJarAdapter : CookieJar {

    private val worker = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun cookieManager(): CookieManager = CookieManager.getInstance()

    fun getCookieManager(): CookieManager = cookieManager()

    /** Runs [action] on the adapter's worker thread. */
    @JvmStatic
    fun runOnWorker(action: () -> Unit) {
        worker.execute { action() }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val manager = cookieManager()
        cookies.forEach { manager.setCookie(url.toString(), it.toString()) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookieManager().getCookie(url.toString())
            ?.split(";")
            ?.mapNotNull { Cookie.parse(url, it.trim()) }
            ?: emptyList()

    /**
     * On the worker thread, expires the cookies of [urls] for which [predicate] is true, flushes
     * the store, then runs [onDone].
     */
    @JvmStatic
    fun removeCookies(urls: Set<HttpUrl>, predicate: (HttpUrl, Cookie) -> Boolean, onDone: () -> Unit) {
        runOnWorker {
            val manager = cookieManager()
            for (url in urls) {
                loadForRequest(url).filter { predicate(url, it) }.forEach { cookie ->
                    manager.setCookie(url.toString(), "${cookie.name}=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Path=/")
                }
            }
            manager.flush()
            onDone()
        }
    }
}
