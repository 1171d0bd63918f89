package app.menu

import app.navtheme.CommonMenuTheme

/**
 * Theme of the navigation menu.
 */
data class MenuTheme(
    val common: CommonMenuTheme,
)
