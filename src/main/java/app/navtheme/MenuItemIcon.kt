package app.navtheme

/**
 * Colors of the top navigation bar, each a packed Android color Int.
 */
data class MenuItemIcon(
    @JvmField val color: Int,
    @JvmField val titleColor: Int,
)
