/*
 * Selects the active pipeline index from a given pipeline state.
 */
package app.content

internal object ConfigListSelector : (PipelineState) -> Int {
  override operator fun invoke(state: PipelineState) = state.activePipelineIndex
}
