/*
 * A function object that returns a state's pipeline list unchanged.
 */
package app.content

import app.pipeline.ContentPipeline

private object PipelineListExtractor : (PipelineState) -> List<ContentPipeline> {
    override fun invoke(state: PipelineState): List<ContentPipeline> = state.pipelines
}
