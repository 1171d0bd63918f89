/*
 * Holds the colours of a bottom tab bar, each as an Int.
 */
package app.navtheme

data class BottomTabBarTheme(
    val backgroundColor: Int,
    val topBorderColor: Int,
    val selectedItemColor: Int,
    val unselectedItemColor: Int,
    val badgeBackgroundColor: Int,
    val badgeTextColor: Int
)
