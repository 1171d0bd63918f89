package app.ui.observers

import app.tordelor.model.MenuLink
import app.menu.MenuTheme as NavigationMenuTheme
import request.RenviTro
import request.RenviTro as DeepLink
import request.RenviTroCreator
import app.content.ContentTitle
import welbemex.tordelor.R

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
    val appUrl: RenviTro? by lazy {
        menuLink.url?.let { url ->
            RenviTroCreator.create(url)
        }
    }
    val title: String = menuLink.title
    val link: String = menuLink.link
    val iconName: String = menuLink.iconName
}
