package welbemex.tordelor.content

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.asFlow
import base.ViewModelActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import flow.ArrayCombinedFlow
import flow.OnEachFlow
import flow.PairCombinedFlow
import flow.ReadonlyFlow
import helpers.Functions
import links.UrlDeepLink
import main.ActiveItemFlow
import main.AfterStateChangeReceived
import main.ApplyToTabBar
import main.CombineActiveItem
import main.CombineStateWithText
import main.CombineTabInputs
import main.CombineWithLiveData
import main.EventFlow
import main.EventKeySelector
import main.EventTypeSelector
import main.ItemsFlow
import main.MappedMonitorState
import main.MonitorLaunchBlock
import main.NavigationItemsFlow
import main.NavigationItemsSnapshot
import main.NavigationRequest
import main.OnActiveItemChanged
import main.OnAppStateChanged
import main.OnEventKeyChanged
import main.OnEventTypeChanged
import main.OnMonitorSignal
import main.OnMonitorSourceChanged
import main.OnMonitorStateChanged
import main.OnStateChangeReceived
import main.OpenDeepLinkBlock
import main.SessionCollectBlock
import main.SessionFlowBlock
import main.SessionLaunchBlock
import main.SessionObserveBlock
import main.SessionSyncBlock
import main.StatusSnackbar
import main.TabBarSyncBlock
import main.TabBarUpdateBlock
import main.ViewModelWithLayoutId
import welbemex.tordelor.BR
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.cookies.AppExitCookieCleanupService
import pages.PageRequest
import permissions.PermissionRequests
import resources.R
import support.Extensions
import tabs.TabBarState

class TordelorContentActivity : ViewModelActivity() {

    /**
     * The cast fails with ClassCastException unless the application object is a TordelorApplication.
     * Being lazy, it is only read once the activity is attached.
     */
    val viewModel by lazy {
        Extensions.instance.createViewModel(application as TordelorApplication)
    }

    val layoutViewModel: ViewModelWithLayoutId by lazy {
        viewModel.getLayoutViewModel()
    }

    /**
     * Built on first use, after setContentView, the first time the connection is reported lost. It
     * has no timeout, so it stays until dismissed, anchored above the bottom navigation.
     */
    private val snackbar by lazy {
        val appContentRoot = findViewById<ViewGroup>(android.R.id.content)
        val rootView = Extensions.inflate(appContentRoot, layoutViewModel)
        val onDismissCallback = StatusSnackbar.ContentCallback(rootView)
        StatusSnackbar(appContentRoot, rootView, onDismissCallback).apply {
            view.setPadding(0, 0, 0, 0)
            duration = BaseTransientBottomBar.LENGTH_INDEFINITE
            setAnchorView(R.id.bottom_navigation)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = viewModel.getSession()
        // The session's background work is started only the first time.
        if (session.started.compareAndSet(false, true)) {
            val monitor = session.monitor
            // Monitor work runs in monitor.scope and session work in session.scope, so it outlives
            // this activity instance.
            Extensions.launch(monitor.scope, block = MonitorLaunchBlock(monitor, null))
            // onMonitorStateChanged runs only when the mapped state differs from the previous
            // value.
            val monitorState = Extensions.distinctUntilChanged(MappedMonitorState(monitor.state))
            val onMonitorStateChanged = OnMonitorStateChanged(monitor, null)
            Extensions.launchIn(OnEachFlow(monitorState, onMonitorStateChanged), monitor.scope)
            val signals = monitor.signals
            val onMonitorSignal = OnMonitorSignal(monitor, null)
            Extensions.launchIn(OnEachFlow(signals, onMonitorSignal), monitor.scope)
            Extensions.launchIn(monitor.updates, monitor.scope)
            val sourceValues = Extensions.distinctUntilChanged(monitor.source.liveData.asFlow())
            val onMonitorSourceChanged = OnMonitorSourceChanged(monitor, null)
            Extensions.launchIn(OnEachFlow(sourceValues, onMonitorSourceChanged), monitor.scope)

            Extensions.launch(session.scope, block = SessionLaunchBlock(session, null))
            val state = ReadonlyFlow(session.appState.state)
            val onAppStateChanged = OnAppStateChanged(session, null)
            Extensions.launchIn(OnEachFlow(state, onAppStateChanged), session.scope)
            val stateChanges = session.appState.stateChanges
            val onStateChangeReceived = OnStateChangeReceived(session, null)
            val receivedChanges = OnEachFlow(stateChanges, onStateChangeReceived)
            val afterStateChangeReceived = AfterStateChangeReceived(session, null)
            Extensions.launchIn(OnEachFlow(receivedChanges, afterStateChangeReceived), session.scope)
            val currentState = ReadonlyFlow(session.appState.state)
            val textUpdates = session.textUpdates
            val combineStateWithText = CombineStateWithText(session, null)
            Extensions.launchIn(PairCombinedFlow(currentState, textUpdates, combineStateWithText), session.scope)
            Extensions.launch(session.scope, block = SessionSyncBlock(session, null))
            val appState = session.appState
            val navigationItems = NavigationItemsFlow(appState.navigationItems)
            val activeItem = ActiveItemFlow(appState.activeItem)
            val combineActiveItem = CombineActiveItem(null)
            val activeItemWithNavigation = PairCombinedFlow(activeItem, navigationItems, combineActiveItem)
            val liveDataValues = session.liveDataSource.liveData.asFlow()
            val combineWithLiveData = CombineWithLiveData(null)
            val navigationInputs = PairCombinedFlow(liveDataValues, activeItemWithNavigation, combineWithLiveData)
            val items = ItemsFlow(session.items)
            // This one TabBarState is shared by ApplyToTabBar, TabBarSyncBlock and
            // TabBarUpdateBlock below, so all three act on the same tab bar.
            val tabBarState = TabBarState(items, session.tabHost.currentTab, navigationInputs)
            val sessionFlow = Extensions.channelFlow(SessionFlowBlock(session, null))
            val itemsSnapshot = NavigationItemsSnapshot(session.appState.navigationItems)
            val events = Extensions.distinctUntilChanged(EventFlow(session.eventBus.events))
            val combineTabInputs = CombineTabInputs(null)
            val tabInputs = ArrayCombinedFlow(arrayOf(itemsSnapshot, events, sessionFlow), combineTabInputs)
            val applyToTabBar = ApplyToTabBar(tabBarState, null)
            Extensions.launchIn(OnEachFlow(tabInputs, applyToTabBar), session.scope)
            Extensions.launch(session.scope, block = TabBarSyncBlock(session, tabBarState, null))
            Extensions.launch(session.scope, block = SessionObserveBlock(session, null))
            Extensions.launch(session.scope, block = SessionCollectBlock(session, null))
            // Both this and the type filter below read the same events stream, each filtering by
            // its own selector. A new key with an unchanged type reaches only onEventKeyChanged.
            val eventKeys = Extensions.distinctUntilChangedBy(session.eventBus.events, EventKeySelector.instance)
            val onEventKeyChanged = OnEventKeyChanged(session, null)
            Extensions.launchIn(OnEachFlow(eventKeys, onEventKeyChanged), session.scope)
            val eventTypes = Extensions.distinctUntilChangedBy(session.eventBus.events, EventTypeSelector.instance)
            val onEventTypeChanged = OnEventTypeChanged(session, null)
            Extensions.launchIn(OnEachFlow(eventTypes, onEventTypeChanged), session.scope)
            Extensions.launch(session.scope, block = TabBarUpdateBlock(session, tabBarState, null))
            val currentActiveItem = ReadonlyFlow(session.appState.activeItem)
            val onActiveItemChanged = OnActiveItemChanged(session, null)
            Extensions.launchIn(OnEachFlow(currentActiveItem, onActiveItemChanged), session.scope)
        }


        // The layout is bound after the session work is started. Giving it this lifecycle owner
        // lets LiveData in the layout refresh while the activity is active.
        val binding: ViewDataBinding =
            DataBindingUtil.setContentView(this, R.layout.screen_view_model)
        binding.setVariable(BR.viewModel, viewModel.getLogger())
        binding.lifecycleOwner = this

        layoutViewModel.connected.observe(this) {
            // Shown on every loss of connection and dismissed when it returns.
            if (!it) {
                snackbar.show()
            } else {
                snackbar.dismiss()
            }
        }

        // The launching intent is handled only after the content view exists.
        handleIntent(intent)
    }

    /**
     * Opens the deep link carried by the intent, if any, and returns whether one was found.
     */
    fun handleIntent(intent: Intent?): Boolean {
        // A null intent, or one with neither a deep link nor a parseable "url" extra, yields
        // false.
        val deepLink = intent?.let {
            val deepLinkUri = Functions.deepLinkFrom(it)
                ?: it.extras?.getString("url")?.let {
                    Functions.parseDeepLink(it)
                }

            deepLinkUri?.let { uri ->
                val accountStore = viewModel.getAccountStore()
                // Every parsed link is cast to UrlDeepLink. A null url becomes an empty page
                // request.
                val url = (uri as UrlDeepLink).url() ?: ""
                val page = PageRequest(url)
                val request = NavigationRequest(uri, page)
                // Opening runs in accountStore.scope, so this returns true before navigation
                // completes.
                Extensions.launch(accountStore.scope, block = OpenDeepLinkBlock(accountStore, uri, request, null))
                true
            }
        }

        return deepLink != null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Links delivered to an already-running activity take the same path as on launch. The
        // result is ignored.
        handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // tryEmit does not suspend. Its result is ignored, so a result the flow does not accept is
        // dropped.
        viewModel.siteThemeFlow.tryEmit(
            welbemex.tordelor.activity.ActivityResult(
                requestCode,
                resultCode,
                data
            )
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequests.onResult(requestCode, grantResults)
    }


    override fun onResume() {
        super.onResume()
        // The flag lives in process memory. A new process starts the service again, while repeated
        // resumes in one process start it only once.
        if (!AppExitCookieCleanupService.serviceRunning) {
            val appExitCookieCleanupService = Intent(
                this,
                AppExitCookieCleanupService::class.java
            )
            startService(appExitCookieCleanupService)
        }
    }

    override fun onBackPressed() {
        // The session store gets first refusal. Default back handling runs only when it reports
        // the press as unhandled.
        if (!viewModel.sessionStore.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
