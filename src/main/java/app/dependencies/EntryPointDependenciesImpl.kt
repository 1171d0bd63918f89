package app.dependencies

import alerts.AlertPresenter
import analytics.AnalyticsConfiguration
import analytics.AnalyticsTracker
import analytics.DeferredAnalyticsTracker
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import api.ApiRepository
import api.ApiRequestRunner
import api.BeaconEvent
import api.SessionCleaner
import bottomnav.BottomNavigationViewModel
import bridgehandlers.BridgeLogHandler
import bridgehandlers.BridgeReadyHandler
import bridgehandlers.LocationBridgeHandler
import bridgehandlers.PageStateBridgeHandler
import bridgehandlers.PluginBridgeHandler
import clock.AppClock
import app.communicate2.CommunicateTokenProvider
import core.ActiveRequests
import core.AppGlobals
import core.AppSettings
import core.ContentUrl
import core.LoginCallbacks
import downloads.DownloadNotifications
import downloads.DownloadStorage
import externallogin.ExternalLoginContentPresenter
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import linkhandlers.CompositeLinkHandler
import linkhandlers.DefaultLinkHandler
import linkhandlers.ExternalAppLinkHandler
import linkhandlers.FallbackLinkHandler
import linkhandlers.IntentLinkHandler
import linkhandlers.LinkHandler
import location.BeaconMonitor
import app.location.BestServiceLocationProvider
import app.location.LocationProvider
import app.location.PermissionLocationProvider
import lockcheck.AppLockCheck
import login.LoginApiResponseRequests
import login.LoginManager
import login.LoginSignOut
import login.LoginUrlRequests
import welbemex.tordelor.R
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.applock.AppLockRepository
import welbemex.tordelor.applock.AppLockTimer
import welbemex.tordelor.applock.AppLockUi
import welbemex.tordelor.applock.SharedPreferencesAppLockConfigurationAndBackgroundTimeRepository
import welbemex.tordelor.content.AppContentController
import welbemex.tordelor.content.CompositeContentRequestHandler
import app.content.ContentDownloader
import app.content.ContentLoader
import welbemex.tordelor.content.ContentRequest
import welbemex.tordelor.content.ContentRequestDispatcher
import app.dependencies.ContentRequestHandler
import welbemex.tordelor.content.ContentRequestHandlerChain
import welbemex.tordelor.content.ExternalContentOpener
import welbemex.tordelor.content.HandledRequests
import welbemex.tordelor.content.InitialContentLoader
import welbemex.tordelor.content.NetworkStatusPresenter
import welbemex.tordelor.content.PageContentHandler
import modules.ModuleLink
import navigation.MenuPresenter
import navigation.NavigationItems
import navigation.NavigationPresenter
import navigation.NavigationState
import network.NetworkStatus
import network.networkStatusUpdates
import pagehandlers.PageHandlerFactory
import plugins.PluginRequests
import plugins.PluginResultHandler
import prefs.GlobalPreferences
import presentation.ContentPresentationController
import presenters.ContentPresenter
import registration.DeviceRegistration
import requests.CommunicateRequestHandler
import requests.requestHandlerChain
import res.ResourceProvider
import content.stack.ContentStack
import stack.DefaultContentStack
import stackhandlers.ActivityUrlHandler
import stackhandlers.ContentRequestUrlHandler
import stackhandlers.ContentStackHandler
import stackhandlers.DownloadUrlHandler
import stackhandlers.IgnoredUrlHandler
import stackhandlers.SystemUrlHandler
import theme.ThemeApplier
import theme.ThemeProvider
import urlhandlers.CompositeUrlHandler
import usermenu.UserMenuNavigator
import app.usermenu.UserMenuPresenter

@OptIn(DelicateCoroutinesApi::class)
class EntryPointDependenciesImpl(
    application: TordelorApplication
) : EntryPointDependencies {

    /**
     * Must stay above the first init block, which reads it. Initializers and init blocks run in
     * declaration order.
     */
    private val launchTime = AppClock.Default.now()

    init {
        // The factory reads applicationContext and analyticsConfiguration, which are declared
        // further down, so it must not run until construction has passed them.
        AppGlobals.analyticsTracker = DeferredAnalyticsTracker(
            { AnalyticsTracker.create(applicationContext, analyticsConfiguration) },
            launchTime
        )
    }

    private val applicationContext: Context = application.applicationContext

    override val activityLifecycleMonitor: ActivityLifecycleMonitor by lazy {
        ActivityLifecycleMonitor()
    }

    /**
     * Work launched here outlives every activity and is never cancelled, which is why the class
     * opts in to DelicateCoroutinesApi.
     */
    private val coroutineScope = GlobalScope

    private val resourceProvider by lazy {
        ResourceProvider(applicationContext)
    }

    /**
     * The unbounded extra buffer means tryEmit never fails and emit never suspends. With no
     * replay, results emitted while nobody collects are dropped.
     */
    private val mutableActivityResults =
        MutableSharedFlow<ActivityResult>(extraBufferCapacity = Int.MAX_VALUE)

    private val reloadEvents = MutableSharedFlow<Unit>()

    private val locationProvider: LocationProvider by lazy {
        PermissionLocationProvider(
            BestServiceLocationProvider(applicationContext, activityLifecycleMonitor, mutableActivityResults),
            activityLifecycleMonitor::getActivity
        )
    }

    override val appSettings: AppSettings by lazy {
        AppSettings(
            metaData(),
            applicationContext.getSharedPreferences(null, Context.MODE_PRIVATE)
        )
    }

    private val deviceRegistration by lazy {
        DeviceRegistration(
            { application },
            activityLifecycleMonitor::getActivity,
            GlobalPreferences::getGlobalPreferences
        )
    }

    /**
     * StateFlow skips a value equal to the current one, so setting the same URL twice emits once.
     * The initial null is filtered out of loginRequests.
     */
    private val loginUrl = MutableStateFlow<String?>(null)

    private val pageStateChanges = MutableSharedFlow<String>()

    private val pageStateChangeBridgeUrls = MutableSharedFlow<String>()

    private val alertPresenter by lazy {
        AlertPresenter(resourceProvider, activityLifecycleMonitor::getActivity)
    }

    override val apiRepository: ApiRepository by lazy {
        ApiRepository(
            applicationContext,
            coroutineScope,
            resourceProvider,
            apiRequestRunner,
            locationProvider,
            appSettings,
            loginUrl,
            pageStateChanges,
            pageStateChangeBridgeUrls,
            { request: ContentRequest -> contentRequestDispatcher.dispatch(request) },
            alertPresenter,
            { navigationPresenter },
            { appLockRepository },
            deviceRegistration::register
        )
    }

    private val loginRequests by lazy {
        merge(
            LoginUrlRequests(loginUrl.filterNotNull()),
            LoginApiResponseRequests(apiRepository.loginApiResponse)
        )
    }

    private val sessionCleaner by lazy {
        SessionCleaner(AppGlobals::getClient)
    }

    private val appConfigFlow by lazy {
        apiRepository.appConfig.map { it.configuration }
    }

    private val themeProvider by lazy {
        ThemeProvider(appConfigFlow.map { it.theme })
    }

    private val themeApplier by lazy {
        ThemeApplier(themeProvider) { bottomNavigationViewModel }
    }

    private val menuPresenter by lazy {
        MenuPresenter(
            apiRepository.menu,
            appConfigFlow.map { it.menu },
            { request: ContentRequest -> contentRequestDispatcher.dispatch(request) }
        )
    }

    private val navigationItems by lazy {
        NavigationItems(appConfigFlow)
    }

    override val navigationState: NavigationState by lazy {
        NavigationState()
    }

    private val activeRequests by lazy {
        ActiveRequests()
    }

    private val apiRequestRunner by lazy {
        ApiRequestRunner(activeRequests, alertPresenter)
    }

    private val downloadNotifications by lazy {
        DownloadNotifications(applicationContext, resourceProvider)
    }

    private val downloadStorage by lazy {
        DownloadStorage(applicationContext, resourceProvider)
    }

    private val contentDownloader: ContentDownloader by lazy {
        ContentDownloader(
            applicationContext,
            coroutineScope,
            downloadNotifications,
            downloadStorage,
            bottomNavigationViewModel
        )
    }

    private val externalContentOpener by lazy {
        ExternalContentOpener(coroutineScope, activityLifecycleMonitor::getActivity)
    }

    /**
     * Not lazy, but channelFlow is cold, so nothing runs until the presenter collects it.
     */
    private val networkStatus = channelFlow<NetworkStatus> {
        // The flow is cold, so each collector runs this block and reads whichever activity is
        // current when collection starts.
        val context = activityLifecycleMonitor.getActivity()
        // A newer status cancels the pending delay, so changes that flip back within 1000 ms are
        // never sent.
        context.networkStatusUpdates().collectLatest { status ->
            // Reports a status only once it has held for a second.
            delay(1000)
            send(status)
        }
    }

    override val networkStatusPresenter: NetworkStatusPresenter by lazy {
        // Adds the main dispatcher to GlobalScope's context. The presenter's coroutines run on the
        // main thread and are never cancelled with a component.
        NetworkStatusPresenter(networkStatus, resourceProvider, coroutineScope + Dispatchers.Main)
    }

    private val navigationEvents = MutableSharedFlow<Unit>()

    private val navigationResults = MutableSharedFlow<Unit>()

    private val presentationController by lazy {
        ContentPresentationController(
            coroutineScope,
            { stack: ContentStack -> createContentRequestHandler(stack, null) },
            { stack: ContentStack, onContentRequest: (ContentRequest) -> Unit ->
                createContentRequestHandler(stack, onContentRequest)
            },
            { primaryContentPresenter },
            mainContentStack,
            modalContentStack
        )
    }

    private val contentRequestDispatcher: ContentRequestDispatcher by lazy {
        ContentRequestDispatcher(coroutineScope, presentationController)
    }

    private val bottomNavigationViewModel by lazy {
        BottomNavigationViewModel(activityLifecycleMonitor::getActivity, R.id.bottom_navigation)
    }

    private val navigationPresenter by lazy {
        NavigationPresenter(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor,
            mutableActivityResults,
            bottomNavigationViewModel,
            appConfigFlow,
            navigationEvents,
            navigationResults,
            externalContentOpener::open,
            { request: ContentRequest -> primaryContentPresenter.show(request) },
            { activityLifecycleMonitor.getActivity() }
        )
    }

    private val communicateTokenProvider by lazy {
        // Token requests wait until a non-null config has arrived.
        val communicateConfig = apiRepository.communicateConfig.filterNotNull()
        // The client is read once, when this lazy is first used, and then kept.
        val client = AppGlobals.getClient()
        CommunicateTokenProvider(communicateConfig, client::newCall)
    }

    private val contentLoader by lazy {
        ContentLoader(
            coroutineScope,
            resourceProvider,
            activeRequests,
            bottomNavigationViewModel,
            navigationPresenter,
            alertPresenter,
            contentDownloader::download,
            requestHandlerChain(CommunicateRequestHandler(communicateTokenProvider, resourceProvider))
        )
    }

    private val pageContentHandler by lazy {
        PageContentHandler(
            coroutineScope,
            contentRequestDispatcher.requests,
            navigationItems,
            { request: ContentRequest -> secondaryContentPresenter.show(request) },
            networkStatusPresenter.statusMessages,
            activityLifecycleMonitor,
            contentLoader,
            alertPresenter,
            mainContentStack
        )
    }

    /**
     * The main and modal stacks are distinct instances, so pushing to one never touches the other.
     */
    private val mainContentStack by lazy {
        DefaultContentStack(coroutineScope)
    }

    private val modalContentStack by lazy {
        DefaultContentStack(coroutineScope)
    }

    override val contentRequestHandler: ContentRequestHandler by lazy {
        CompositeContentRequestHandler(arrayOf<ContentRequestHandler>(pageContentHandler, contentRequestDispatcher))
    }

    override val pluginRequests: PluginRequests by lazy {
        PluginRequests(coroutineScope)
    }

    override val initialContentLoader: InitialContentLoader by lazy {
        InitialContentLoader(
            coroutineScope,
            apiRepository.homeContent,
            { appContentController },
            contentRequestDispatcher::dispatch
        )
    }

    override val analyticsConfiguration: AnalyticsConfiguration by lazy {
        AnalyticsConfiguration({ appSettings }, metaData())
    }

    private val userMenuPresenter by lazy {
        // A bound reference evaluates userMenuNavigator right here, so building this presenter
        // also builds the navigator and its two content presenters. A lambda would defer that.
        val navigate = userMenuNavigator::navigate
        UserMenuPresenter(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor::getActivity,
            navigate,
            { loadAppContentAfterSignOut() },
            { appLockRepository }
        )
    }

    private val userMenuNavigator by lazy {
        UserMenuNavigator(
            primaryContentPresenter::show,
            secondaryContentPresenter::show,
            contentRequestDispatcher::dispatch
        )
    }

    override val linkHandler: LinkHandler by lazy {
        CompositeLinkHandler(
            listOf(
                DefaultLinkHandler(),
                IntentLinkHandler(applicationContext) { contentRequestDispatcher },
                ExternalAppLinkHandler(applicationContext) { activityLifecycleMonitor },
                FallbackLinkHandler()
            )
        )
    }

    /**
     * Same arguments as secondaryContentPresenter, but a separate instance. Beacons, navigation
     * and plain content-request URLs go through this one.
     */
    private val primaryContentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            coroutineScope,
            appConfigFlow,
            alertPresenter,
            activityLifecycleMonitor::getActivity,
            presentationController,
            contentLoader,
            modalContentStack
        )
    }

    /**
     * pageContentHandler and userMenuNavigator show content through this instance.
     */
    private val secondaryContentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            coroutineScope,
            appConfigFlow,
            alertPresenter,
            activityLifecycleMonitor::getActivity,
            presentationController,
            contentLoader,
            modalContentStack
        )
    }

    /**
     * Every property and delegate above this point is already set up here, so whatever this block
     * forces must be declared above it. A `by lazy` delegate declared further down is still null
     * during construction, and reading it throws.
     */
    init {
        BeaconMonitor(
            apiRepository.beacons,
            activityLifecycleMonitor::getActivity,
            primaryContentPresenter::show
        ) { event: BeaconEvent ->
            coroutineScope.launch { apiRepository.handleBeacon(event) }
        }
    }

    private val externalLoginContentPresenter by lazy {
        ExternalLoginContentPresenter(
            coroutineScope,
            activityLifecycleMonitor,
            apiRepository.loginApiResponse,
            mutableActivityResults
        )
    }

    private val loginManager by lazy {
        LoginManager(
            applicationContext,
            coroutineScope,
            GlobalPreferences.getGlobalPreferences(),
            activityLifecycleMonitor::getActivity
        )
    }

    override val appContentController: AppContentController by lazy {
        AppContentController(
            coroutineScope,
            apiRepository,
            contentRequestDispatcher,
            pageContentHandler,
            mutableActivityResults,
            primaryContentPresenter,
            secondaryContentPresenter,
            loginRequests,
            { url: String? -> loginUrl.value = url },
            loginManager,
            appSettings,
            appConfigFlow,
            userMenuPresenter,
            navigationState,
            navigationItems,
            themeProvider,
            themeApplier,
            menuPresenter,
            launchTime,
            { link: ModuleLink -> showModuleLink(link) }
        )
    }

    private val appLockRepository: AppLockRepository by lazy {
        SharedPreferencesAppLockConfigurationAndBackgroundTimeRepository(GlobalPreferences::getGlobalPreferences)
    }

    private val pluginResultHandler by lazy {
        PluginResultHandler(
            coroutineScope,
            { request: ContentRequest -> contentRequestDispatcher.dispatch(request) },
            { activityLifecycleMonitor }
        )
    }

    init {
        // These global callbacks capture this instance, which keeps it and its lazies reachable
        // for as long as AppGlobals holds them.
        val callbacks = AppGlobals.callbacks
        callbacks.openModuleLink = { link: ModuleLink -> showModuleLink(link) }
        callbacks.openContentRequest = { request: ContentRequest -> contentRequestDispatcher.dispatch(request) }
        callbacks.loginCallbacks = LoginCallbacks(
            { url: String -> loginUrl.value = url },
            { loadAppContentAfterSignOut() }
        )
        // Subscribes plugin results for the lifetime of this object. pluginRequests and
        // pluginResultHandler are declared above, so both are ready here.
        pluginResultHandler.handle(pluginRequests.results)
        // Creates the API request runner eagerly.
        apiRequestRunner
    }

    private fun createContentRequestHandler(
        contentStack: ContentStack,
        onContentRequest: ((ContentRequest) -> Unit)?
    ): ContentRequestHandlerChain {
        // One HandledRequests per chain. The chain and every ContentStackHandler built for this
        // stack share it.
        val handledRequests = HandledRequests()
        val pageHandlerFactory = PageHandlerFactory(
            coroutineScope,
            applicationContext,
            linkHandler,
            appSettings,
            apiRepository.sessionState,
            activityLifecycleMonitor,
            contentDownloader,
            { ContentStackHandler(contentStack, handledRequests) },
            onContentRequest,
            appConfigFlow.map { it.toolbarColor }
        )
        val pageHandler = pageHandlerFactory.create(externalLoginContentPresenter)
        val bridgeHandler = CompositeUrlHandler(
            listOf(
                BridgeReadyHandler(),
                PluginBridgeHandler { pluginRequests },
                BridgeLogHandler(),
                PageStateBridgeHandler(coroutineScope, pageStateChangeBridgeUrls),
                LocationBridgeHandler(coroutineScope, locationProvider, activityLifecycleMonitor::getActivity)
            )
        )
        val stackHandler = CompositeUrlHandler(
            listOf(
                DownloadUrlHandler(contentDownloader::download),
                ActivityUrlHandler(coroutineScope, activityLifecycleMonitor::getActivity),
                ContentStackHandler(contentStack, handledRequests),
                bridgeHandler,
                ContentRequestUrlHandler { request: ContentRequest -> primaryContentPresenter.show(request) },
                IgnoredUrlHandler(),
                SystemUrlHandler(applicationContext.applicationContext)
            )
        )
        return ContentRequestHandlerChain(
            CompositeUrlHandler(listOf(pageHandler, stackHandler)),
            handledRequests
        )
    }

    private fun metaData(): Bundle =
        applicationContext.packageManager.getApplicationInfo(
            applicationContext.packageName,
            PackageManager.GET_META_DATA
        ).metaData

    private fun showModuleLink(link: ModuleLink) {
        // A link without a url is still dispatched, with an empty ContentUrl.
        val contentUrl = ContentUrl(link.url ?: "")
        val request = ContentRequest(link, contentUrl)
        contentRequestDispatcher.dispatch(request)
    }

    /**
     * Nothing built here is stored, so each call creates another AppLockUi and AppLockTimer.
     */
    override fun startAppLock() {
        AppLockUi(
            applicationContext,
            coroutineScope,
            appLockRepository,
            activityLifecycleMonitor,
            ::signOutAppLock,
            ::loadAppContentAfterSignOut
        )
        AppLockTimer(activityLifecycleMonitor, appLockRepository)
    }

    override fun initializeAppLockCheck() {
        // Writes to a global object, so the last instance to call this wins.
        AppLockCheck.isEnabled = true
        AppLockCheck.coroutineScope = coroutineScope
        AppLockCheck.preferencesProvider = GlobalPreferences::getGlobalPreferences
        AppLockCheck.repositoryProvider = { appLockRepository }
    }

    /**
     * Exposes the same flow without its emit methods.
     */
    override val activityResults: SharedFlow<ActivityResult>
        get() = mutableActivityResults

    private suspend fun signOutAppLock(accounts: List<String>) {
        LoginSignOut().signOut(accounts)
    }

    /**
     * The session is cleared and loginState reset before the reload flag is set, so anything
     * reacting to the flag sees a signed-out state.
     */
    private fun loadAppContentAfterSignOut() {
        sessionCleaner.clear()
        val repository = apiRepository
        repository.loginState.value = null
        repository.contentReloadRequested.value = true
    }
}
