/*
 * Backs a web-view content screen by keeping the WebViewClient and chrome client in LiveData and
 * turning the newest client's page data into navigation and refresh state. Page data flows from
 * webViewClient through switchMap into pageLive, which feeds isAtRootLive and titleSource, and a
 * collector started in init clears isRefreshing on every emission. Refresh options from
 * cachedPageUpdates are kept only when they match repository.requestUrl. Requests from
 * updatedContentMessageRequests show a transient message whose action calls reload, which
 * dismisses that message and sets isRefreshing until new page data arrives.
 */
package app.ui.observers

import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.content.ContentRequest
import app.flow.ForwardingFlow
import app.tordelor.api.HttpRequestParams
import app.tordelor.api.PageRefreshOptions
import app.tordelor.api.UpdatedContentMessageRequest
import result.RequestResult as ContentResult
import app.messages.TransientMessage
import app.messages.TransientMessageHelper
import app.navtheme.SiteTheme
import request.RenviTroCreator
import app.resources.ResourceProvider
import app.content.ContentTitle
import app.links.Event
import app.web.WebBridge
import app.bridge.JsCallbackPayload
import app.webclient.PageData
import app.webclient.PageWebViewClient
import app.webclient.WebContentData
import app.webclient.WebViewNavigation
import app.render.ContentRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welbemex.tordelor.R

class WebViewViewModel(
    val coroutineScope: CoroutineScope,
    @JvmField val repository: WebContentData,
    siteTheme: Flow<SiteTheme>,
    cachedPageUpdates: Flow<PageRefreshOptions>,
    private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    private val resourceProvider: ResourceProvider,
    private val transientMessageHelper: TransientMessageHelper,
    private val webRequestFactory: (ContentRequest) -> ContentResult,
    private val makeDownloadRequest: suspend (String) -> Unit,
) : ContentTitle(
    layoutId = R.layout.web_view_view_model,
) {

    @JvmField
    val webViewClient = MutableLiveData<PageWebViewClient>()
    @JvmField
    val webChromeClient = MutableLiveData<WebChromeClient?>()

    @JvmField
    val siteTheme = siteTheme.asLiveData()
    @JvmField
    val javaScriptPostIntercept = MutableLiveData<WebBridge?>()

    @JvmField
    val javaScriptCallbackPayload = MutableLiveData<JsCallbackPayload?>()

    /**
     * Switches to the newest PageWebViewClient's dataFlow; earlier clients no longer feed page
     * data.
     */
    private val pageLive = webViewClient.switchMap { value ->
        value.dataFlow.asLiveData()
    }

    /**
     * Missing page data maps to WebViewNavigation.Empty, so isAtRootLive still gets a value when
     * the client emits null.
     */
    private val titleLive = pageLive.map { current: PageData? ->
        current?.webViewNavigation ?: WebViewNavigation.Empty
    }

    /**
     * False while the web view can go back, that is when it has left the page it was opened
     * with.
     */
    val isAtRootLive: LiveData<Boolean> = titleLive.map { navigation -> !navigation.canGoBack() }

    @JvmField
    val isRefreshing = MutableLiveData<Boolean?>()

    /**
     * Refers to the same MutableLiveData object as isRefreshing, so a write through either name is
     * seen through both.
     */
    val loadingState = isRefreshing


    /**
     * Passes only refresh options whose data baseUrl matches repository.requestUrl, read again on
     * each emission.
     */
    private val updateFlow = cachedPageUpdates.filter { (_, pageOptions) ->
        pageOptions.baseUrl == repository.requestUrl
    }

    /**
     * Emits each matching refresh option wrapped as an Event, built by ForwardingFlow on the
     * filtered flow.
     */
    @JvmField
    val cachedPageUpdates: LiveData<Event<PageRefreshOptions>> = ForwardingFlow(updateFlow).asLiveData()

    /**
     * Keeps only the baseUrl string of each matching refresh option.
     */
    private val pageFlow = ForwardingFlow(updateFlow.map { (_, pageRefreshData) ->
        pageRefreshData.baseUrl
    }).asLiveData()

    /**
     * Takes the latest value from either source, so its value may be a PageData or a baseUrl
     * string, hence the type Any?.
     */
    private val titleSource = MediatorLiveData<Any?>().apply {
        addSource(pageLive) {
            value = it
        }
        addSource(pageFlow) {
            value = it
        }
    }

    private val downloadChannel = MutableSharedFlow<Unit>()
    @JvmField
    val scrollToTopEvent: LiveData<Event<Unit>> = ForwardingFlow(downloadChannel).asLiveData()
    @JvmField
    val canGoBack = MutableLiveData(true)

    /**
     * Returns at once, because the download request runs as a new coroutine in coroutineScope and
     * follows that scope's lifetime.
     */
    @JvmField
    val urlHandler: (String) -> Unit = { url: String ->
        coroutineScope.launch {
            makeDownloadRequest(url)
        }
    }

    fun reload() {
        // Set before the URL check, so it is not cleared here when RenviTroCreator.create returns
        // null and no request is sent.
        isRefreshing.value = true
        // dismiss the update message if showing
        currentMessage?.dismiss()
        // With no page data yet, or a url of "" or only spaces, the request falls back to
        // repository.requestUrl.
        val loadedUrl = pageLive.value?.url?.takeUnless { it.isBlank() } ?: repository.requestUrl
        val appUrl = RenviTroCreator.create(loadedUrl) ?: return
        val request = HttpRequestParams(loadedUrl)
        val config = ContentRequest(appUrl, request)
        // The returned ContentResult is not used here; the new page's data later clears
        // isRefreshing through handlePageData.
        webRequestFactory(config)
    }

    /**
     * Loads the page this content was opened with again, as its tab's root.
     */
    suspend fun resetTab() {
        // The URL is checked before switching threads, so when it yields null nothing changes and
        // isRefreshing keeps its value.
        val appUrl = RenviTroCreator.create(repository.requestUrl) ?: return
        // LiveData.value may only be set on the main thread.
        withContext(Dispatchers.Main) {
            isRefreshing.value = true
            webRequestFactory(ContentRequest(appUrl, HttpRequestParams(repository.requestUrl)))
        }
    }

    /**
     * Holds only the most recent message from showUpdateMessage, and reload dismisses only that
     * one.
     */
    private var currentMessage: TransientMessage? = null

    init {
        coroutineScope.launch {
            // Every emission, including null page data, stops the refresh indicator; the switch to
            // Main is needed because handlePageData sets a LiveData value.
            pageLive.asFlow().collect { pageData ->
                withContext(Dispatchers.Main) {
                    handlePageData(pageData, this@WebViewViewModel)
                }
            }
        }
        coroutineScope.launch {
            // Each request shows a new message and replaces the stored currentMessage.
            updatedContentMessageRequests.collect {
                showUpdateMessage()
            }
        }
    }

    /**
     * While this runs, the active tab's toolbar shows the title of the page on screen.
     */
    suspend fun observe(
        isActivePipeline: (ContentRenderer) -> Boolean,
        pipeline: ContentRenderer,
        updateToolbar: suspend (String) -> Unit,
    ) {
        // Returns at once if no client is set, and it follows only the client current at the call,
        // not later ones, unlike pageLive; collect suspends until that flow ends.
        webViewClient.value?.dataFlow?.collect { pageData ->
            val title = pageData?.title
            // Null titles are skipped, and the toolbar changes only while the pipeline is the
            // active one.
            if (title != null && isActivePipeline(pipeline)) {
                updateToolbar(title)
            }
        }
    }

    @JvmField
    var scrollPosition = 0
    private suspend fun showUpdateMessage() {
        val action = (TransientMessageHelper.Action(resourceProvider.getString(R.string.reload)) {
            reload()
        })
        val message = resourceProvider.getString(R.string.updateScreen)
        val config = TransientMessageHelper.TransientMessageConfig(
            message,
            kind = TransientMessageHelper.Kind.Default,
            action = action,
        )
        // Stored so that reload can dismiss it.
        currentMessage = transientMessageHelper.show(config)
    }

    /**
     * Equality and hashCode rest only on repository, so two instances over the same WebContentData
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

/**
 * New page data means the page has loaded, so the pull-to-refresh indicator stops.
 */
private fun handlePageData(pageData: PageData?, viewModel: WebViewViewModel) {
    // Called on the main thread from the collector started in init.
    viewModel.isRefreshing.value = false
}
