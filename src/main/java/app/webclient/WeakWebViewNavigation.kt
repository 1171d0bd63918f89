/*
 * A navigation handle that holds its WebView only weakly. Once the WebView is collected, actions
 * do nothing and the canGo queries return false. Actions are posted to the WebView's queue, while
 * queries run on the caller's thread.
 */
package app.webclient

import android.webkit.WebView
import java.lang.ref.WeakReference

class WeakWebViewNavigation(webView: WebView) : WebViewNavigation {
    private val webViewRef = WeakReference(webView)
    private fun getWebView() = webViewRef.get()

    private fun runOnUiThread(webView: WebView, action: WebView.() -> Unit) {
        // post queues the action on the view's thread instead of running it at once.
        webView.post { webView.action() }
    }

    override fun goBack() = getWebView()?.let {
        runOnUiThread(it) { goBack() }
    } ?: Unit

    override fun canGoBack() = getWebView()?.canGoBack() ?: false

    override fun isReady() = true

    override fun goForward() = getWebView()?.let {
        runOnUiThread(it) { goForward() }
    } ?: Unit

    override fun canGoForward() = getWebView()?.canGoForward() ?: false

    // Clears the cache before reloading so resources are fetched again.
    override fun reload() = getWebView()?.let {
        runOnUiThread(it) {
            clearCache(true)
            reload()
        }
    } ?: Unit
}
