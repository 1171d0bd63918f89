/*
 * Click handler that builds a page from a menu link, picking one of three UserMenuActions
 * callbacks.
 */
package app.dependencies

import app.tordelor.model.MenuLink
import app.usermenu.UserMenuActions

class MenuLinkClickRef(private val receiver: UserMenuActions) :
    (MenuLink) -> Unit {
    override operator fun invoke(menuLink: MenuLink) {
        // Pick the action by which id list holds the link
        if (receiver.sitePickerIds.contains(menuLink.id)) {
            // sitePickerIds is checked first, so an id present in both lists gets onPrimaryAction.
            receiver.createPageFromLink(menuLink, receiver.onPrimaryAction)
        } else if (receiver.loginIds.contains(menuLink.id)) {
            receiver.createPageFromLink(menuLink, receiver.onSecondaryAction)
        } else {
            // An id found in neither list lands here.
            receiver.createPageFromLink(menuLink, receiver.onLoginAction)
        }
    }
}
