/*
 * Selects a pipeline by index, passing refresh and a false third argument.
 */
package app.content


internal suspend fun MultiContentManager.updateActiveIndex(index: Int, refresh: Boolean) {
  selectPipeline(index, refresh, false)
}
