package app.content

class ContentInitializerCoroutine(
    private val initializer: ToolbarViewModel,
    private val flowSource: MenuItemViewModel
) {
    suspend fun run() {
        // Replaces the whole menu with this single item.
        initializer.menuItemState.value = listOf(flowSource)
    }
}
