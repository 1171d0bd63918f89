package app.content

/**
 * An immutable snapshot; loginStateHash is null unless it is supplied.
 */
data class PipelineState(
    val pipelines: List<ContentPipeline>,
    val activePipelineIndex: Int,
    val loginStateHash: String? = null,
)
