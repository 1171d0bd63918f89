/*
 * Forwards each new active tab id to launchPipelineSwitch on multi; null ids are dropped, and an
 * id equal to the previous one is skipped, so a repeat causes no switch.
 */
package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ActiveTabIdCollector(initializer: ContentInitializer) {
    initializer.contentTabBottomNavigationViewModel.bottomNavigationViewModel.activeTabId.asFlow().filterNotNull().distinctUntilChanged()
        .collectLatest { index: Int ->
            initializer.multi.launchPipelineSwitch(
                index,
            )
        }
}
