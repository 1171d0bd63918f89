package app.state

import app.navtheme.BottomTabBarTheme
import app.navtheme.MenuItemIcon
import app.navtheme.SiteTheme
import app.site.AppState as SiteState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's current state as the component holds it: the hashes of the last general API response,
 * the header (site theme), the signed-in session and whether content is loading.
 */
class AppState : app.site.SiteTheme.SiteThemeListener {
    val generalApiResponse = MutableStateFlow<GeneralApiResponse?>(null)

    /** The hashes that a page's headers bring: the same state as the hello's. */
    val pageRefreshData get() = generalApiResponse

    val headerState = MutableStateFlow<HeaderState?>(null)

    val sessionFlow = MutableStateFlow<String?>(null)

    val loadingFlow = MutableStateFlow(false)

    /** The site config's styles as the main screen reads them: bars in the navbar colours. */
    override fun onSiteThemeUpdated() {
        val theme = SiteState.getTheme()
        // Unselected tabs and the badge stand apart from the selected tab's text colour.
        val unselected = theme.navbarTextColor and 0xffffff or 0x99000000.toInt()
        headerState.value = HeaderState(
            SiteTheme(
                theme.navbarIconStyle,
                theme.bodyBackgroundColor,
                MenuItemIcon(theme.navbarBackgroundColor, theme.navbarTextColor),
                BottomTabBarTheme(theme.navbarBackgroundColor, theme.navmenuBorderColor, theme.navbarTextColor,
                    unselected, 0xffd32f2f.toInt(), 0xffffffff.toInt()),
            )
        )
    }
}
