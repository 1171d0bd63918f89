package app.content

import app.tordelor.api.HttpRequestParams

import app.pipeline.ContentPipeline
import app.pipeline.ContentRequestPipelineCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Keeps one content pipeline per tab and routes content requests to them.
 */
class MultiContentManager(
    coroutineScope: CoroutineScope,
    internal val pipelineCreator: ContentRequestPipelineCreator,
) : ToolbarCondition {

    internal val pipelineLimit = 5

    /**
     * Coroutines launched here run on the main thread.
     */
    internal val scope = coroutineScope + Dispatchers.Main
    internal val pipelineUpdates = MutableSharedFlow<PipelineState>()
    private val sharedUpdates = pipelineUpdates.asSharedFlow()
    /**
     * Collecting starts at once, so emits are received from construction on; until the first
     * emission there are no pipelines and the active index is -1.
     */
    internal val state: StateFlow<PipelineState> = pipelineUpdates.stateIn(
        coroutineScope,
        SharingStarted.Eagerly,
        PipelineState(emptyList(), -1),
    )

    /**
     * Makes the pipeline at [index] the active one, or, if it already is, optionally
     * requests its current page again.
     */
    suspend fun selectPipeline(index: Int, dispatch: Boolean, forceNetwork: Boolean) {
        val snapshot = state.value
        val pipelines = snapshot.pipelines
        val activeIndex = snapshot.activePipelineIndex
        // No pipeline is active when the index is -1 or out of range, and the call then does
        // nothing.
        val pipelineNullable = pipelines.getOrNull(activeIndex)
        pipelineNullable?.apply {
            if (index != activeIndex) {
                // Only the active index changes; the pipeline list and login-state hash carry
                // over.
                pipelineUpdates.emit(PipelineState(pipelines, index, snapshot.loginStateHash))
            } else if (dispatch) {
                // Selecting the tab that is already active re-requests its current page instead of
                // switching.
                dispatchRequest(this, forceNetwork)
            }
        }
    }

    override fun isMet(): Boolean {
        val snapshot = state.value
        val pipelines = snapshot.pipelines
        val index = snapshot.activePipelineIndex
        val pipeline = pipelines.getOrNull(index)
        val hasContent = pipeline?.navigationStack?.hasContent() == true
        // An empty tab other than the first, including the start state with index -1, runs
        // InitialTabSelector and counts as met.
        return if (!hasContent && index != 0) {
            InitialTabSelector(this, pipelines)()
            true
        } else {
            hasContent
        }
    }

    /**
     * Sends a content request to the active pipeline.
     */
    fun addContentRequest(contentRequest: ContentRequest) {
        scope.launch {
            // The active index is read once pipelines exist, not at call time.
            val localState = state.first { it.pipelines.isNotEmpty() }
            localState.pipelines.getOrNull(localState.activePipelineIndex)?.renderer?.render(contentRequest)
        }
    }

    internal fun dispatchRequest(pipeline: ContentPipeline, forceNetwork: Boolean) {
        // A stack holding exactly one entry is refreshed only when forceNetwork is set.
        val isFirst = pipeline.navigationStack.sizeFlow.value == 1
        if (!isFirst || forceNetwork) {
            // Nothing is rendered when the stack has no current request; when one is rendered,
            // the refresh always bypasses the cache.
            pipeline.navigationStack.updates.value?.currentContentRequest?.let { current ->
                pipeline.renderer.render(
                    current.copy(
                        requestParams = current.requestParams.copy(isForceNetwork = true),
                        contentStackManipulation = ContentRequestType.Refresh,
                    )
                )
            }
        }
    }

    /**
     * Sends a content request to the pipeline at [index] once pipelines exist, optionally
     * waiting until its navigation stack is not empty.
     */
    fun addContentRequestToPipeline(index: Int, contentRequest: ContentRequest, waitForSize: Boolean) {
        scope.launch {
            // Suspends until pipelines exist, so requests made earlier are held rather than
            // dropped.
            val localState = state.first { it.pipelines.isNotEmpty() }
            // An index with no pipeline drops the request.
            val pipeline = localState.pipelines.getOrNull(index) ?: return@launch
            if (waitForSize) {
                // Suspends until the navigation stack has at least one entry.
                pipeline.navigationStack.sizeFlow.first { it > 0 }
            }
            pipeline.renderer.render(contentRequest)
        }
    }

    /**
     * Fire-and-forget switch that re-requests the page if the tab is already active, without
     * forcing the network.
     */
    fun launchPipelineSwitch(index: Int) {
        scope.launch {
            selectPipeline(index, true, false)
        }
    }
}
