package app.webclient

/** Data relevant to the current page. */
data class PageData(val url: String?, val title: String?, val webViewNavigation: WebViewNavigation)
