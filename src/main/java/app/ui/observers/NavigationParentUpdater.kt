package app.ui.observers

import app.render.ContentRenderer
import content.stack.ContentStack

/**
 * A POST that names its navigation parent cuts the stack back to that parent.
 */
class NavigationParentUpdater(private val pipeline: ContentRenderer) : (String?) -> Unit {
    override fun invoke(navigationParent: String?) {
        val current = pipeline.contentStack.updates.value?.currentContentRequest
        if (navigationParent != null && current != null) {
            pipeline.contentStack.applyOp(ContentStack.StackOp.UpdateNavigationParent(current, navigationParent))
        }
    }
}
