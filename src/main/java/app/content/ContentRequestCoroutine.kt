package app.content

import android.view.ViewGroup
import app.ui.observers.ContentViewState
import app.ui.observers.WebContentViewModel
import app.ui.observers.WebViewScrollToTopAction
import app.ui.observers.WebViewViewModel
import app.ui.observers.BridgeCreator
import app.ui.observers.ItemClickHandler
import app.ui.observers.ItemSelectionHandler
import app.ui.observers.NavigationParentUpdater
import app.ui.observers.SiteThemeFlow
import app.ui.observers.ViewContainerUpdater
import app.ui.observers.WebBridgeInitializer
import app.web.WebBridge
import app.webclient.TordelorContentWebChromeClient
import app.webclient.PageWebViewClient
import app.webclient.WebContentData
import app.web.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds the web view model for one HTTP response, wires its clients and bridge, then publishes it
 * as the active content.
 */
private class ContentRequestCoroutine(
    private val viewState: ContentViewState,
    private val runner: ContentRequestRunner,
    private val response: HttpResponse,
    private val nativeContentRequest: NativeContentRequest,
    private val pipeline: ContentRenderer,
    private val request: ContentRequest,
    private val isActivePipeline: (ContentRenderer) -> Boolean,
    private val updateToolbar: suspend (String?) -> Unit,
    private val getFullScreenViewContainer: () -> ViewGroup?,
) {

    suspend fun invoke() {
        val activeLiveData = viewState.activeLiveData
        val creator = runner.webContentViewModelCreator

        // The response is parsed on Dispatchers.Default, so the caller's thread is not blocked by
        // it.
        val webContentData = withContext(Dispatchers.Default) {
            WebContentData.from(response)
        }

        val scrollToTopAction = WebViewScrollToTopAction(SiteThemeFlow(creator.siteTheme))

        // Create our WebViewViewModel
        val webViewViewModel = WebViewViewModel(
            nativeContentRequest.scope,
            webContentData,
            creator.siteTheme,
            creator.pageRefreshOptions,
            creator.updatedContentMessageRequests,
            creator.resourceProvider,
            creator.transientMessageHelper,
            ItemSelectionHandler(
                creator,
                pipeline,
            ),
            creator.updateToolbar,
            WebBridgeInitializer(
                creator,
                nativeContentRequest.scope,
            ),
        )

        // This runs in the app scope, so it keeps going when the request scope is cancelled.
        creator.appScope.launch {
            creator.observeScrollToTop(scrollToTopAction, webViewViewModel)
        }

        webViewViewModel.pageStateLive.value = PageWebViewClient(
            pipeline.contentOpener,
            BridgeCreator(
                creator,
                nativeContentRequest.scope,
                webViewViewModel,
            ),
            ItemClickHandler(creator, pipeline),
            NavigationParentUpdater(pipeline),
        )

        webViewViewModel.chromeClientLive.value = TordelorContentWebChromeClient(
            webViewViewModel.coroutineScope,
            creator.resourceProvider,
            creator.activityLifecycleMonitor,
            creator.activityResults,
            ViewContainerUpdater(
                creator,
                getFullScreenViewContainer,
            ),
        )

        // The page and chrome clients and the bridge are set before observe is launched below, so
        // it starts with them in place.
        webViewViewModel.transientMessageLive.value = WebBridge(
            pipeline.contentOpener
        )

        webViewViewModel.coroutineScope.launch {
            webViewViewModel.observe(
                isActivePipeline,
                pipeline,
                updateToolbar,
                scrollToTopAction,
            )
        }

        val webContentViewModel = WebContentViewModel(
            webViewViewModel,
            scrollToTopAction,
            request.renviTro,
        )

        // Carry the selection index over from the previous content view model.
        nativeContentRequest.contentViewModel?.parent?.transientMessageSelectionIndex?.let {
            // A null previous model or index leaves the new model's own value.
            webContentViewModel.parent.transientMessageSelectionIndex = it
        }

        // This is stored before being published, so the next request sees it as the previous
        // model.
        nativeContentRequest.contentViewModel = webContentViewModel

        // This is published last, so observers never see a model whose clients are not yet set.
        activeLiveData.value = webContentViewModel
    }
}
