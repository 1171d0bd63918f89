package app.tordelor.model

/**
 * The user menu: sections of links under a heading, with the title and icon of its toolbar item.
 */
data class UserMenuApiResponse(
    val title: String,
    val displayName: String? = null,
    val iconUrl: String? = null,
    val closeLabel: String? = null,
    val sections: List<Section> = emptyList(),
) {
    data class Section(
        val heading: String?,
        val links: List<MenuLink>,
    )
}
