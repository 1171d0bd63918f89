/*
 * Selects pipeline 0, then re-dispatches each pipeline except whichever is active after that.
 */
package app.content


internal suspend fun MultiContentManager.refreshAllToRootContent() {
  selectPipeline(0, true, true)

  state.value.pipelines.forEachIndexed { index, pipeline ->
    if (index != state.value.activePipelineIndex) dispatchRequest(pipeline, true)
  }
}
