package app.content

import app.toolbar.BackNavigation
import app.toolbar.NoNavigation
import app.toolbar.ToolbarViewModel
import content.stack.ContentStack

class ToolbarUpdateCoroutine(
    private val initializer: ToolbarViewModel,
    private val toolbarState: ContentStack
) {
    suspend fun run() {
        // Back navigation only when more than one entry is stacked. Sizes are read once, so later
        // changes need another run.
        initializer.navigation.value =
            if (toolbarState.sizeFlow.value > 1) BackNavigation { toolbarState.applyOp(ContentStack.StackOp.PopOp) }
            else NoNavigation

        // An empty stack is neither single nor navigable.
        initializer.isSingleContent.value = toolbarState.sizeFlow.value == 1
    }
}
