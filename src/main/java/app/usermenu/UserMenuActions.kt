/*
 * Holds the primary, secondary and login callbacks plus id sets for site-picker and login links,
 * and turns menu links into content requests.
 */
package app.usermenu

import app.content.ContentRequest
import app.tordelor.api.HttpRequestParams
import app.tordelor.model.MenuLink
import request.RenviTroCreator

class UserMenuActions(
    val onPrimaryAction:(ContentRequest) -> Unit,
    val onSecondaryAction:(ContentRequest) -> Unit,
    val onLoginAction: (ContentRequest) -> Unit,
) {
    val sitePickerIds = setOf(  "__tordelor_selector_sitegroup" ,
            "__tordelor_selector_site" ,
            "__tordelor_settings" )

    val loginIds = setOf("_tordelor_login_login",
        "_tordelor_login_logout" )

    fun createPageFromLink(
        link: MenuLink,
        action: (ContentRequest) -> Unit
    ) {
        // If the link has no url, or RenviTroCreator or toUrlString yields null, the method
        // returns early and action is never called.
        val renviTro = link.url?.let { RenviTroCreator.create(it) }
                action(
                    renviTro?.toUrlString()?.let { ContentRequest(renviTro, requestParams = HttpRequestParams(it)) } ?: return
                )
    }
}
