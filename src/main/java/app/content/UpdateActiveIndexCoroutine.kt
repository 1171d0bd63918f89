package app.content

import app.content.MultiContentManager as Multi

/**
 * Selects the pipeline at index; the third selectPipeline argument is always false here.
 */
internal suspend fun Multi.updateActiveIndex(index: Int, refresh: Boolean) {
  selectPipeline(index, refresh, false)
}
