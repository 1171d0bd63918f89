/*
 * Turns an HTTP response into a web content view model and publishes it as the active content. The
 * response is parsed off the main thread. A WebViewViewModel is then built and given its page
 * client, chrome client and script bridge, and the client and bridge both share the pipeline's
 * content opener. The view model starts observing in its own scope, is wrapped in a
 * WebContentViewModel, is stored on the native request and is finally set on the active live data.
 */
package app.content

import android.view.ViewGroup
import app.render.ContentRenderer
import app.ui.observers.WebViewViewModel
import app.ui.observers.BridgeCreator
import app.ui.observers.ItemClickHandler
import app.ui.observers.ItemSelectionHandler
import app.ui.observers.NavigationParentUpdater
import app.ui.observers.ViewContainerUpdater
import app.web.WebBridge
import app.webclient.TordelorContentWebChromeClient
import app.webclient.PageWebViewClient
import app.webclient.WebContentData
import app.ui.observers.WebContentViewModel
import content.stack.NativeContentRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response as HttpResponse

internal class ContentRequestCoroutine(
    private val viewState: ContentViewState,
    private val runner: ContentRequestRunner,
    private val response: HttpResponse,
    private val nativeContentRequest: NativeContentRequest,
    private val pipeline: ContentRenderer,
    private val request: ContentRequest,
    private val isActivePipeline: (ContentRenderer) -> Boolean,
    private val updateToolbar: suspend (String) -> Unit,
    private val getFullScreenViewContainer: () -> ViewGroup?,
) {

    suspend fun invoke() {
        val activeLiveData = viewState.activeLiveData
        val creator = runner.webContentViewModelCreator

        // Parsing runs on Dispatchers.Default, and invoke resumes on the caller's dispatcher
        // afterwards.
        val webContentData = withContext(Dispatchers.Default) {
            WebContentData.from(response)
        }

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
            creator.download,
        )

        webViewViewModel.webViewClient.value = PageWebViewClient(
            pipeline.contentOpener,
            BridgeCreator(
                creator,
                nativeContentRequest.scope,
                webViewViewModel,
            ),
            ItemClickHandler(creator, pipeline),
            NavigationParentUpdater(pipeline),
        )

        // The chrome client runs in the view model's own scope, unlike the bridge creator, which
        // gets the native request's scope.
        webViewViewModel.webChromeClient.value = TordelorContentWebChromeClient(
            webViewViewModel.coroutineScope,
            creator.resourceProvider,
            creator.activityLifecycleMonitor,
            creator.activityResults,
            ViewContainerUpdater(
                creator,
                getFullScreenViewContainer,
            ),
        )

        webViewViewModel.javaScriptPostIntercept.value = WebBridge(
            pipeline.contentOpener
        )

        // Launched rather than awaited, so observing runs for the lifetime of the view model's
        // scope and invoke does not wait for it.
        webViewViewModel.coroutineScope.launch {
            webViewViewModel.observe(
                isActivePipeline,
                pipeline,
                updateToolbar,
            )
        }

        val webContentViewModel = WebContentViewModel(
            webViewViewModel,
            request.renviTro,
        )

        // Carry the selection index over from the previous content view model.
        nativeContentRequest.contentViewModel?.transientMessageSelectionIndex?.let {
            webContentViewModel.transientMessageSelectionIndex = it
        }

        // This must come after the previous view model is read above, because this assignment
        // replaces it.
        nativeContentRequest.contentViewModel = webContentViewModel

        // Published last, so observers only ever receive content whose clients and bridge are
        // already attached.
        activeLiveData.value = webContentViewModel
    }
}
