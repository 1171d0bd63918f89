/*
 * Top-level user menu view model that flattens the response's sections into one list of row view
 * models for the menu layout. Each section adds a heading row followed by its link rows. Link
 * clicks go back through this model's onClose and onClickLink.
 */
package app.usermenu

import app.resourceids.LayoutResources

import app.content.ContentTitle
import app.tordelor.model.MenuLink
import app.tordelor.model.UserMenuApiResponse
import app.navtheme.UserInfo
import welbemex.tordelor.R
import app.resourceids.StringResources
import app.resources.ResourceProvider

class UserMenuViewModel(
    val resourceProvider: ResourceProvider,
    val userMenu: UserMenuApiResponse,
    val userInfo: UserInfo,
    val showClose: Boolean,
    val onClickLink: (MenuLink) -> Unit,
    val onClose: () -> Unit,
    val closeItem: ContentTitle?
) : ContentTitle(LayoutResources.user_menu_view_model) {
    val title = userMenu.title
    /**
     * Rows are ordered as each section's heading and links, then the built-in close row, then
     * closeItem if it is non-null. For example, two sections with 1 and 2 links and showClose true
     * give 2 + 3 + 1 = 6 rows, plus one more for a closeItem.
     */
    val items =
        ArrayList(
            userMenu
                .sections
                .flatMap { section ->
                    listOf(
                        UserMenuHeadingViewModel(
                            userInfo = userInfo,
                            heading = section.heading
                        )
                    ) +
                            section
                                .links
                                .map { link ->
                                    UserMenuLinkViewModel(
                                        menuLink = link,
                                        userInfo = userInfo,
                                        onClick = UserMenuLinkClickAction(
                                            link = link,
                                            owner = this)
                                    )
                                }
                }.let { viewModels ->
                    when (showClose) {
                        // Uses the response's closeLabel, falling back to the close_menu string
                        // resource when it is null.
                        true ->
                            viewModels
                                .plus(
                                    CloseUserMenuViewModel(
                                        label = userMenu.closeLabel
                                            ?: resourceProvider.string(StringResources.close_menu),
                                        onClick = onClose
                                    )
                                )
                        // Without the close row, only the section rows and any closeItem remain.
                        false ->
                            viewModels
                    }
                }
                .plus(listOfNotNull(closeItem))
        )
}
