package app.ui.observers

import app.R
import app.navigation.MenuLink
import app.navtheme.NavigationMenuTheme
import request.DeepLink
import request.RenviTro
import app.request.RenviTroCreator
import app.ui.base.ContentTitle

internal class MenuLinkViewModel(
    val menuLink: MenuLink,
    val theme: NavigationMenuTheme,
    val onClick: (DeepLink) -> Unit,
) : ContentTitle(
    layoutId = R.layout.navigation_menu_link_view_model,
) {
    /**
     * Built once on first access; null when the link has no url or RenviTroCreator.create yields
     * null.
     */
    private val appUrl: RenviTro? by lazy {
        menuLink.url?.let { url ->
            RenviTroCreator.create(url)
        }
    }
    val title: String = menuLink.title
    val link: String = menuLink.link
    val iconName: String = menuLink.iconName
}
