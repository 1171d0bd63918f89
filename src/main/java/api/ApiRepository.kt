package api

import app.tordelor.nav.WebBridgeTask
import android.Manifest
import android.content.Context
import app.links.PermissionUtils
import app.site.AppState
import app.site.SiteRegisterRunnable
import app.site.SiteLocationListener
import app.site.model.SiteContent
import app.site.model.EntryList
import app.site.model.SingleEntry
import app.site.model.SiteEntry
import app.state.GeneralApiResponse
import app.tordelor.api.AuthResponseParser
import app.tordelor.api.HelloRequest
import app.tordelor.api.HttpRequest
import app.tordelor.api.LocateSiteTask
import app.tordelor.api.MenusRequest
import app.tordelor.api.NavigationRequest
import app.tordelor.api.SiteConfigRequest
import app.tordelor.api.UrlSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import request.RenviTro
import welbemex.tordelor.application.TordelorApplication

/**
 * Says hello to the site's server when the app starts: sends tordelor/hello.json, then the
 * site config, navigation and user menu requests whose hashes changed, and hands the site's
 * content, hashes and unread count to the content screens.
 */
class ApiRepository(
    private val applicationContext: Context,
    private val coroutineScope: CoroutineScope,
    private val apiSequencer: ApiSequencer,
    private val appState: app.state.AppState,
    private val pageStateChanges: Flow<RenviTro>,
    private val siteSwitches: Flow<UrlSwitch>,
) {
    fun start() {
        // The site config's styles and the menus the API parses reach the content screens.
        app.site.SiteTheme.addListener(appState)
        AppState.register(apiSequencer)
        // A page's kgobridge://page/statechange link stores each state it carries, as passed.
        coroutineScope.launch {
            pageStateChanges.collect { link -> WebBridgeTask.storeStates(link) }
        }
        // The application sets the site after startUp; on the main thread the hello waits until
        // its onCreate has returned, and then runs off it. Each site switch (the first is the
        // launch's, replayed) says hello to the site that AppState now points at.
        coroutineScope.launch(Dispatchers.Main) { siteSwitches.collect { withContext(Dispatchers.IO) { hello() }; locateSite() } }
    }

    /**
     * With location allowed, the device's position goes to tordelor/locatesite.json; the server's
     * prompt may offer the site nearby.
     */
    private fun locateSite() {
        if (!PermissionUtils.hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)) return
        SiteLocationListener.getInstance().requestLocation(applicationContext) { location ->
            LocateSiteTask(TordelorApplication.instance.currentActivity, SiteLocationListener.buildLocationParams(location), true).execute()
        }
    }

    private fun hello() {
        val helloRequest = HelloRequest()
        // Not a splash fragment's hello: errors go to the log, not to the old splash screen.
        helloRequest.fragmentEnabled = false
        helloRequest.setParams(SiteLocationListener.buildLocationParams(null))
        // The parser stores the hello's hashes in AppState, so the ones seen before are kept here.
        val siteConfigHash = AppState.siteConfigHash
        val navigationHash = AppState.navigationHash
        val userMenuHash = AppState.userMenuHash
        HelloRequest.helloInProgress = true
        val response = HttpRequest.execute(applicationContext, helloRequest.url)
        if (response == null) {
            HelloRequest.helloInProgress = false
            Logger.error("hello failed")
            return
        }
        if (!helloRequest.handleHelloResponse(response) || !helloRequest.parser.responseValid) return
        // Hello is complete: the drawer shells of plug-in screens may now build their menus.
        TordelorApplication.initialized = true
        val parser = helloRequest.parser
        appState.generalApiResponse.value = GeneralApiResponse.Loaded(
            parser.stateHash,
            null,
            parser.navigationMenuHash,
            parser.userMenuHash,
            parser.siteConfigHash
        )
        apiSequencer.messagingSource.value = parser.unreadMessageCount.toIntOrNull()
        // Each part is asked for again only when the hello's hash differs from the one last seen;
        // the navigation first, as its group links are the site's tabs.
        if (parser.navigationMenuHash != navigationHash) NavigationRequest().let { navigation ->
            HttpRequest.execute(applicationContext, navigation.url)?.use { AuthResponseParser().parseResponseJson(it.body!!.string(), navigation, true) }
        }
        @Suppress("UNCHECKED_CAST")
        val tabs = AppState.getNavigationGroups() as? List<SiteEntry>
        // Without tabs the site's home page is its one tab.
        val home = AppState.homeUrl ?: AppState.rootUrl
        apiSequencer.requests.value = SiteContent(null, home, AppState.rootUrl, home, if (tabs.isNullOrEmpty()) SingleEntry else EntryList(tabs))
        if (parser.siteConfigHash != siteConfigHash) SiteConfigRequest().send()
        if (parser.userMenuHash != userMenuHash) MenusRequest("user").send()
        // With a messaging module and a push token, the device registers for push (on the main
        // thread, where a token fetch may start).
        TordelorApplication.mainHandler.post(SiteRegisterRunnable.instance)
    }
}
