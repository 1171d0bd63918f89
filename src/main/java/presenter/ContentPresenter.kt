package presenter

import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.content.ContentStackLookup
import app.content.ContentViewState
import app.errors.ContentRequestErrorHandler
import app.pipeline.ContentRequestPipelineCreator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Shows content over the tabs (login pages, modal content): a request gets its own stack and
 * renderer, and its pages are loaded into [presented] until the presenter is dismissed.
 */
class ContentPresenter(
    coroutineScope: CoroutineScope,
    private val pipelineCreator: ContentRequestPipelineCreator,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val contentStackLookup: ContentStackLookup,
) {
    private val scope = coroutineScope + Dispatchers.Main
    private var job: Job? = null

    private val _presented = MutableStateFlow<ContentViewState?>(null)

    /** The content shown over the tabs; null when nothing is shown. */
    val presented: StateFlow<ContentViewState?> = _presented

    fun show(contentRequest: ContentRequest) {
        dismiss()
        val pipeline = pipelineCreator.create(contentRequest.renviTro, null)
        val viewState = ContentViewState()
        _presented.value = viewState
        job = scope.launch {
            pipeline.requests.flow.collectLatest { request ->
                val nativeRequest = contentStackLookup.getContentViewModel(request)
                try {
                    contentRequestRunner.runContentRequest(
                        nativeRequest = nativeRequest,
                        viewState = viewState,
                        contentRenderer = pipeline.renderer,
                        getCurrentlyDisplayedIframe = { _presented.value === viewState },
                        contentViewProvider = { null },
                        onSetTitle = { title -> viewState.header.postValue(title) },
                    )
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    contentRequestErrorHandler.handleError(e, null)
                }
            }
        }
        pipeline.renderer.render(contentRequest)
    }

    fun isShowing(): Boolean = _presented.value != null

    fun dismiss() {
        job?.cancel()
        job = null
        _presented.value = null
    }

    fun close() = dismiss()
}
