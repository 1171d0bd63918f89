package app.dependencies

import app.content.MultiContentManager

private class ActiveIndexUpdater(private val multiContentManager: MultiContentManager) {
    operator fun invoke(activeIndex: Int) {
        // Forwards the index unchanged; no range check is done here.
        multiContentManager.updateActiveIndex(
            activeIndex
        )
    }
}
