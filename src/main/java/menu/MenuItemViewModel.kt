package menu

/**
 * A tab of the bottom navigation. Its menu item id is its index; iconRes and selectedIconRes
 * are drawable ids (null: no icon). onReselect runs when the selected tab is clicked again.
 */
class MenuItemViewModel(
    val index: Int,
    val title: String?,
    val iconRes: Int?,
    val selectedIconRes: Int?,
    val onReselect: ((MenuItemViewModel) -> Unit)?,
) {
    val id: Int get() = index

    /**
     * Cleared while a login is in progress; a click is then consumed.
     */
    @JvmField
    var navigationEnabled: Boolean = true
}
