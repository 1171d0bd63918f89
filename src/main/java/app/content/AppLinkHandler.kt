package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import app.site.model.PagesNavigation
import app.site.model.SiteContent
import request.RenviTro as DeepLink

// Resolves app links to top-level tab indexes
class AppLinkHandler(
    internal val coroutineScope: CoroutineScope,

    private val siteContent: Flow<SiteContent?>,

    internal val onTabSelected: ((Int, ContentRequest) -> Unit)?,
    internal val onTabCleared: ((Int) -> Unit)?
) {
    /** Returns the top-level tab index matching the link */
    suspend fun getTabIndex(link: DeepLink): Int {
        val routeId = link.routeId
        return when {
            // Any route id containing the messaging marker maps to the messaging tab. It falls
            // back to tab 0 when no such tab exists.
            routeId != null && routeId.contains("tordelor_messaging") -> {
                getMessagingTabIndex()
            }

            else -> null
        } ?: 0 // Default to the first tab
    }

    /**
     * Get the index of the Messaging tab
     * @return the tab's index, else null if there is no such tab
     */
    suspend fun getMessagingTabIndex(): Int? {
        // Suspends until the first non-null SiteContent arrives, so callers wait for as long as
        // content has not loaded.
        val content = siteContent.filterNotNull().first()
        val navigation = content.navigationState ?: return null
        if(navigation is PagesNavigation) {
            val tabIndex = navigation.pages.indexOfFirst {  it.id == "messaging" }
            return if (tabIndex >= 0) tabIndex else null
        }

        return null
    }

}
