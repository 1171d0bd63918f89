package api

import app.menu.Menu
import app.site.AppState
import app.site.model.SiteContent
import app.tordelor.model.MenuLink
import app.tordelor.model.UserLink
import app.tordelor.model.UserMenuApiResponse
import app.tordelor.model.UserState
import menu.UserMenuState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the site API's answers meet the content screens: the latest site content (null until the
 * site has answered, or after it is reset) and the unread message count for the messaging tab.
 * As a site update listener it hands on the menus the navigation and menus APIs parse.
 */
class ApiSequencer : AppState.SiteUpdateListener {
    val requests = MutableStateFlow<SiteContent?>(null)

    val messagingSource = MutableStateFlow<Int?>(null)

    /** The user menu API's answer, the signed-in user's entries and the menu's state. */
    val userMenuResponses = MutableStateFlow<UserMenuApiResponse?>(null)

    val userStates = MutableStateFlow<UserState?>(null)

    val menuState = MutableStateFlow<UserMenuState?>(null)

    /** The navigation menu (the drawer). */
    val navigationMenus = MutableStateFlow<Menu?>(null)

    override fun navigationMenuUpdate(menu: Menu) {
        navigationMenus.value = menu
    }

    override fun userMenuUpdate(menu: Menu) {
        val sections = menu.sections.map { section ->
            UserMenuApiResponse.Section(section.title, section.items.map { MenuLink(title = it.title.orEmpty(), url = it.tag?.toUrlString()) })
        }
        menuState.value = UserMenuState(menu.title, false, UserMenuState.Theme(AppState.getTheme().navbarBackgroundColor))
        userStates.value = UserState(sections.flatMap { it.links }, menu.campus?.let { UserLink(it.text, it.url) })
        userMenuResponses.value = UserMenuApiResponse(menu.title.orEmpty(), menu.displayTitle, menu.profile?.imageUrl, null, sections)
    }
}
