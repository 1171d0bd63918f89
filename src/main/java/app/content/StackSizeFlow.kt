/*
 * Maps each PipelineState from the upstream flow to the size of its pipelines, with one emission
 * per upstream value.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of the number of pipelines in each [PipelineState].
 */
class StackSizeFlow(private val upstream: Flow<PipelineState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(StackSizeCollector(collector))
    }

    class StackSizeCollector(private val collector: FlowCollector<Int>) : FlowCollector<PipelineState> {
        override suspend fun emit(value: PipelineState) {
            // Equal sizes from successive states are emitted again, with no deduplication.
            collector.emit(value.pipelines.size)
        }
    }
}
