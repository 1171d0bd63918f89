/*
 * Keeps the toolbar's user menu item in step with the latest user menu response and user state.
 * load combines the non-null responses with the user states and maps each pair to a
 * MenuItemViewModel. It then sets that item on the toolbar on the main thread, and it suspends for
 * as long as the flows keep running.
 */
package app.content

import welbemex.tordelor.R
import app.usermenu.PresentMenuAction
import app.tordelor.model.UserMenuApiResponse
import app.tordelor.model.UserState
import app.toolbar.MenuItemViewModel
import app.toolbar.ToolbarViewModel
import request.RenviTroCreator
import app.util.MimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

class UserMenuLoader(private val initializer: ContentInitializer, private val toolbarViewModel:ToolbarViewModel) {
    suspend fun load() {
        val userStates = initializer.apiSequencer.userStates
        // combine emits only after both flows have emitted once, and then again whenever either
        // one emits.
        combine(
            initializer.apiSequencer.userMenuResponses.filterNotNull(),
            userStates,
            UserMenuResponseMapper(initializer)
        ).collect(UserMenuCollector(toolbarViewModel))
    }

    private class UserMenuResponseMapper(private val initializer: ContentInitializer) : suspend (UserMenuApiResponse, UserState?) -> MenuItemViewModel {
        override suspend fun invoke(userMenuApiResponse: UserMenuApiResponse, user: UserState?): MenuItemViewModel {
            // menuState is read when the item is built, not combined, so a theme change alone does
            // not rebuild the item.
            val menuState = initializer.apiSequencer.menuState.value
            val userMenuPresenter = initializer.userMenuPresenter
            return MenuItemViewModel(
                title = userMenuApiResponse.displayName ?: userMenuApiResponse.title,
                icon = MenuItemViewModel.Icon(resourceId = if(menuState?.theme?.backgroundColor?.let { MimeUtils.isLightColor(it) } == true) R.drawable.menu_user_dark else R.drawable.menu_user, imageUrl = RenviTroCreator.create(userMenuApiResponse.iconUrl)?.toUrlString()),
                onClick = PresentMenuAction(user, userMenuPresenter, userMenuApiResponse)
            )
        }
    }

    private class UserMenuCollector(private val toolbarViewModel:ToolbarViewModel) : FlowCollector<MenuItemViewModel> {
        override suspend fun emit(value: MenuItemViewModel) {
            // The update runs on Main whatever dispatcher load was collected on.
            withContext(Dispatchers.Main) {
                toolbarViewModel.setUserMenuItem(value)
            }
        }
    }
}
