package app.webclient

import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONTokener

/**
 * Receives window.location.href (a JSON string literal) and publishes it as the page's URL.
 */
class LocationCallback(
    private val client: PageWebViewClient,
    private val view: WebView,
) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        val href = value?.let { runCatching { JSONTokener(it).nextValue() as? String }.getOrNull() }
        href?.let { client.updatePageData(view, it) }
    }
}
