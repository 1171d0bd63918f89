package app.ui.observers

import androidx.biometric.u_2
import app.R
import app.navtheme.NavigationMenuTheme
import app.ui.base.ContentTitle

internal class NavigationMenuSectionHeaderViewModel(
    title: String,
    val theme: NavigationMenuTheme,
) : ContentTitle(
    layoutId = R.layout.navigation_menu_section_header_view_model,
) {
    /**
     * Holds u_2.r of the title, so it is nullable unlike the argument.
     */
    val title: String? = u_2.r(title)
}
