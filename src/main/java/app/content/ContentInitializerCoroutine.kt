/*
 * Replaces the toolbar's menu items with a one-element list holding only the given menu item.
 */
package app.content

import app.toolbar.MenuItemViewModel
import app.toolbar.ToolbarViewModel

class ContentInitializerCoroutine(
    private val toolbarViewModel: ToolbarViewModel,
    private val menuItem: MenuItemViewModel
) {
    suspend fun run() {
        toolbarViewModel.menuItemViewModels.value = listOf(menuItem)
    }
}
