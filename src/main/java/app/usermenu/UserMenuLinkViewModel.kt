/*
 * Link row of the user menu that exposes the link's title, subtitle, badge and image address for
 * the link layout.
 */
package app.usermenu

import app.resourceids.LayoutResources

import app.content.ContentTitle
import app.tordelor.model.MenuLink
import app.navtheme.UserInfo
import request.RenviTroCreator
import welbemex.tordelor.R

class UserMenuLinkViewModel(
    menuLink: MenuLink,
    val userInfo: UserInfo,
    val onClick: () -> Unit
) : ContentTitle(LayoutResources.user_menu_section_link_view_model) {
    val title = menuLink.title
    val subtitle = menuLink.subtitle
    /**
     * Null when there is no image url or when RenviTroCreator cannot create one from it.
     */
    val linkUrl = menuLink.imageUrl?.let {
        RenviTroCreator.create(it)?.toUrlString()
    }

    val badge = menuLink.badge
}
