package menu

/**
 * The user menu's state for the signed-in user: who it is, whether the menu is hidden, and the
 * theme of the bar it sits in.
 */
data class UserMenuState(
    val userId: String?,
    val hidden: Boolean,
    val theme: Theme?,
) {
    data class Theme(val backgroundColor: Int)
}
