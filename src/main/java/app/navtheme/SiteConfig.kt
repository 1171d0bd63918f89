package app.navtheme

/**
 * Site values the navigation menu shows: the site title heads the menu.
 */
data class SiteConfig(
    val title: String?,
)
