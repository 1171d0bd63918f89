/*
 * Builds the app's shared object graph and hands it to the rest of the app through the
 * EntryPointDependencies interface; most members are lazy, so each is created on first use and
 * then reused. Components talk through the shared flows held here: login pages, login API answers,
 * activity results, page state changes and location switches are written by one part and collected
 * by another. Content requests go to MultiContentManager, whose pipelines get a fresh ContentStack
 * and the handler chain from createContentRequestHandler. Construction already starts the
 * login-params collector, startUp wires the page interceptor, API repository and app lock, and
 * reset turns on the app lock check.
 */
package app.dependencies

import analytics.AnalyticsTracker
import app.communicate2.CommunicateTokenProvider
import kotlinx.coroutines.flow.SharedFlow
import welbemex.tordelor.R
import app.content.ContentLoader

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import api.ApiRepository
import api.ApiSequencer
import app.content.AnyCondition
import app.content.AppLinkHandler
import app.content.ConnectivityMessageViewModel
import app.content.ContentDownloader
import app.content.ContentInitializer
import app.content.ContentRequest
import app.content.ContentRequestHandlerAndJavaScriptPostInterceptHelper
import app.content.ContentRequestRunner
import app.content.ContentStackLookup
import app.content.DownloadManagerFacade
import app.content.DownloadResultHandler
import app.content.MultiContentManager
import app.content.MultiContentViewModel
import app.content.ToolbarCondition
import app.content.WebContentViewModelCreator
import app.content.WebRequestInterceptor
import app.cookies.clearSession
import app.errors.ContentRequestErrorHandler
import app.api.updated.Site
import app.location.BestServiceLocationProvider
import app.location.LocationSwitchDialogHandler
import app.location.LocationProvider
import app.location.PermissionLocationProvider
import app.menu.MenuTheme
import app.messages.TransientMessageHelper
import app.navigation.Navigator
import app.navtheme.CommonMenuTheme
import app.pipeline.ContentRequestPipelineCreator
import app.renvitro.handler.RenviTroContentRequestHandlerDefaultFactory
import app.renvitro.login.ExternalLoginPresenter
import app.resources.ResourceProvider
import app.state.AppState
import app.telemetry.AnalyticsEventListener
import app.telemetry.DeviceMetadataRepository
import app.tordelor.api.CacheCheck
import app.tordelor.api.HttpRequestExecutor
import app.tordelor.api.HttpRequestParams
import app.tordelor.api.LaunchConfig
import app.tordelor.api.LoginApiResponseRequest
import app.links.LoginRequirements
import app.content.ContentInitializeJob
import app.content.InitializeRequestCollector
import app.content.InitializeState
import app.content.InitializeStateType
import app.tordelor.api.LocationSwitch
import app.tordelor.api.PageRefreshOptions
import app.tordelor.api.UpdatedContentMessageRequest
import app.ui.observers.NavigationMenuViewModel
import app.ui.observers.ScreenViewModel
import app.ui.observers.TabbedContentViewModel
import app.urlscheme.DataUrlSchemeContentRequestHandler
import app.urlscheme.DefaultUrlSchemeContentRequestHandler
import app.urlscheme.KgoNativeUrlSchemeContentRequestHandler
import app.urlscheme.PluginHttpUrlSchemeContentRequestHandler
import app.urlscheme.WebCalUrlSchemeContentRequestHandler
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import app.usermenu.UserMenuActions
import app.usermenu.UserMenuPresenter
import bottomnav.BottomNavigationViewModel
import bottomnav.ContentTabBottomNavigationViewModel
import bottomnav.ResetTab
import content.kgobridge.ConsoleKgoBridgeContentRequestHandler
import content.kgobridge.JavaScriptKgoBridgeContentRequestHandler
import content.kgobridge.NavigationKgoBridgeContentRequestHandler
import content.kgobridge.PageReadyKgoBridgeContentRequestHandler
import content.kgobridge.PageStateChangeKgoBridgeContentRequestHandler
import content.stack.ContentStack
import app.session.BeaconSessionReceiver
import com.welbemex.beacon.dependencies.DependencyUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import lockcheck.AppLockCheck
import login.LoginApiResponse
import login.LoginData
import login.LoginRequestState
import login.LoginTokenHandler
import loginparams.LoginParamsHandler
import network.NetworkStatus
import network.networkStatusUpdates
import presenter.ContentPresenter
import request.RenviTro
import request.RenviTroCreator
import plugin.model.Plugin
import requesthandler.CompositeContentRequestHandler
import requesthandler.ContentRequestHandler
import sites.SitesApiResult
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.applock.AppLockRepository
import welbemex.tordelor.applock.AppLockTimer
import welbemex.tordelor.applock.AppLockUi
import welbemex.tordelor.applock.SharedPreferencesAppLockConfigurationAndBackgroundTimeRepository

/**
 * The opt-in is required because coroutineScope is GlobalScope, so every coroutine launched from
 * here lives as long as the process rather than an activity or screen.
 */
@OptIn(DelicateCoroutinesApi::class)
class EntryPointDependenciesImpl(
    application: TordelorApplication
) : EntryPointDependencies {

    /**
     * The application context, not an activity, is what the long-lived objects below receive, so
     * keeping them does not keep any activity alive.
     */
    internal val applicationContext: Context = application.applicationContext

    override val activityMonitor: ActivityLifecycleMonitor by lazy {
        ActivityLifecycleMonitor()
    }

    /**
     * Private alias that returns the same lazily built monitor; the getActivity function
     * references passed around below are evaluated at call time, not when they are passed.
     */
    private val activityLifecycleMonitor get() = activityMonitor

    /**
     * Nothing in this class cancels this scope, so collectors launched in init and startUp keep
     * running until the process ends.
     */
    internal val coroutineScope = GlobalScope

    private val resourceProvider by lazy {
        ResourceProvider(applicationContext)
    }

    /**
     * The unlimited extra buffer means emit never suspends waiting for slow collectors; with no
     * replay, a result emitted while nobody collects is dropped.
     */
    private val mutableActivityResults =
        MutableSharedFlow<ActivityResult>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * No buffer or replay: once a collector exists, emit suspends until every collector has
     * received the value.
     */
    internal val eventFlow = MutableSharedFlow<Unit>()

    override val appState = AppState()

    /**
     * The inner provider gets the shared activity-results flow; the outer one gets a function that
     * looks up the activity each time it is called.
     */
    internal val locationProvider: LocationProvider by lazy {
        PermissionLocationProvider(
            BestServiceLocationProvider(applicationContext, activityLifecycleMonitor, mutableActivityResults),
            activityLifecycleMonitor::getActivity
        )
    }

    /**
     * Built from the manifest meta-data and a private SharedPreferences file; its switchFlow is
     * merged with requestFlow to feed ApiRepository's location switches.
     */
    override val launchConfig: LaunchConfig by lazy {
        LaunchConfig(
            metaData(),
            applicationContext.getSharedPreferences(null as String?, Context.MODE_PRIVATE)
        )
    }

    /**
     * Null means no login page is pending, and every reader drops null with filterNotNull; being a
     * StateFlow, setting a value equal to the current one emits nothing.
     */
    internal val loginUrl = MutableStateFlow<LoginData?>(null)

    /**
     * Login responses and the site list are handed in by the login screens.
     */
    internal val loginApiResponses = MutableSharedFlow<LoginApiResponse>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Stays null until a result is stored; every handler chain's page handler factory receives
     * this same flow.
     */
    internal val sitesApiResponse = MutableStateFlow<SitesApiResult?>(null)

    /**
     * Created eagerly because the init block below collects it as soon as the object is built.
     */
    override val loginParamsHandler = LoginParamsHandler()

    /**
     * Property initializers and init blocks run in textual order, so only the properties declared
     * above exist when this runs; loginParamsHandler must stay declared before it.
     */
    init {
        // Each login handed in (a login link or LoginActivity) becomes the login page to show.
        coroutineScope.launch {
            // Params without a pageUrl are ignored; a new LoginUrlHandler is built for every
            // emission.
            loginParamsHandler.loginParams.filterNotNull().collect { params ->
                params.pageUrl?.let { LoginUrlHandler(this@EntryPointDependenciesImpl)(it, params.modalType) }
            }
        }
    }

    /**
     * Merged with launchConfig.switchFlow into ApiRepository; with no buffer, an emitter waits
     * until collectors have taken the switch.
     */
    internal val requestFlow = MutableSharedFlow<LocationSwitch>()

    internal val requestEvents = MutableSharedFlow<ContentRequest>()

    internal val tabEvents = MutableSharedFlow<ResetTab>()

    /**
     * Written by the PageStateChangeKgoBridge handler in every handler chain and read by
     * ApiRepository, so page state from any web page reaches the API layer.
     */
    private val pageStateChanges = MutableSharedFlow<RenviTro>()

    private val contentRequestErrorHandler by lazy {
        ContentRequestErrorHandler(activityLifecycleMonitor)
    }

    /**
     * One sequencer is shared by ApiRepository, AppLinkHandler and ContentInitializer; startUp
     * reads the tab name from its current request.
     */
    private val apiSequencer = ApiSequencer()

    /**
     * First built in startUp when the location dialog handler reads locateSiteApiResponse.
     */
    private val apiRepository: ApiRepository by lazy {
        ApiRepository(
            applicationContext,
            coroutineScope,
            apiSequencer,
            appState,
            pageStateChanges,
            merge(launchConfig.switchFlow, requestFlow),
            locationProvider,
            contentRequestErrorHandler
        )
    }

    /**
     * A login page to show puts a login in progress; the login API's answer ends it.
     */
    private val loginRequests by lazy {
        // Example: a page URL stored in loginUrl emits inProgress = true; the next
        // LoginApiResponse emits inProgress = false. The initial null in loginUrl emits nothing.
        merge(
            loginUrl.filterNotNull().map { LoginRequestState(inProgress = true) },
            loginApiResponses.map { LoginRequestState(inProgress = false) },
        )
    }

    /**
     * Derived from appState.headerState; readers use filterNotNull or null-safe access, so it can
     * emit null before a theme is known.
     */
    private val appConfigFlow by lazy {
        SiteThemeFlowMapper(appState.headerState)
    }

    private val bottomNavigationViewModel by lazy {
        BottomNavigationViewModel(BottomNavFlow(appConfigFlow))
    }

    private val contentTabBottomNavigationViewModel by lazy {
        // Icon names are turned into resource ids through drawableId.
        ContentTabBottomNavigationViewModel(bottomNavigationViewModel, ::drawableId)
    }

    /**
     * Menu items open through openRenviTro, so a menu choice becomes a request in the content
     * dispatcher.
     */
    private val navigationMenuViewModel by lazy {
        NavigationMenuViewModel(
            MenuTheme(CommonMenuTheme.DEFAULT_FACTORY.createDefaultTheme(resourceProvider, 16)),
            ::openRenviTro
        )
    }

    private val tabbedContentViewModel by lazy {
        TabbedContentViewModel(appConfigFlow)
    }

    override val screenViewModel: ScreenViewModel by lazy {
        ScreenViewModel()
    }

    private val httpRequestExecutor by lazy {
        HttpRequestExecutor()
    }

    private val downloadManagerFacade by lazy {
        DownloadManagerFacade(applicationContext, resourceProvider)
    }

    private val downloadResultHandler by lazy {
        DownloadResultHandler(applicationContext, resourceProvider)
    }

    internal val contentDownloader: ContentDownloader by lazy {
        ContentDownloader(
            applicationContext,
            coroutineScope,
            downloadManagerFacade,
            downloadResultHandler,
            notifier
        )
    }

    /**
     * Cold flow: the activity is looked up only when a collector starts. Example: offline and then
     * online 300 ms later cancels the pending offline report, so only online is sent after a
     * second.
     */
    internal val connectivityFlow = channelFlow<NetworkStatus> {
        val context = activityLifecycleMonitor.getActivity()
        context.networkStatusUpdates().collectLatest { status ->
            // Reports a status only once it has held for a second.
            delay(1000)
            send(status)
        }
    }

    override val connectivityMessageViewModel: ConnectivityMessageViewModel by lazy {
        // Adding Dispatchers.Main makes the view model's coroutines run on the main thread while
        // still living in GlobalScope.
        ConnectivityMessageViewModel(connectivityFlow, resourceProvider, coroutineScope + Dispatchers.Main)
    }

    private val navigationEvents = MutableSharedFlow<PageRefreshOptions>()

    private val navigationResults = MutableSharedFlow<UpdatedContentMessageRequest>()

    /**
     * Each new pipeline gets a fresh non-strict ContentStack and a handler chain whose content
     * requests are shown through modalContentPresenter. The lambdas delay reading
     * modalContentPresenter until a pipeline is built; modalContentPresenter itself needs
     * pipelineCreator, so reading it eagerly here would make each lazy value need the other first.
     */
    private val pipelineCreator by lazy {
        ContentRequestPipelineCreator(
            coroutineScope,
            { ContentStackCreator(this)(false) },
            { stack: ContentStack -> createContentRequestHandler(stack, ContentRequestShowRefC(modalContentPresenter)) }
        )
    }

    /**
     * Receives requests from openRenviTro, the user menu and the app link handler, and also takes
     * part in the back-press condition.
     */
    internal val contentRequestDispatcher: MultiContentManager by lazy {
        MultiContentManager(coroutineScope, pipelineCreator)
    }

    /**
     * contentDownloader above already refers to this; that forward reference works only because
     * both are lazy.
     */
    override val notifier: TransientMessageHelper by lazy {
        TransientMessageHelper(activityLifecycleMonitor)
    }

    /**
     * navigationEvents and navigationResults are handed to this creator and to nothing else in
     * this class.
     */
    private val webContentViewModelCreator by lazy {
        WebContentViewModelCreator(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor,
            mutableActivityResults,
            notifier,
            appConfigFlow.filterNotNull(),
            navigationEvents,
            navigationResults,
            WebUrlCoroutine(this)
        )
    }

    /**
     * Requests that should be downloaded are routed to contentDownloader.startDownloadFor.
     */
    private val contentRequestRunner by lazy {
        ContentRequestRunner(
            coroutineScope,
            resourceProvider,
            httpRequestExecutor,
            notifier,
            webContentViewModelCreator,
            contentRequestErrorHandler,
            { request: ContentRequest -> contentDownloader.startDownloadFor(request) },
            { null }
        )
    }

    /**
     * Uses contentStackLookup, which is declared after it; lazy initialization makes that order
     * harmless. Retries come from the connectivity message view model.
     */
    private val multiContentViewModel by lazy {
        MultiContentViewModel(
            coroutineScope,
            contentRequestDispatcher.state,
            tabbedContentViewModel,
            NavigationStateGetter(this),
            connectivityMessageViewModel.retryEvents,
            activityLifecycleMonitor,
            contentRequestRunner,
            contentRequestErrorHandler,
            contentStackLookup
        )
    }

    private val contentStackLookup by lazy {
        ContentStackLookup(coroutineScope)
    }

    /**
     * Back is taken by a custom view being shown, then by content shown over the tabs (the login
     * page first), then by the current tab's stack.
     */
    override val toolbarCondition: ToolbarCondition by lazy {
        // isMet has a side effect: it dismisses the first presenter that is showing, checking
        // loginContentPresenter before modalContentPresenter, and reports true only when dismiss
        // returns non-null. At most one presenter is dismissed per call.
        val presentedContent = object : ToolbarCondition {
            override fun isMet(): Boolean =
                listOf(loginContentPresenter, modalContentPresenter).firstOrNull { it.isShowing() }?.dismiss() != null
        }
        AnyCondition(multiContentViewModel, presentedContent, contentRequestDispatcher)
    }

    override val appLinkHandler: AppLinkHandler by lazy {
        // The fully qualified name selects the class in this package, not the imported
        // requesthandler.ContentRequestHandler interface.
        AppLinkHandler(
            coroutineScope,
            apiSequencer.requests,
            app.dependencies.ContentRequestHandler(this)::invoke,
            ActiveIndexUpdater(contentRequestDispatcher)::invoke
        )
    }

    /**
     * metaData() queries the package manager again; it is not cached from launchConfig.
     */
    override val deviceMetadataRepository: DeviceMetadataRepository by lazy {
        DeviceMetadataRepository(AppPreferencesSupplier, metaData())
    }

    private val userMenuPresenter by lazy {
        // A bound reference evaluates userMenuActions right here, so building this presenter
        // also builds the navigator and its two content presenters. A lambda would defer that.
        val navigate = MenuLinkClickRef(userMenuActions)
        // The activity getter is a function reference, so the current activity is looked up each
        // time the menu needs it.
        UserMenuPresenter(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor::getActivity,
            navigate,
            { null },
            ::openRenviTro
        )
    }

    private val userMenuActions by lazy {
        // Bound references evaluate both presenters when this is built; other menu requests are
        // added to the content dispatcher.
        UserMenuActions(
            modalContentPresenter::show,
            loginContentPresenter::show,
            ContentRequestAddRef(contentRequestDispatcher)
        )
    }

    /**
     * Built eagerly during construction, unlike most members. The lazy delegates of properties
     * declared below do not exist yet at this point, so the opener must not read them while it is
     * being constructed.
     */
    override val navigator: Navigator = Navigator(RenviTroOpener(this)::invoke)

    /**
     * Same arguments as loginContentPresenter, but a separate instance. Site pickers and
     * settings from the user menu are shown through this one.
     */
    private val modalContentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            coroutineScope,
            pipelineCreator,
            contentRequestRunner,
            contentRequestErrorHandler,
            contentStackLookup
        )
    }

    /**
     * Login and logout pages from the user menu are shown through this instance.
     */
    private val loginContentPresenter: ContentPresenter by lazy {
        ContentPresenter(
            coroutineScope,
            pipelineCreator,
            contentRequestRunner,
            contentRequestErrorHandler,
            contentStackLookup
        )
    }

    /**
     * Gets the same loginApiResponses and activity-results flows as the rest of the graph; every
     * page handler chain is built with this one instance.
     */
    private val externalLoginContentPresenter by lazy {
        ExternalLoginPresenter(
            coroutineScope,
            activityLifecycleMonitor,
            loginApiResponses,
            mutableActivityResults
        )
    }

    /**
     * After a login that offers a login token API, the biometric opt-in is shown on the current
     * activity.
     */
    private val loginTokenHandler by lazy {
        // Takes an activity getter so the opt-in is shown on whichever activity is current when it
        // is needed.
        LoginTokenHandler(
            applicationContext,
            coroutineScope,
            plugin.AppInfo.getGlobalPreferences(),
            activityLifecycleMonitor::getActivity
        )
    }

    /**
     * Logins, logouts and other analytics events go to the tracker.
     */
    override val analytics: AnalyticsEventListener = AnalyticsTracker()

    /**
     * Central consumer of the graph: it gets the dispatcher, both presenters, the login flows, the
     * theme and all navigation view models. It is first built when startUp or a login answer needs
     * it.
     */
    override val contentInitializer: ContentInitializer by lazy {
        ContentInitializer(
            coroutineScope,
            apiSequencer,
            contentRequestDispatcher,
            multiContentViewModel,
            mutableActivityResults,
            modalContentPresenter,
            loginContentPresenter,
            loginRequests,
            UrlFlow(loginUrl).filterNotNull(),
            loginTokenHandler,
            launchConfig,
            appConfigFlow.filterNotNull(),
            userMenuPresenter,
            screenViewModel,
            tabbedContentViewModel,
            bottomNavigationViewModel,
            contentTabBottomNavigationViewModel,
            navigationMenuViewModel,
            analytics,
            DeviceInformationProvider(this)
        )
    }

    private val appLockRepository: AppLockRepository by lazy {
        // AppLockUi, AppLockTimer, AppLockCheck and BeaconSessionReceiver all reach this single
        // instance through the lazy property.
        SharedPreferencesAppLockConfigurationAndBackgroundTimeRepository(GlobalPreferencesProviderRef.instance)
    }

    /**
     * Registers the content reloader, starts the content screens and the app lock.
     */
    override fun startUp() {
        // The site chosen in the locate-site prompt is launched as a location switch, with the
        // site URL passed as both of its arguments.
        AppStartupAction(this)()
        // The content screens' locatesite prompt; its buttons go back to the API.
        LocationSwitchDialogHandler(apiRepository.locateSiteApiResponse, activityLifecycleMonitor::getActivity, apiRepository::select) { site: Site ->
            coroutineScope.launch(block = LocationSwitchCoroutine(this, LocationSwitch(site.url, site.url)))
        }
        // Reading locateSiteApiResponse on the line above already built the repository; this call
        // starts it.
        apiRepository.start()
        // Page responses hand their hash headers to the app state, and login-protected pages
        // their URL to the login flow.
        CacheCheck.pageInterceptor.headersListener = { ApiHashHeaderHandler(this)(it) }
        // Example: a login API page is sent into loginApiResponses and recorded for analytics. Any
        // other login-protected page sets loginUrl to LoginData(url, null), which makes
        // loginRequests report a login in progress.
        CacheCheck.pageInterceptor.pageListener = {
            if (LoginRequirements.isLoginApi(it)) LoginApiResponseRequest(loginApiResponses).send(it) else loginUrl.value = LoginData(it.url, null)
            if (LoginRequirements.isLoginApi(it)) recordLogin(it)
        }
        // Each login API answer is applied, then the tabs reload as the user it names.
        coroutineScope.launch(Dispatchers.Main) {
            // collect handles one answer at a time on the main thread. Tabs are rebuilt from the
            // tab name of the sequencer's current request, or from null when there is none.
            loginApiResponses.collect {
                ContentInitializeJob(contentInitializer)(it)
                contentInitializer.configureContentTabs(contentInitializer.createRootUrls(apiSequencer.requests.value?.tabName))
            }
        }
        // A plug-in screen hands a link back (result 111): it opens in the current tab.
        coroutineScope.launch(Dispatchers.Main) {
            // A missing data intent, a missing url extra, or a URL that RenviTroCreator cannot
            // turn into a link opens nothing.
            mutableActivityResults.collect { result ->
                if (result.resultCode == Plugin.RESULT_OPEN_URL) result.data?.getStringExtra("url")?.let(RenviTroCreator::create)?.let(::openRenviTro)
            }
        }
        // The app lock is started last, after the content wiring above.
        startAppLock()
    }

    /**
     * Only the app lock check is set up here; none of the content state is touched.
     */
    override fun reset() {
        initializeAppLockCheck()
    }

    /**
     * A login or logout callback (_kgologin_action, _kgologin_authority) is recorded as an
     * analytics event; other actions record nothing.
     */
    private fun recordLogin(callback: RenviTro) {
        // The action parameter is matched against the enum constant names, ignoring case; a
        // missing parameter or a name with no match returns before anything is recorded.
        val type = InitializeStateType.values().find { it.name.equals(callback.getParam("_kgologin_action"), true) } ?: return
        val state = InitializeState(type, callback.getParam("_kgologin_authority"), callback.getParam("_kgologin_success_url"))
        // Runs on GlobalScope's default dispatcher, not on the main thread.
        coroutineScope.launch { InitializeRequestCollector(contentInitializer)(state, callback.url) }
    }

    private fun createContentRequestHandler(
        contentStack: ContentStack,
        onContentRequest: (ContentRequest) -> Unit
    ): ContentRequestHandlerAndJavaScriptPostInterceptHelper {
        // The same interceptor goes to the web-content HTTP handler and to the returned helper, so
        // the helper sees the requests that handler records.
        val handledRequests = WebRequestInterceptor()
        val pageHandlerFactory = RenviTroContentRequestHandlerDefaultFactory(
            coroutineScope,
            applicationContext,
            loginParamsHandler,
            launchConfig,
            sitesApiResponse,
            activityLifecycleMonitor,
            contentDownloader,
            { WebContentHttpUrlSchemeContentRequestHandler(contentStack, handledRequests) },
            onContentRequest,
            appConfigFlow.map { it?.menuItemIcon?.color }
        )
        // Every chain's page handler uses the single externalLoginContentPresenter.
        val pageHandler = pageHandlerFactory.create(externalLoginContentPresenter)
        val bridgeHandler = CompositeContentRequestHandler(
            listOf(
                PageReadyKgoBridgeContentRequestHandler(),
                ConsoleKgoBridgeContentRequestHandler(),
                NavigationKgoBridgeContentRequestHandler { contentStack.isMet() },
                PageStateChangeKgoBridgeContentRequestHandler(coroutineScope, pageStateChanges),
                JavaScriptKgoBridgeContentRequestHandler(coroutineScope, locationProvider, activityLifecycleMonitor::getActivity)
            )
        )
        // Handlers for data, native, plug-in HTTP and webcal URLs; webcal links go to the
        // downloader.
        val stackHandler = CompositeContentRequestHandler(
            listOf(
                DataUrlSchemeContentRequestHandler(),
                KgoNativeUrlSchemeContentRequestHandler(SettingsResetAction(this)),
                PluginHttpUrlSchemeContentRequestHandler(coroutineScope, activityLifecycleMonitor::getActivity),
                WebCalUrlSchemeContentRequestHandler(contentDownloader::startDownloadFor)
            )
        )
        // Handlers are given in this order: bridge calls, special URL schemes, the page handler,
        // then DefaultUrlSchemeContentRequestHandler last.
        return ContentRequestHandlerAndJavaScriptPostInterceptHelper(
            CompositeContentRequestHandler(
                listOf<ContentRequestHandler>(
                    bridgeHandler,
                    stackHandler,
                    pageHandler,
                    DefaultUrlSchemeContentRequestHandler(applicationContext)
                )
            ),
            handledRequests
        )
    }

    /**
     * The pipeline factory above uses the same creator with strictParent = false.
     */
    internal fun createContentStack(strictParent: Boolean): ContentStack =
        ContentStackCreator(this)(strictParent)

    /**
     * Queries the package manager on every call; launchConfig and deviceMetadataRepository each
     * call it.
     */
    private fun metaData(): Bundle =
        applicationContext.packageManager.getApplicationInfo(
            applicationContext.packageName,
            PackageManager.GET_META_DATA
        ).metaData

    /**
     * Android's getIdentifier returns 0 when the package has no drawable with that name.
     */
    private fun drawableId(name: String): Int =
        applicationContext.resources.getIdentifier(name, "drawable", applicationContext.packageName)

    /**
     * Opens the link in the current tab.
     */
    internal fun openRenviTro(link: RenviTro) {
        // The request keeps both the link and its URL string wrapped as HTTP request params.
        val contentUrl = HttpRequestParams(link.toUrlString())
        val request = ContentRequest(link, contentUrl)
        contentRequestDispatcher.addContentRequest(request)
    }

    private fun startAppLock() {
        // Neither object is stored; they are only handed the repository, the monitor and the
        // sign-out and reload callbacks.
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

    /**
     * Sets the static AppLockCheck fields; the repository lambdas delay building appLockRepository
     * until it is first asked for.
     */
    private fun initializeAppLockCheck() {
        AppLockCheck.isEnabled = true
        AppLockCheck.coroutineScope = coroutineScope
        AppLockCheck.preferencesProvider = PreferencesSupplier.instance
        AppLockCheck.repositoryProvider = { appLockRepository }
        BeaconSessionReceiver.init(DependencyUtils.firstInstance, PreferencesSupplier.instance, { appLockRepository }, coroutineScope)
    }

    /**
     * Hands out the same mutable flow, so callers through the interface can emit activity results
     * into it.
     */
    override val activityResults: MutableSharedFlow<ActivityResult>
        get() = mutableActivityResults

    private suspend fun signOutAppLock(accounts: List<String>) {
        // Clearing the session is the only step taken here.
        clearSession()
    }

    private fun loadAppContentAfterSignOut() {
        // The session is cleared and loading is turned on before the retry event, so the reload
        // starts with no session and a loading state.
        appState.sessionFlow.value = null
        appState.loadingFlow.value = true
        connectivityMessageViewModel.retryEvents.tryEmit(Unit)
    }
}
