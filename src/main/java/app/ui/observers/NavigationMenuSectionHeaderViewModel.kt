package app.ui.observers

import app.menu.MenuTheme as NavigationMenuTheme
import app.content.ContentTitle
import welbemex.tordelor.R

internal class NavigationMenuSectionHeaderViewModel(
    title: String,
    val theme: NavigationMenuTheme,
) : ContentTitle(
    layoutId = R.layout.navigation_menu_section_header_view_model,
) {
    /**
     * Holds the title, or null when it is blank, so it is nullable unlike the argument.
     */
    val title: String? = title.takeUnless { it.isBlank() }
}
