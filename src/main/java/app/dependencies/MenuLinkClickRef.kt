package app.dependencies

import api.MenuLink
import app.usermenu.UserMenuActions

class MenuLinkClickRef(receiver: UserMenuActions) :
    m7.h_2(
        1,
        receiver,
        UserMenuActions::class.java,
        "onClickMenuLink",
        "onClickMenuLink(Lmodolabs/tordelor/api/updated/MenuLink;)V",
        0
    ), (MenuLink) -> Unit {
    override operator fun invoke(menuLink: MenuLink) {
        val receiver = this.j as UserMenuActions
        // Pick the action by which id list holds the link
        if (receiver.sitePickerIds.contains(menuLink.id)) {
            receiver.createPageFromLink(menuLink, receiver.onPrimaryAction)
        } else if (receiver.loginIds.contains(menuLink.id)) {
            receiver.createPageFromLink(menuLink, receiver.onSecondaryAction)
        } else {
            // Ids that are in neither list end up here.
            receiver.createPageFromLink(menuLink, receiver.onLoginAction)
        }
    }
}
