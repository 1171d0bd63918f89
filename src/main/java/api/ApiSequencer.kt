package api

import app.site.model.SiteContent
import app.tordelor.model.UserMenuApiResponse
import app.tordelor.model.UserState
import menu.UserMenuState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the site API's answers meet the content screens: the latest site content (null until the
 * site has answered, or after it is reset) and the unread message count for the messaging tab.
 */
class ApiSequencer {
    val requests = MutableStateFlow<SiteContent?>(null)

    val messagingSource = MutableStateFlow<Int?>(null)

    /** The user menu API's answer, the signed-in user's entries and the menu's state. */
    val userMenuResponses = MutableStateFlow<UserMenuApiResponse?>(null)

    val userStates = MutableStateFlow<UserState?>(null)

    val menuState = MutableStateFlow<UserMenuState?>(null)
}
