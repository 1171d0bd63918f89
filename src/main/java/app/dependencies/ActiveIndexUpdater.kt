/*
 * Switches the content manager's pipeline to the given active index.
 */
package app.dependencies

import app.content.MultiContentManager

internal class ActiveIndexUpdater(private val multiContentManager: MultiContentManager) {
    operator fun invoke(activeIndex: Int) {
        multiContentManager.launchPipelineSwitch(
            activeIndex
        )
    }
}
