package app.toolbar

/**
 * An item of the toolbar menu. A remote icon (imageUrl) shows resourceId until it has loaded.
 */
class MenuItemViewModel(
    val title: String?,
    val icon: Icon,
    val onClick: () -> Unit,
    val showAsAction: ShowAsAction = ShowAsAction.Always,
) {
    class Icon(
        val resourceId: Int,
        val imageUrl: String? = null,
    )

    enum class ShowAsAction { Always, IfRoom, Never }
}
