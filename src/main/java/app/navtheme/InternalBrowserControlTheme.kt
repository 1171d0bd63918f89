/*
 * Holds the colours and optional icon style of in-app browser controls.
 */
package app.navtheme

data class InternalBrowserControlTheme(
    val backButtonColor: Int,
    val forwardButtonColor: Int,
    val externalButtonColor: Int,
    val refreshButtonColor: Int,
    val backgroundColor: Int,
    val iconStyle: String?
)
