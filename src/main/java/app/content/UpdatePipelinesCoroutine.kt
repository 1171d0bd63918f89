/*
 * Builds one view model with fresh view state per pipeline, starts content loading in the given
 * scope, then publishes the tabs on the main thread without waiting for that loading. Each
 * pipeline's first request is loaded once, and later requests are collected with collectLatest,
 * which cancels an in-flight load when a newer request arrives.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdatePipelinesCoroutine(
    private val multiContentViewModel: MultiContentViewModel,
    private val pipelineState: PipelineState
) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        val pipelineItems = pipelineState.pipelines.map { pipeline ->
            MultiContentViewModel.PipelineViewModel(pipeline, ContentViewState())
        }

        scope.launch {
            // The first pipeline is loaded before the requests of the others are read.
            val firstLoads = pipelineItems.mapIndexed { index, vm ->
                val req = vm.pipeline.requests.flow.first()
                val load = async {
                    multiContentViewModel.handleContentRequest(req, vm)
                }
                // Only index 0 is awaited, so the other pipelines' first requests are read after
                // it finishes, and their loads then run concurrently.
                if (index == 0) {
                    load.await()
                }
                req to load
            }

            pipelineItems.forEachIndexed { index, vm ->
                val flow = vm.pipeline.requests.flow
                // dropWhile skips only leading values equal to this request, so the same request
                // arriving again after a different one still reloads.
                val initialRequest = firstLoads[index].first
                launch {
                    // Skip the request that was already handled by the first load.
                    flow.dropWhile { it == initialRequest }.collectLatest { req ->
                        multiContentViewModel.handleContentRequest(req, vm)
                    }
                }
            }

            // Waits for all first loads, while the collectors launched above keep running as
            // children of this coroutine.
            firstLoads.map { it.second }.awaitAll()
        }

        // LiveData values are set on the main thread.
        withContext(Dispatchers.Main) {
        with(multiContentViewModel.tabbedContentViewModel) {
            tabs.value = pipelineItems.map {
                it.contentViewModel
            }
            // Index 0 is written first and then replaced by the active pipeline index, so
            // observers may see both values.
            selectedTabIndex.value = 0
            selectedTabIndex.value = pipelineState.activePipelineIndex
        }
        }
    }
}
