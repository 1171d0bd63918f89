/*
 * The navigation contract carried by PageData. Empty serves when there is no page: it is not
 * ready, cannot move, and its actions do nothing.
 */
package app.webclient

interface WebViewNavigation {
    fun goBack()
    fun canGoBack(): Boolean
    fun isReady(): Boolean
    fun goForward()
    fun canGoForward(): Boolean
    fun reload()

    /** No page: no history, nothing to do. */
    companion object Empty : WebViewNavigation {
        override fun goBack() = Unit
        override fun canGoBack() = false
        override fun isReady() = false
        override fun goForward() = Unit
        override fun canGoForward() = false
        override fun reload() = Unit
    }
}
