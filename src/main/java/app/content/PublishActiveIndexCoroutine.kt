/*
 * Pushes the state's active pipeline index to the bottom navigation's active tab id.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Publish the active index to clients
internal fun ContentInitializer.publishActiveIndex(state: PipelineState) {
  val activeIndex = state.activePipelineIndex

  // The index is read above, and the assignment runs on the Main dispatcher, possibly after this
  // returns.
  coroutineScope.launch(Dispatchers.Main) {
    contentTabBottomNavigationViewModel.bottomNavigationViewModel.activeTabId.value = activeIndex
  }
}
