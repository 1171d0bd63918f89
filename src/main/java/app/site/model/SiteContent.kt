package app.site.model

import request.RenviTro

/**
 * What the site's API says the app shows: its title, root URL, tabs and navigation.
 */
data class SiteContent(
    val title: String?,
    val url: String?,
    val rootUrl: String?,
    val tabName: String?,
    val source: SiteSource,
    val meta: SiteMeta? = null,
    val navigationState: NavigationState? = null,
)

/** Where the tabs come from: a list of entries, or the single root page. */
sealed class SiteSource

data class EntryList(val entries: List<SiteEntry>) : SiteSource()

object SingleEntry : SiteSource()

data class SiteEntry(val id: String?, val title: String?, val url: String?, val tabName: String?)

/**
 * lazy content builds its tabs from tabName until it is loaded; authRequired content asks for
 * authUrl first.
 */
data class SiteMeta(
    val lazy: Boolean,
    val loaded: Boolean,
    val tabName: String?,
    val authRequired: Boolean,
    val authUrl: String?,
)

sealed class NavigationState

/** Navigation by top-level pages (tabs), in order. */
data class PagesNavigation(val pages: List<NavigationPage>) : NavigationState()

data class NavigationPage(val id: String, val title: String?, val url: RenviTro?)
