package app.navtheme

/**
 * Theme of the site as the main screen reads it: color is the content background, menuItemIcon
 * the top navigation bar and bottomTabBarTheme the bottom tabs.
 */
data class SiteTheme(
    val name: String?,
    @JvmField val color: Int,
    val menuItemIcon: MenuItemIcon?,
    val bottomTabBarTheme: BottomTabBarTheme?,
)
