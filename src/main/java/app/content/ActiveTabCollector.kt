/*
 * Reacts to tab reset events: the active web content resets itself when it is away from its root;
 * otherwise the event's tab index is made active.
 */
package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal suspend fun ActiveTabCollector(initializer: ContentInitializer) {
    // Null events are dropped, and collectLatest only cancels this block, not the jobs it launches
    // in other scopes.
    initializer.contentTabBottomNavigationViewModel.resetTabEvents.asFlow().filterNotNull()
        .collectLatest { tabEvent ->
            val webViewViewModel = initializer.multiContentViewModel.contentState.value

            // The active web content handles the event itself when it is not at its root;
            // otherwise the tab index becomes the active one.
            val handled =
                if (webViewViewModel != null && webViewViewModel.isAtRootLive.value == false) {
                    webViewViewModel.coroutineScope.launch {
                        webViewViewModel.resetTab()
                    }
                    true
                } else {
                    false
                }

            if (!handled) {
                val multiContentManager = initializer.multi
                val tabIndex = tabEvent.tabIndex
                multiContentManager.scope.launch {
                    multiContentManager.updateActiveIndex(
                        tabIndex,
                        true,
                    )
                }
            }
        }
}
