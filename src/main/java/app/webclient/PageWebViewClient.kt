/*
 * A WebViewClient that publishes the current page in a StateFlow and routes link navigations and
 * captured form POSTs through the app's own request functions. onPageStarted clears the page state
 * and onPageCommitVisible publishes a new PageData. The interceptor's navigationParent and
 * postInfo are matched against each intercepted POST, cleared, and turned into a ContentRequest
 * through ContentRequestFactory. onPageFinished injects the intercept script and clears both
 * fields again. The error callbacks only log, leaving the query string out of the logged URL.
 */
package app.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.content.ContentRequest
import app.content.JavaScriptWebBridge as JavaScriptBridge
import app.content.WebRequestInterceptor
import app.tordelor.api.HttpRequestParams
import app.links.formatTitle
import logging.Logger
import result.RequestResult
import app.web.WebBridge
import java.io.ByteArrayInputStream
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import request.RenviTroCreator

class PageWebViewClient(
    private val javaScriptPostInterceptHelper: WebRequestInterceptor,
    private val requestFactory: () -> JavaScriptBridge,
    private val sendContentRequest: (ContentRequest) -> RequestResult,
    private val sendRequest: (String?) -> Unit
) : WebViewClient() {
    /**
     * Null from onPageStarted until onPageCommitVisible; dataFlow exposes it read-only.
     */
    private val pageData = MutableStateFlow<PageData?>(null)
    val dataFlow: StateFlow<PageData?> = pageData

    fun updatePageData(view: WebView, url: String) {
        val resolvedUrl = try {
            val parsed = Uri.parse(url)

            if (parsed.isAbsolute && parsed.isHierarchical) {
                parsed.toString()
            } else {
                null
            }
        } catch (t: Throwable) {
            null
        }
        // The weak navigation handle lets collectors hold PageData without keeping the WebView
        // alive.
        pageData.value = PageData(
            url = resolvedUrl,
            title = view.title.formatTitle(),
            webViewNavigation = WeakWebViewNavigation(view)
        )
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The script is injected first, and then the page's href is read back into
        // LocationCallback.
        view.evaluateJavascript(WebBridge.getInterceptHeader(), null)
        view.evaluateJavascript("window.location.href", LocationCallback(this, view))
        // Clearing both fields here stops a capture from the previous page from matching a later
        // POST.
        javaScriptPostInterceptHelper.navigationParent = null
        javaScriptPostInterceptHelper.postInfo = null
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        Logger.info("onReceivedError(), request: ${request?.method} ${request?.url?.buildUpon()?.clearQuery()?.build()}, error: ${error?.errorCode} / ${error?.description}")
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        Logger.info("onReceivedHttpError(), request: ${request?.method} ${request?.url?.buildUpon()?.clearQuery()?.build()}, errorResponse: ${errorResponse?.statusCode} / ${errorResponse?.reasonPhrase}")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
        Logger.info("onReceivedSslError(), error: $error")
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Intercepts a pending form POST and sends it as a content request instead
     * of letting the WebView load it.
     */
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // The method check ignores case, and a null method never matches.
        if (request.method?.uppercase(Locale.ENGLISH) == "POST") {
            val parent = javaScriptPostInterceptHelper.navigationParent

            if (parent != null) {
                // navigationParent is sent for any POST while it is set, even when postInfo does
                // not match below.
                sendRequest(parent)
            }

            val ph = javaScriptPostInterceptHelper.postInfo
            // The captured URL must equal the request URL exactly as a string.
            if (ph != null && request.url.toString() == ph.url) {
                // Both fields are cleared before the request is built, so each capture is used
                // once even if building it fails.
                javaScriptPostInterceptHelper.navigationParent = null
                javaScriptPostInterceptHelper.postInfo = null

                // The WebView's own request headers are used, so the boundary comes from the real
                // Content-Type header.
                val postData = ContentRequestFactory.Data(ph.url, ph.contentType, ph.json, request.requestHeaders)
                var contentRequest: ContentRequest?
                contentRequest = try {
                    ContentRequestFactory.createContentRequest(postData)
                } catch (e: Throwable) {
                    Logger.warn(e, "Unable to create ContentRequest for POST")
                    null
                }
                if (contentRequest != null) {
                    sendContentRequest(contentRequest)
                    // An empty HTML response stands in for the page, and the value returned by
                    // sendContentRequest is not inspected here.
                    return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(byteArrayOf()))
                }
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Loads of the current URL, such as reloads, stay with the WebView.
        if (view.url == request.url?.toString()) {
            // URL unchanged, reload() and navigation
            return false
        }
        val url = RenviTroCreator.create(request.url.toString())
        val resolvedUrl = url?.resolve()
        // If create or resolve returns null, no request is built and the method returns false, so
        // the WebView loads the URL.
        val contentRequest = if (url != null && resolvedUrl != null) {
            // Each request gets a new bridge from requestFactory.
            ContentRequest(
                url,
                HttpRequestParams(requestUrl = resolvedUrl, method = request.method, headers = request.requestHeaders),
                javaScriptWebBridge = requestFactory()
            )
        } else {
            null
        }
        // Fall through to WebView clicking href.
        return if (contentRequest != null) {
            val result = sendContentRequest(contentRequest)

            Logger.debug("Rendering URL in WebView: ${request.url}")
            // A Fallback result returns false, so the WebView loads the URL itself; any other
            // result cancels the WebView's own load.
            result !is RequestResult.Fallback
        } else {
            false
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        updatePageData(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageData.value = null
    }
}
