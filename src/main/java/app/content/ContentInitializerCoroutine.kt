package app.content

import app.toolbar.MenuItemViewModel
import app.toolbar.ToolbarViewModel

class ContentInitializerCoroutine(
    private val initializer: ToolbarViewModel,
    private val flowSource: MenuItemViewModel
) {
    suspend fun run() {
        // Replaces the whole menu with this single item.
        initializer.menuItemViewModels.value = listOf(flowSource)
    }
}
