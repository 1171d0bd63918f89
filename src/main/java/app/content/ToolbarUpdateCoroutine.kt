package app.content

import content.stack.ContentStack

class ToolbarUpdateCoroutine(
    private val initializer: ToolbarViewModel,
    private val toolbarState: ContentStack
) {
    suspend fun run() {
        // Back navigation only when more than one entry is stacked. Sizes are read once, so later
        // changes need another run.
        initializer.navigation.value =
            if (toolbarState.sizeFlow.value > 1) BackNavigation { toolbarState.pop() }
            else NoNavigation

        // An empty stack is neither single nor navigable.
        initializer.isSingleContent.value = toolbarState.sizeFlow.value == 1
    }
}
