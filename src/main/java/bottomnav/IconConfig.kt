/*
 * Pairs the icon name for a tab's normal state with its active-state one.
 */
package bottomnav

data class IconConfig (
    val default: String,
    val active: String
)
