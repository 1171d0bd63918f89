package app.content

import app.pipeline.ContentPipeline

/**
 * An immutable snapshot; loginStateHash is null unless it is supplied.
 */
data class PipelineState(
    val pipelines: List<ContentPipeline>,
    val activePipelineIndex: Int,
    val loginStateHash: String? = null,
)

/** The active pipeline; null while there is none. */
val PipelineState.pipeline: ContentPipeline? get() = pipelines.getOrNull(activePipelineIndex)
