/*
 * Click action for a menu link that closes the menu first, then passes the link to the owner's
 * handler.
 */
package app.usermenu

import app.tordelor.model.MenuLink

class UserMenuLinkClickAction(
    private val owner: UserMenuViewModel,
    private val link: MenuLink
) : () -> Unit {
    override fun invoke() {
        owner.onClose()
        owner.onClickLink(link)
        return
    }
}
