/*
 * Close row of the user menu: a label and a click action rendered with the close layout.
 */
package app.usermenu

import app.resourceids.LayoutResources

import app.content.ContentTitle
import welbemex.tordelor.R

class CloseUserMenuViewModel(
    val label: String,
    val onClick: () -> Unit
) : ContentTitle(LayoutResources.close_user_menu_view_model)
