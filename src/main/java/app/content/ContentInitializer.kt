package app.content

import api.ApiSequencer
import bottomnav.BottomNavigationViewModel
import bottomnav.BottomTabConfiguration
import bottomnav.ContentTabBottomNavigationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRequestState
import login.LoginTokenHandler
import welbemex.tordelor.activity.ActivityResult
import pipeline.PipelineRenderer
import pipeline.PipelineRequest
import presenter.ContentPresenter
import site.SiteRequestRepository
import app.telemetry.AnalyticsEventListener
import app.telemetry.DeviceInformation
import app.navtheme.SiteTheme
import request.RenviTro
import url.KgoUrlCreator
import url.ParsedKgoUrl
import app.usermenu.UserMenuPresenter
import app.ui.observers.NavigationMenuViewModel
import app.ui.observers.ScreenViewModel
import app.ui.observers.TabbedContentViewModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sets up the content tabs, their pipelines and the bottom navigation
 * for the multi-tab content view.
 */
class ContentInitializer(
    internal val coroutineScope: CoroutineScope,
    internal val apiSequencer: ApiSequencer,
    internal val multi: MultiContentManager,
    internal val multi2: MultiContentViewModel,
    internal val activityResult: Flow<ActivityResult?>,
    internal val modalContentPresenter: ContentPresenter,
    internal val loginContentPresenter: ContentPresenter,
    internal val loginRequestState: Flow<LoginRequestState>,
    internal val baseUrl: Flow<String>?,
    internal val loginTokenHandler: LoginTokenHandler,
    internal val siteRequestRepository: SiteRequestRepository,
    internal val siteTheme: Flow<SiteTheme>,
    internal val userMenuPresenter: UserMenuPresenter,
    internal val screenViewModel: ScreenViewModel,
    internal val tabbedContentViewModel: TabbedContentViewModel,
    internal val bottomNavigationViewModel: BottomNavigationViewModel,
    internal val contentTabBottomNavigationViewModel: ContentTabBottomNavigationViewModel,
    internal val navigationMenuViewModel: NavigationMenuViewModel,
    private val logger: AnalyticsEventListener,
    private val configProvider: (() -> DeviceInformation)?,
) {
    fun createRootUrls(initialUrl: String?): List<ContentTabConfiguration> {
        // ParsedKgoUrl needs the app URL, base URL and application ID from KgoUrlCreator, so this
        // fails fast before reading them.
        if (!KgoUrlCreator.isInitialized()) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val renviTro = initialUrl?.let {
            ParsedKgoUrl(
                it,
                KgoUrlCreator.getAppUrl,
                KgoUrlCreator.getBaseUrl,
                KgoUrlCreator.getApplicationId,
            )
        }
        // A null URL gives an empty list, not a tab; otherwise there is one tab whose other fields
        // are empty strings.
        return renviTro?.let { listOf(ContentTabConfiguration("", "", it, "")) } ?: emptyList()
    }

    /**
     * Holds the running auth cancel monitor so AuthCancelMonitorJob can cancel it before starting
     * another.
     */
    internal var authCancelJob: Job? = null

    /**
     * Read by the next configureContentTabs call and cleared there, so a deep link is applied at
     * most once.
     */
    private var pendingRootUrl: RenviTro? = null

    private val started = AtomicBoolean(false)

    suspend fun configureContentTabs(
        contentTabConfigurations: List<ContentTabConfiguration>,
    ) {
        // Only the first tab receives the pending root URL
        val rootKgoUrls = contentTabConfigurations.mapIndexed { index, config ->
            val deepLinkForTab = if (index == 0) pendingRootUrl else null
            RootUrlPair(
                rootRenviTro = config.rootUrl,
                deepLink = deepLinkForTab,
            )
        }
        // Cleared even when the list is empty, so a later reconfigure, such as after a cancelled
        // login, does not reuse the same deep link.
        pendingRootUrl = null

        // Tabs past pipelineLimit get no pipeline, but contentTabs below uses the full list, so
        // they still get bottom navigation items.
        val limitedRootKgoUrls = rootKgoUrls.take(multi.pipelineLimit)

        val requests = limitedRootKgoUrls.map { urlPair ->
            val siteStack = multi.pipelineCreator.stackFactory.create(isGuestStack = false)
            val rendererResult = multi.pipelineCreator.rendererFactory.create(siteStack)
            val renderer = PipelineRenderer(rendererResult.renderer)
            multi.pipelineCreator.bind(siteStack, renderer, multi.pipelineCreator.scope)
            PipelineRequest(
                rootRenviTro = urlPair.rootRenviTro,
                renderer = renderer,
                manager = siteStack,
                loginRequestState = rendererResult.loginState,
                deepLink = urlPair.deepLink,
            )
        }

        // Not awaited: bottom navigation is configured while the pipelines are still launching.
        multi.scope.launch { multi.launchPipelines(requests) }

        val messagingSource = apiSequencer.messagingSource

        val messagingTabsFlow = BottomNavFlow(messagingSource)

        // Only a tab whose id is exactly "messaging" gets the flow built from the messaging
        // source.
        val contentTabs = contentTabConfigurations.map { contentTabConfiguration ->
            if (contentTabConfiguration.id == "messaging") {
                BottomTabConfiguration(
                    contentTabConfiguration,
                    messagingTabsFlow,
                )
            } else {
                BottomTabConfiguration(
                    contentTabConfiguration,
                )
            }
        }

        configureBottomNavigation(contentTabs)
    }

    private suspend fun configureBottomNavigation(
        tabConfigs: List<BottomTabConfiguration>,
    ) {
        // TabConfigureJob assigns view model values, so it runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            TabConfigureJob(this@ContentInitializer, tabConfigs)()
        }
    }

    /** Returns "external" for URLs that open outside the app, else "internal". */
    fun classifyUrl(url: String?): String {
        // Same precondition as createRootUrls, since the URL is parsed the same way.
        if (!KgoUrlCreator.isInitialized()) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val renviTro = url?.let {
            ParsedKgoUrl(
                it,
                KgoUrlCreator.getAppUrl,
                KgoUrlCreator.getBaseUrl,
                KgoUrlCreator.getApplicationId,
            )
        }
        // A null URL counts as "internal".
        return if (renviTro != null && renviTro.isExternal()) {
            "external"
        } else {
            "internal"
        }
    }
}
