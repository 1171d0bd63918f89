/*
 * Coordinates content loading for a tabbed screen. It keeps the latest pipeline state and the
 * active tab's web content as eagerly started state flows, and it reloads the page on each refresh
 * request. handleContentRequest resolves the request's view model and passes the runner the
 * pipeline's renderer, a check against the current renderer, the custom view container and a
 * callback that updates the toolbar title and URL. Failures other than cancellation go to the
 * error handler. isMet doubles as a toolbar condition that clears and hides the custom view
 * container.
 */
package app.content

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import app.errors.ContentRequestErrorHandler
import app.pipeline.ContentPipeline
import app.toolbar.ToolbarViewModel
import app.ui.observers.TabbedContentViewModel
import app.ui.observers.WebViewViewModel
import app.ui.observers.WebContentViewModel
import welbemex.tordelor.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import welbemex.tordelor.activity.ActivityLifecycleMonitor

class MultiContentViewModel internal constructor(
    coroutineScope: CoroutineScope,
    pipelineState: Flow<PipelineState>,
    internal val tabbedContentViewModel: TabbedContentViewModel,
    private val toolbarProvider: () -> ToolbarViewModel?,
    private val refreshRequests: Flow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val contentRequestViewModelLookup: ContentStackLookup,
) : ToolbarCondition {

    /**
     * Adds the Main dispatcher to the given scope, so refresh collection runs on the main thread.
     */
    private val dispatcher = coroutineScope + Dispatchers.Main

    /**
     * Starts collecting at construction, so reads of value never suspend and see an empty list
     * with index -1 until upstream emits.
     */
    val pipelineState: StateFlow<PipelineState> = pipelineState.stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        PipelineState(emptyList(), -1)
    )

    /**
     * switchMap drops the previous tab's source when the active tab changes; any value that is not
     * a WebContentViewModel maps to null.
     */
    internal val contentState: StateFlow<WebViewViewModel?> = Transformations.switchMap(tabbedContentViewModel.activeViewModel) { viewModel ->
        // Only content view models carry nested content; anything else yields an empty source
        if (viewModel is ContentViewState) viewModel.content else liveData<ContentTitle> { }
    }.asFlow()
        .map { viewModel -> (viewModel as? WebContentViewModel)?.webContent }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    init {
        // Each refresh request (the connectivity message's retry) reloads the page on screen.
        dispatcher.launch { refreshRequests.collect { RefreshRequestCollector(this@MultiContentViewModel).collect(it) } }
    }

    data class PipelineViewModel(
        val pipeline: ContentPipeline,
        val contentViewModel: ContentViewState
    )

    override fun isMet(): Boolean {
        /**
         * Returns true only if there is a current activity, its container is found and it holds at
         * least one child. In that case it also empties and hides the container, so an immediate
         * second call returns false.
         */
        return activityLifecycleMonitor.currentActivity?.let { activity ->
            activity.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
        }?.let { fragmentContainer ->
            // Only a container that holds views needs clearing
            fragmentContainer.takeIf {
                it.childCount > 0
            }
        }?.apply {
            removeAllViews()
            visibility = View.GONE
        } != null
    }

    suspend fun handleContentRequest(
        contentRequest: ContentRequest,
        contentViewModel: PipelineViewModel
    ) {
        val contentPipeline = contentViewModel.pipeline
        // From here on, contentViewModel names the view state and shadows the parameter.
        val contentViewModel = contentViewModel.contentViewModel

        val contentRequestViewModel =
            contentRequestViewModelLookup.getContentViewModel(contentRequest)

        try {
            contentRequestRunner.runContentRequest(
                nativeRequest = contentRequestViewModel,
                viewState = contentViewModel,
                contentRenderer = contentPipeline.renderer,
                getCurrentlyDisplayedIframe = { renderer -> pipelineState.value.pipeline?.renderer == renderer },
                contentViewProvider = getStaticViewGroup@{
                    // Looked up on each call, so the runner gets the container of whichever
                    // activity is current then.
                    activityLifecycleMonitor.currentActivity?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
                },
                onSetTitle = updateTitle@{ newTitle ->
                    val prevToolbar = toolbarProvider() ?: return@updateTitle

                    // postValue allows the callback to run off the main thread; the URL update is
                    // switched to Main explicitly.
                    prevToolbar.displayTitle.postValue(newTitle)
                    val prevPipeline = pipelineState.value.pipeline
                    prevPipeline?.url?.let { activeUrl ->
                        withContext(Dispatchers.Main) {
                            prevToolbar.updateUrl(activeUrl)
                        }
                    }
                }
            )
        } catch (exception: Throwable) {
            // Rethrowing keeps coroutine cancellation working and stops it from being reported as
            // an error.
            if (exception is CancellationException) throw exception
            // Handling runs in the request view model's own scope, so this method returns without
            // waiting for the handler.
            contentRequestViewModel.scope.launch {
                contentRequestErrorHandler.handleError(exception, null)
            }
        }
    }
}
