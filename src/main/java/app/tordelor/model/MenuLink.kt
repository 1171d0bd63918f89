package app.tordelor.model

/**
 * A link of the user menu or the navigation menu.
 */
data class MenuLink(
    val id: String? = null,
    val title: String = "",
    val url: String? = null,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val badge: String? = null,
    val link: String = "",
    val iconName: String = "",
)
