package app.menu

/**
 * Text shown at the end of the navigation menu.
 */
data class MenuFooter(
    val text: String?,
)
