/*
 * Emits the pipelines and the active index as a new PipelineState on pipelineUpdates.
 */
package app.content

import app.pipeline.ContentPipeline

internal suspend fun MultiContentManager.updateConfigs(sources: List<ContentPipeline>, index: Int) {
  pipelineUpdates.emit(PipelineState(sources, index))
}
