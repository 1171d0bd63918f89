/*
 * Builds the user menu and shows it as a popup under the activity's anchor view. invokeSuspend
 * gets the activity from the presenter, sizes a focusable PopupWindow, and resolves the user info
 * used for theming and an optional footer observer. It then switches to the main dispatcher, where
 * PresentUserMenuLayoutJob builds UserMenuViewModel, inflates it as the popup content and shows
 * it. The same popup is passed to both dismiss callbacks, so the close action or a footer link
 * click dismisses it.
 */
package app.usermenu

import app.resourceids.DimenResources
import app.util.MimeUtils

import app.resourceids.Ids

import android.view.View
import android.widget.PopupWindow
import app.ui.observers.FooterObserver
import app.ui.observers.ThemeValues
import app.ui.observers.ThemedMenuFooter
import app.navtheme.UserInfo
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.tordelor.model.UserLink
import app.tordelor.model.UserMenuApiResponse
import request.RenviTro as DeepLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.createContentView
import welbemex.tordelor.R

class PresentUserMenuJob(
    private val presenter: UserMenuPresenter,
    private val link: UserLink?,
    private val response: UserMenuApiResponse
) {
    suspend fun invokeSuspend() {
        val activity = presenter.presentMenu()
        // Without the anchor view nothing is shown and the job ends silently.
        val view = activity.findViewById<View>(Ids.anchor) ?: return
        val popupWindow = PopupWindow()
        popupWindow.width =
            presenter.resourceProvider.dimension(R.dimen.user_menu_width)
        // -2 is the Android WRAP_CONTENT layout value, so the popup height follows its content.
        popupWindow.height = -2
        popupWindow.isFocusable = true
        // Falls back to default user info built from resources when the provider returns null.
        val userInfo = presenter.userInfoProvider()
            ?: UserInfo.create(resourceProvider = presenter.resourceProvider)
        // With no link there is no footer observer, and the menu gets no footer row.
        val footerObserver = link?.let {
            FooterObserver(
                themedMenuFooter = ThemedMenuFooter(
                    menuFooter = it,
                    themeValues = ThemeValues(
                        primaryColor = userInfo.primaryColor,
                        secondaryColor = userInfo.secondaryColor,
                        fontColor = userInfo.fontColor,
                    ),
                ),
                onPrimaryAction = LinkClickDismissHandler(
                    presenter,
                    popupWindow,
                ),
            )
        }
        // Creating the content view and showing the popup touch views, so they run on the main
        // thread.
        withContext(Dispatchers.Main) {
            PresentUserMenuLayoutJob(
                presenter = presenter,
                response = response,
                userInfo = userInfo,
                activity = activity,
                popupWindow = popupWindow,
                footerObserver = footerObserver,
                view = view
            ).invoke()
        }
    }

    class PresentUserMenuLayoutJob(
        private val presenter: UserMenuPresenter,
        private val response: UserMenuApiResponse,
        private val userInfo: UserInfo,
        private val activity: HostActivity,
        private val popupWindow: PopupWindow,
        private val footerObserver: FooterObserver?,
        private val view: View
    ) {
        operator fun invoke() {
            // showClose is the inverse of the tablet flag, so the built-in close row appears only
            // on non-tablet layouts.
            val vm = UserMenuViewModel(
                presenter.resourceProvider,
                response,
                userInfo,
                !activity.resources.getBoolean(R.bool.is_tablet),
                presenter.onLinkClick,
                DismissPopupFunction(popupWindow),
                footerObserver
            )
            popupWindow.contentView = activity.createContentView(vm)
            // Shows the popup as a drop-down anchored to the view found earlier.
            popupWindow.showAsDropDown(view)
        }

        class DismissPopupFunction(val popup: PopupWindow) : () -> Unit {
            override fun invoke() {
                popup.dismiss()
            }
        }
    }

    class LinkClickDismissHandler(
        private val presenter: UserMenuPresenter,
        private val popupWindow: PopupWindow
    ) :
        (DeepLink) -> Unit {
        override fun invoke(deepLink: DeepLink) {
            // Hands the link to the presenter before dismissing the popup.
            presenter.onUrlSelected(deepLink)
            popupWindow.dismiss()
        }
    }
}
