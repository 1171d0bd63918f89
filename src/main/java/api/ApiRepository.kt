package api

import app.tordelor.nav.WebBridgeTask
import android.Manifest
import android.content.Context
import android.location.Location
import app.api.updated.LocateSiteApiResponse
import app.content.ContentRequest
import app.errors.ContentRequestErrorHandler
import app.errors.ErrorInfo
import app.links.LinkUtils
import app.links.PermissionUtils
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationResult
import app.site.AppState
import app.site.SiteRegisterRunnable
import app.site.SiteLocationListener
import app.site.model.SiteContent
import app.site.model.EntryList
import app.site.model.SingleEntry
import app.site.model.SiteEntry
import app.state.GeneralApiResponse
import app.tordelor.api.AppSwitch
import app.tordelor.api.AuthResponseParser
import app.tordelor.api.HelloRequest
import app.tordelor.api.HttpRequest
import app.tordelor.api.LocateSiteRequest
import app.tordelor.api.MenusRequest
import app.tordelor.api.NavigationRequest
import app.tordelor.api.SiteConfigRequest
import app.tordelor.api.UrlSwitch
import app.tordelor.nav.UrlRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import request.RenviTro
import request.RenviTroCreator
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
    private val locationProvider: LocationProvider,
    private val alertPresenter: ContentRequestErrorHandler,
) {
    /** The prompts of locatesite.json, for the content screens' location switch dialog. */
    val locateSiteApiResponse = MutableSharedFlow<LocateSiteApiResponse>(extraBufferCapacity = Int.MAX_VALUE)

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
        // launch's, replayed) says hello to the site that AppState now points at. An app switch to
        // another site makes it that site first: the old site's app info and push registration go
        // (UrlRouter.switchApp) and the new root is saved, as a site switch saves it.
        coroutineScope.launch(Dispatchers.Main) {
            siteSwitches.collect { switch ->
                val root = LinkUtils.canonical(LinkUtils.normalizeUrl(switch.baseUrl))
                if (switch is AppSwitch && !AppState.isModuleUrl(root)) {
                    UrlRouter.switchApp(TordelorApplication.instance.currentActivity, RenviTroCreator.create(root))
                    AppState(root)
                    AppState.save()
                }
                withContext(Dispatchers.IO) { hello() }
                locateSite()
            }
        }
        // The hashes that a page's headers bring follow hello's rule: a part whose hash differs
        // from the one last seen is asked for again (the hello's own hashes are seen already).
        coroutineScope.launch(Dispatchers.IO) {
            appState.generalApiResponse.filterIsInstance<GeneralApiResponse.Loaded>().collect { hashes ->
                if (hashes.navHash != null && hashes.navHash != AppState.navigationHash) {
                    AppState.setNavigationMenuHash(hashes.navHash)
                    NavigationRequest().send()
                }
                if (hashes.siteHash != null && hashes.siteHash != AppState.siteConfigHash) {
                    AppState.setSiteConfigHash(hashes.siteHash)
                    SiteConfigRequest().send()
                }
                if (hashes.userHash != null && hashes.userHash != AppState.userMenuHash) {
                    AppState.setUserMenuHash(hashes.userHash)
                    MenusRequest("user").send()
                }
            }
        }
    }

    /**
     * With location allowed, the device's position goes to tordelor/locatesite.json; the server's
     * prompt may offer the site nearby.
     */
    private fun locateSite() {
        if (!PermissionUtils.hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)) return
        SiteLocationListener.getInstance().requestLocation(applicationContext) { location ->
            coroutineScope.launch(Dispatchers.IO) {
                val request = LocateSiteRequest(true)
                request.setParams(SiteLocationListener.buildLocationParams(location))
                HttpRequest.execute(applicationContext, request.url)?.use {
                    if (AuthResponseParser().parseResponseJson(it.body!!.string(), request, true) && request.prompts.isNotEmpty()) {
                        locateSiteApiResponse.tryEmit(LocateSiteApiResponse(request.prompts))
                    }
                }
            }
        }
    }

    /**
     * A button of the locatesite prompt: a site switch URL switches the site (the screens start
     * again), hello.json says hello again and locatesite.json locates the site again.
     */
    fun select(request: ContentRequest) {
        val link = request.renviTro
        val path = link.path ?: return
        when {
            link.isSiteSwitchUrl() -> UrlRouter.switchSite(TordelorApplication.instance.currentActivity, link)
            path.contains("/tordelor/hello.json") -> coroutineScope.launch(Dispatchers.IO) { hello() }
            path.contains("/tordelor/locatesite.json") -> locateSite()
        }
    }

    /**
     * Error 9 means the site needs the device's position: it is asked for (with the permission)
     * and sent with a new hello. Any other error, or 9 despite a position, is shown with a retry.
     */
    private fun helloError(error: ErrorInfo, location: Location?) {
        coroutineScope.launch(Dispatchers.Main) {
            val located = if (error.code == 9 && location == null) locationProvider.configureLocation(
                LocationRequestConfig(LocationRequestConfig.Accuracy.HIGH, minimumDistanceMeters = 0f, timeoutMillis = 10_000)).first() else null
            if (located is LocationResult.Success) {
                withContext(Dispatchers.IO) { hello(located.location) }
            } else {
                alertPresenter.handleError(Exception(error.toString())) { coroutineScope.launch(Dispatchers.IO) { hello(location) } }
            }
        }
    }

    private fun hello(location: Location? = null) {
        val helloRequest = HelloRequest()
        // Not a splash fragment's hello: errors go to helloError, not to the old splash screen.
        helloRequest.fragmentEnabled = false
        helloRequest.setParams(SiteLocationListener.buildLocationParams(location))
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
        val handled = helloRequest.handleHelloResponse(response)
        if (!handled) HelloRequest.helloInProgress = false
        helloRequest.parser.error?.let { return helloError(it, location) }
        if (!handled || !helloRequest.parser.responseValid) return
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
