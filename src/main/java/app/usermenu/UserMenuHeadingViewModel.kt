/*
 * Section heading row of the user menu, themed with user info.
 */
package app.usermenu

import app.resourceids.LayoutResources

import app.content.ContentTitle
import app.navtheme.UserInfo
import welbemex.tordelor.R

class UserMenuHeadingViewModel(
    heading: String?,
    val userInfo: UserInfo
) : ContentTitle(LayoutResources.user_menu_section_heading_view_model) {
    /**
     * A null heading throws IllegalStateException while the view model is built.
     */
    val heading = checkNotNull(heading)
}
