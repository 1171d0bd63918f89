package app.tordelor.model

/**
 * The signed-in user's menu entries; footer is shown when there are none.
 */
data class UserState(
    val items: List<MenuLink> = emptyList(),
    val footer: UserLink? = null,
)
