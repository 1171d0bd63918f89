/*
 * Turns a flow of pipeline states into a flow of their active pipeline index, emitting one integer
 * for each state collected.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class CountMappingFlow(
    private val source: Flow<PipelineState>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { state -> collector.emit(state.activePipelineIndex) }
    }
}
