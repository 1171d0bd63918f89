package app.tordelor.model

/**
 * A footer entry of the user menu: a text with the link it opens.
 */
data class UserLink(
    val title: String?,
    val url: String?,
)
