package app.content

/**
 * The condition for hiding the toolbar.
 */
class HideToolbarCondition: suspend (Boolean, Int, Int) -> Boolean {
    override suspend fun invoke(toolbarHidden: Boolean, stackSize: Int, tabCount: Int): Boolean {
        // True only when the toolbar is shown, the stack holds one entry and there is one tab.
        return !toolbarHidden && stackSize == 1 && tabCount == 1
    }

}
