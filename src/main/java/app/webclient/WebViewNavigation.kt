package app.webclient

/**
 * Back, forward and reload controls, with history and readiness checks.
 */
interface WebViewNavigation {
    fun goBack()
    fun canGoBack(): Boolean
    fun isReady(): Boolean
    fun goForward()
    fun canGoForward(): Boolean
    fun reload()
}
