/*
 * Watches the view model's pipeline state and runs a pipeline update whenever the pipelines or the
 * login state hash change.
 */
package app.content

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class ObserveResultsAction(
    private val viewModel: MultiContentViewModel,
) {
    suspend fun run() {
        viewModel.pipelineState
            .distinctUntilChangedBy {
                Pair(
                    first = it.pipelines,
                    second = it.loginStateHash,
                )
            }
            .collectLatest {
                // collectLatest cancels this scope and all its children when a newer distinct
                // state arrives.
                coroutineScope {
                    UpdatePipelinesCoroutine(viewModel, it).run(this)
                }
            }
    }
}
