package app.ui.observers

import app.content.ContentTitle
import app.tordelor.model.UserLink
import request.RenviTro
import welbemex.tordelor.R

/**
 * Colors the user menu's footer is drawn with.
 */
data class ThemeValues(
    val primaryColor: Int,
    val secondaryColor: Int,
    val fontColor: Int,
)

data class ThemedMenuFooter(
    val menuFooter: UserLink,
    val themeValues: ThemeValues,
)

/**
 * The footer entry of the user menu; onPrimaryAction opens its link.
 */
class FooterObserver(
    val themedMenuFooter: ThemedMenuFooter,
    val onPrimaryAction: (RenviTro) -> Unit,
) : ContentTitle(R.layout.navigation_menu_footer_view_model)
