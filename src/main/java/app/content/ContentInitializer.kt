/*
 * Turns the site's content into tab pipelines and bottom navigation, and keeps the toolbar,
 * drawer, overlays and login state in step with them. start launches one coroutine per concern in
 * coroutineScope; each collects a flow and writes the results to view models on the main
 * dispatcher. configureContentTabs takes a tab list, builds pipeline requests for multi, then
 * builds the bottom tabs through TabConfigureJob. pendingRootUrl is consumed by the next
 * configureContentTabs call. authCancelJob holds the one auth-cancel monitor that
 * AuthCancelMonitorJob replaces for each new site content.
 */
package app.content

import api.ApiSequencer
import bottomnav.BottomNavigationViewModel
import bottomnav.BottomTabConfiguration
import bottomnav.ContentTabBottomNavigationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRequestState
import login.LoginTokenHandler
import welbemex.tordelor.activity.ActivityResult
import presenter.ContentPresenter
import app.tordelor.api.HttpRequestParams
import app.tordelor.api.LaunchConfig
import app.telemetry.AnalyticsEventListener
import app.telemetry.DeviceInformation
import app.navtheme.SiteTheme
import app.toolbar.MenuNavigation
import app.toolbar.ToolbarViewModel
import app.menu.MenuFooter
import app.navtheme.SiteConfig
import app.tordelor.model.MenuLink
import request.RenviTro
import request.RenviTroCreator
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
    internal val multiContentViewModel: MultiContentViewModel,
    internal val activityResult: Flow<ActivityResult?>,
    internal val modalContentPresenter: ContentPresenter,
    internal val loginContentPresenter: ContentPresenter,
    internal val loginRequestState: Flow<LoginRequestState>,
    internal val baseUrl: Flow<String>?,
    internal val loginTokenHandler: LoginTokenHandler,
    internal val launchConfig: LaunchConfig,
    internal val siteTheme: Flow<SiteTheme>,
    internal val userMenuPresenter: UserMenuPresenter,
    internal val screenViewModel: ScreenViewModel,
    internal val tabbedContentViewModel: TabbedContentViewModel,
    internal val bottomNavigationViewModel: BottomNavigationViewModel,
    internal val contentTabBottomNavigationViewModel: ContentTabBottomNavigationViewModel,
    internal val navigationMenuViewModel: NavigationMenuViewModel,
    internal val logger: AnalyticsEventListener,
    internal val configProvider: () -> DeviceInformation,
) {
    /**
     * Wraps initialUrl in a RenviTro built with RenviTroCreator's app URL, base URL and
     * application id, and returns it in a one-element list with empty strings for the other
     * arguments. A null initialUrl gives an empty list, so configureContentTabs then creates no
     * pipelines and no tabs. Throws if RenviTroCreator is not initialized.
     */
    fun createRootUrls(initialUrl: String?): List<ContentTabConfiguration> {
        if (!RenviTroCreator.isInitialized()) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val renviTro = initialUrl?.let {
            RenviTro(
                it,
                RenviTroCreator.getAppUrl,
                RenviTroCreator.getBaseUrl,
                RenviTroCreator.getApplicationId,
            )
        }
        return renviTro?.let { listOf(ContentTabConfiguration("", "", it, "")) } ?: emptyList()
    }

    /**
     * AuthCancelMonitorJob cancels the job held here before launching a new one, so only the
     * monitor for the latest site content keeps running.
     */
    internal var authCancelJob: Job? = null

    /**
     * Extra URL given to the first tab's pipeline on the next configureContentTabs call, which
     * clears it afterwards so it is used only once.
     */
    internal var pendingRootUrl: RenviTro? = null

    private val started = AtomicBoolean(false)

    /**
     * Starts the content screens' work once: site content to tabs and pipelines, tab selection,
     * login state, the user menu and the tabs' content.
     */
    fun start() {
        // compareAndSet lets only the first call through, even across threads; later calls return
        // without launching a second set of collectors.
        if (!started.compareAndSet(false, true)) return
        // This one toolbar view model is shared by the initialize job, the user menu loader and
        // the toolbar collectors below, so they all update the same instance.
        val toolbarViewModel = ToolbarViewModel(MappedConfigFlow(siteTheme))
        coroutineScope.launch { InitializeContentJob(this@ContentInitializer, toolbarViewModel).run() }
        coroutineScope.launch {
            // Each non-null site content from the sequencer cancels the previous auth-cancel
            // monitor and starts one for that content.
            apiSequencer.requests.filterNotNull().collect { AuthCancelMonitorJob(this@ContentInitializer)(it) }
        }
        coroutineScope.launch { ObserveResultsAction(multiContentViewModel).run() }
        coroutineScope.launch { ActiveTabCollector(this@ContentInitializer) }
        coroutineScope.launch { ActiveTabIdCollector(this@ContentInitializer) }
        coroutineScope.launch { multi.state.collect { publishActiveIndex(it) } }
        coroutineScope.launch { ContentFlowCollector(this@ContentInitializer).collect() }
        coroutineScope.launch { DisableBottomNavJob(this@ContentInitializer)(this) }
        coroutineScope.launch { UserMenuLoader(this@ContentInitializer, toolbarViewModel).load() }
        // The navigation menu fills the drawer, which the toolbar's menu button opens.
        coroutineScope.launch {
            apiSequencer.navigationMenus.filterNotNull().collect { menu ->
                withContext(Dispatchers.Main) {
                    navigationMenuViewModel.siteConfig.value = SiteConfig(menu.title)
                    navigationMenuViewModel.footer.value = MenuFooter(menu.campus?.text)
                    // Each section becomes a title-only header link followed by one link per item,
                    // and null titles become empty strings. For example, sections A[x, y] and B[z]
                    // give A, x, y, B, z.
                    navigationMenuViewModel.menuItems.value = menu.sections.flatMap { section ->
                        listOf(MenuLink(title = section.title.orEmpty())) +
                            section.items.map { MenuLink(title = it.title.orEmpty(), url = it.tag?.toUrlString()) }
                    }
                    navigationMenuViewModel.hasMenu.value = true
                    // The toolbar's default navigation button then opens the drawer by setting
                    // menuOpen.
                    toolbarViewModel.defaultNavigation.value = MenuNavigation { navigationMenuViewModel.menuOpen.value = true }
                }
            }
        }
        // A login page handed in is shown over the tabs.
        baseUrl?.let { loginUrls ->
            coroutineScope.launch {
                loginUrls.collect { url ->
                    val renviTro = RenviTroCreator.create(url) ?: return@collect
                    withContext(Dispatchers.Main) { loginContentPresenter.show(ContentRequest(renviTro, HttpRequestParams(renviTro.url))) }
                }
            }
        }
        // Content shown over the tabs (login pages, modal content) takes the screen's content
        // frame while it is shown; the tabs come back when it is dismissed.
        coroutineScope.launch {
            // Login content takes precedence over modal content when both are presented. drop(1)
            // skips combine's first value, emitted once both flows have a value, so the starting
            // state doesn't replace the screen's content. After that, null from both puts the
            // tabbed view back.
            combine(modalContentPresenter.presented, loginContentPresenter.presented) { modal, login -> login ?: modal }
                .drop(1)
                .collect { presented ->
                    withContext(Dispatchers.Main) { screenViewModel.contentViewModel.value = presented ?: tabbedContentViewModel }
                }
        }
        // The shown tab follows the active pipeline.
        coroutineScope.launch {
            // distinctUntilChanged stops the same tab from being selected again when the pipeline
            // state changes but the mapped index doesn't.
            CountMappingFlow(multiContentViewModel.pipelineState).distinctUntilChanged().collect { index ->
                withContext(Dispatchers.Main) { SelectTabCollector(multiContentViewModel).collect(index) }
            }
        }
        // The toolbar follows the current tab's stack: back navigation, and hidden or shown.
        coroutineScope.launch {
            // collectLatest cancels collection of the previous stack's size when the state
            // changes, so only the current tab's stack updates the toolbar. A state without a
            // pipeline or stack leaves the toolbar unchanged.
            multi.state.collectLatest { state ->
                val stack = state.pipeline?.navigationStack ?: return@collectLatest
                stack.sizeFlow.collect {
                    withContext(Dispatchers.Main) { ToolbarUpdateCoroutine(toolbarViewModel, stack).run() }
                }
            }
        }
        coroutineScope.launch {
            // combine emits only after all three flows have emitted once. The toolbar is then
            // shown exactly when HideToolbarCondition returns false for the latest menu state,
            // stack size and tab count.
            combine(
                ToolbarHiddenFlow(apiSequencer.menuState),
                channelFlow { StackSizeLambda(this@ContentInitializer)(this) },
                StackSizeFlow(multi.state),
            ) { hidden, stackSize, tabCount -> HideToolbarCondition()(hidden, stackSize, tabCount) }
                .collect { hide -> withContext(Dispatchers.Main) { ToolbarVisibilityLambda(toolbarViewModel)(!hide) } }
        }
    }

    suspend fun configureContentTabs(
        contentTabConfigurations: List<ContentTabConfiguration>,
    ) {
        // Only the first tab receives the pending root URL
        val rootKgoUrls = contentTabConfigurations.mapIndexed { index, config ->
            val deepLinkForTab = if (index == 0) pendingRootUrl else null
            Config(
                rootRenviTro = config.rootUrl,
                additionalRenviTro = deepLinkForTab,
            )
        }
        pendingRootUrl = null

        // Configurations past multi.pipelineLimit get no pipeline, but all of them still become
        // bottom tabs below. For example, five configurations with a limit of three create
        // pipelines for the first three only.
        val limitedRootKgoUrls = rootKgoUrls.take(multi.pipelineLimit)

        val requests = limitedRootKgoUrls.map { urlPair ->
            multi.pipelineCreator.create(urlPair.rootRenviTro, urlPair.additionalRenviTro)
        }

        // Launched in multi's own scope without waiting, so this method goes on to configure
        // bottom navigation before the sources are initialized; both calls get 0 as the starting
        // index.
        multi.scope.launch {
            multi.updateConfigs(requests, 0)
            initializeSources(PipelineState(requests, 0))
        }

        val messagingSource = apiSequencer.messagingSource

        val messagingTabsFlow = BottomNavFlow(messagingSource)

        // Only a tab whose id is "messaging" gets the badge flow built from the messaging source;
        // every other tab uses the one-argument constructor.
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
        // TabConfigureJob assigns view-model values directly, so it runs on the main dispatcher
        // like the other UI updates here.
        withContext(Dispatchers.Main) {
            TabConfigureJob(this@ContentInitializer, tabConfigs)()
        }
    }

    /** Returns "external" for URLs that open outside the app, else "internal". */
    fun classifyUrl(url: String?): String {
        if (!RenviTroCreator.isInitialized()) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        val renviTro = url?.let {
            RenviTro(
                it,
                RenviTroCreator.getAppUrl,
                RenviTroCreator.getBaseUrl,
                RenviTroCreator.getApplicationId,
            )
        }
        // A null url counts as internal, as does a url whose RenviTro isn't external.
        return if (renviTro != null && renviTro.isExternal) {
            "external"
        } else {
            "internal"
        }
    }
}
