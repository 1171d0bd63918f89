package app.ui.observers

import android.webkit.WebChromeClient
import androidx.biometric.u_2
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.R
import app.content.ContentRequest
import app.flow.ForwardingFlow
import app.tordelor.api.HttpRequestParams
import app.tordelor.api.PageRefreshOptions
import app.tordelor.api.UpdatedContentMessageRequest
import app.loader.ContentResult
import app.messages.TransientMessage
import app.messages.TransientMessageHelper
import app.navtheme.SiteTheme
import app.request.RenviTroCreator
import app.resources.ResourceProvider
import app.ui.base.ContentTitle
import app.web.WebBridge
import app.web.callbacks.JsCallbackPayload
import app.web.callbacks.LoadingState
import app.webclient.PageData
import app.webclient.PageWebViewClient
import app.webclient.WebContentData
import app.webclient.WebViewNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WebViewViewModel(
    private val coroutineScope: CoroutineScope,
    private val repository: WebContentData,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<PageRefreshOptions>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val webRequestFactory: (ContentRequest) -> ContentResult,
    private val makeDownloadRequest: suspend (String) -> Unit,
    private val loadingStateFactory: (WebViewViewModel) -> LoadingState,
) : ContentTitle(
    layoutId = R.layout.web_view_view_model,
) {

    private val pageStateLive = MutableLiveData<PageWebViewClient>()
    val chromeClientLive = MutableLiveData<WebChromeClient?>()

    private val siteThemeLive = siteTheme.asLiveData()
    internal val transientMessageLive = MutableLiveData<WebBridge?>()

    private val cachedPageUpdatesLive = MutableLiveData<JsCallbackPayload?>()

    /**
     * Switches to the newest PageWebViewClient's fallbackSink; earlier clients no longer feed page
     * data.
     */
    private val pageLive = pageStateLive.switchMap { value ->
        value.fallbackSink.asLiveData()
    }

    /**
     * Missing page data maps to WebViewNavigation.Empty rather than null.
     */
    private val titleLive = pageLive.map { current: PageData? ->
        current?.webViewNavigation ?: WebViewNavigation.Empty
    }

    private val loadingLive = MutableLiveData<Boolean?>()

    val loadingState = loadingLive


    /**
     * Passes only refresh options whose requestUrl matches repository.requestUrl, read again on
     * each emission.
     */
    private val updateFlow = cachedPageUpdates.filter { (_, pageOptions) ->
        pageOptions.requestUrl == repository.requestUrl
    }

    private val updatedContentLive = ForwardingFlow(updateFlow).asLiveData()

    private val pageFlow = ForwardingFlow(updateFlow.map { (pageRefreshData) ->
        pageRefreshData.requestUrl
    }).asLiveData()

    /**
     * Holds whichever arrived last: page data or a refreshed request URL; the types differ, hence
     * Any?.
     */
    private val titleSource = MediatorLiveData<Any?>().apply {
        addSource(pageLive) {
            value = it
        }
        addSource(pageFlow) {
            value = it
        }
    }

    private val downloadChannel = MutableSharedFlow<Any?>()
    private val canGoBackLive = ForwardingFlow(downloadChannel).asLiveData()
    private val canGoBack = MutableLiveData(true)

    private val requestDownload: (String) -> Unit = { url: String ->
        coroutineScope.launch {
            makeDownloadRequest(url)
        }
    }

    fun reload() {
        // Set before the URL check, so it is not cleared here when RenviTroCreator.create returns
        // null and no request is sent.
        loadingLive.value = true
        // dismiss the update message if showing
        currentMessage?.dismiss()
        // Prefers the shown page's URL and falls back to the repository's request URL when there
        // is no page data.
        val loadedUrl = u_2.r(pageLive.value?.url) ?: repository.requestUrl
        val appUrl = RenviTroCreator.create(loadedUrl) ?: return
        val request = HttpRequestParams(loadedUrl)
        // A new loading state is built for every reload.
        val loadingConfig = loadingStateFactory.invoke(this)
        val config = ContentRequest(appUrl, request, loadingState = loadingConfig)
        webRequestFactory(config)
    }

    /**
     * Only the latest update message is tracked; a newer one replaces it here.
     */
    private var currentMessage: TransientMessage? = null

    init {
        coroutineScope.launch {
            pageLive.asFlow().collect { pageData ->
                withContext(Dispatchers.Main) {
                    handlePageData(pageData, this@WebViewViewModel)
                }
            }
        }
        coroutineScope.launch {
            updatedContentMessageRequests.collect {
                showUpdateMessage()
            }
        }
    }

    private var updateCount = 0
    private suspend fun showUpdateMessage() {
        // The action reloads, and reload dismisses the current message first.
        val action = (TransientMessageHelper.Action(resourceProvider.getString(R.string.reload)) {
            reload()
        })
        val message = resourceProvider.getString(R.string.updateScreen)
        val config = TransientMessageHelper.TransientMessageConfig(
            message,
            kind = TransientMessageHelper.Kind.Default,
            action = action,
        )
        currentMessage = transientMessageHelper.show(config)
    }

    /**
     * Equality and hashCode both depend only on repository, so instances sharing one repository
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewViewModel

        if (repository != other.repository) return false

        return true
    }

    override fun hashCode(): Int {
        return repository.hashCode()
    }


}
