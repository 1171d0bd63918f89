package app.usermenu

import app.tordelor.model.MenuLink
import app.navtheme.UserInfo
import androidx.appcompat.app.AppCompatActivity as HostActivity
import request.RenviTro as DeepLink
import app.resources.ResourceProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Groups the dependencies and actions used to present the user menu.
 *
 * @param coroutineScope The [CoroutineScope] for launching the presentation coroutine.
 * @param resourceProvider Provides access to application resources.
 * @param presentMenu Supplies the activity the menu is shown in.
 * @param onLinkClick An action to be performed when a menu link is clicked.
 * @param userInfoProvider Supplies the user info used for theming, if any.
 * @param onUrlSelected An action to be performed when a URL is selected from the menu footer.
 */
class UserMenuPresenter(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val presentMenu: suspend () -> HostActivity,
    val onLinkClick: (MenuLink) -> Unit,
    val userInfoProvider: () -> UserInfo?,
    val onUrlSelected: (DeepLink) -> Unit,
)
