package page

import java.util.concurrent.ConcurrentHashMap
import okhttp3.Response

/**
 * The page headers a site sends with each page (X-Tordelor-Page-*): the API state hashes the app
 * compares with its own, the unread message count and whether a stale page refreshes itself.
 */
data class PageSettings(
    val stateHash: String?,
    val navigationMenuApiHash: String?,
    val userMenuApiHash: String?,
    val siteConfigApiHash: String?,
    val unreadMessageCount: String?,
    val autoRefreshStale: Boolean,
    /** Pull-to-refresh is on unless the page turns it off (X-Tordelor-Page-PullToRefresh: false). */
    val pullToRefresh: Boolean = true,
    /** The page's id (X-Tordelor-Page-Id), handed on with a background refresh. */
    @JvmField val pageId: String? = null,
    /**
     * A stale page that doesn't refresh itself tells the user of new content, unless the page
     * turns that off (X-Tordelor-Page-ShowUpdateMessage: false).
     */
    @JvmField val showUpdateMessage: Boolean = true,
) {
    /** A stale page reloads itself when it is shown again. */
    val reloadEnabled: Boolean get() = autoRefreshStale

    companion object {
        private val byUrl = ConcurrentHashMap<String, PageSettings>()

        /** Reads the settings from response headers (names in any case). */
        @JvmStatic
        fun parse(headers: Map<String, List<String>>): PageSettings {
            val lower = headers.entries.associate { (name, values) -> name.lowercase() to values.firstOrNull() }
            return PageSettings(
                stateHash = lower["x-tordelor-page-statehash"],
                navigationMenuApiHash = lower["x-tordelor-page-navigationmenuapihash"],
                userMenuApiHash = lower["x-tordelor-page-usermenuapihash"],
                siteConfigApiHash = lower["x-tordelor-page-siteconfigapihash"],
                unreadMessageCount = lower["x-tordelor-page-unreadmessagecount"],
                autoRefreshStale = lower["x-tordelor-page-autorefreshstale"].equals("true", ignoreCase = true) ||
                    lower["x-tordelor-page-autorefreshstale"] == "1",
                pullToRefresh = lower["x-tordelor-page-pulltorefresh"].let { it == null || !(it.equals("false", ignoreCase = true) || it == "0") },
                pageId = lower["x-tordelor-page-id"],
                showUpdateMessage = lower["x-tordelor-page-showupdatemessage"].let { it == null || !(it.equals("false", ignoreCase = true) || it == "0") },
            )
        }

        /** Keeps the settings of the page loaded from [url]. */
        @JvmStatic
        fun store(response: Response, url: String): PageSettings =
            parse(response.headers.toMultimap()).also { byUrl[url] = it }

        /** The settings last stored for [url], if any. */
        @JvmStatic
        fun forUrl(url: String?): PageSettings? = url?.let { byUrl[it] }
    }
}
