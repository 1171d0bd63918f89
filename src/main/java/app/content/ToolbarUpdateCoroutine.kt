/*
 * Syncs the toolbar with the stack size, read once per run: a size above one gives a back action
 * that pops the stack, and exactly one sets the single-content flag.
 */
package app.content

import app.toolbar.BackNavigation
import app.toolbar.NoNavigation
import app.toolbar.ToolbarViewModel
import content.stack.ContentStack

class ToolbarUpdateCoroutine(
    private val toolbarViewModel: ToolbarViewModel,
    private val stack: ContentStack
) {
    suspend fun run() {
        // An empty stack yields NoNavigation and a false flag.
        toolbarViewModel.navigation.value =
            if (stack.sizeFlow.value > 1) BackNavigation { stack.applyOp(ContentStack.StackOp.PopOp) }
            else NoNavigation

        toolbarViewModel.isSingleContent.value = stack.sizeFlow.value == 1
    }
}
