package app.navtheme

import app.resources.ResourceProvider
import welbemex.tordelor.R

/**
 * Colors of the user menu.
 */
data class UserInfo(
    val primaryColor: Int,
    val secondaryColor: Int,
    val fontColor: Int,
) {
    companion object {
        fun create(resourceProvider: ResourceProvider) = UserInfo(
            primaryColor = resourceProvider.getColor(R.color.defaultNavmenuBackgroundColor),
            secondaryColor = resourceProvider.getColor(R.color.defaultNavmenuSecondaryTextColor),
            fontColor = resourceProvider.getColor(R.color.defaultNavmenuTextColor),
        )
    }
}
