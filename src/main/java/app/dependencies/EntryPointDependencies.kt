package app.dependencies

import app.content.AppLinkHandler
import app.content.ConnectivityMessageViewModel
import app.content.ContentInitializer
import app.content.ToolbarCondition
import app.tordelor.api.LaunchConfig
import app.navigation.Navigator
import app.notifications.Notifier
import app.state.AppState
import app.telemetry.DeviceMetadataRepository
import kotlinx.coroutines.flow.StateFlow
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import plugin.ContentTitle

/**
 * Contract that entry points use to reach shared app services, state and lifecycle hooks.
 */
interface EntryPointDependencies {
    val activityMonitor: ActivityLifecycleMonitor
    val appState: AppState
    val accountStore: AppLinkHandler
    val navigator: Navigator
    val settingsStore: ContentInitializer
    val contentStore: ConnectivityMessageViewModel
    val eventBus: LaunchConfig
    /**
     * Nullable, so readers must handle having no result; being a StateFlow, it always has a
     * current value.
     */
    val siteThemeFlow: StateFlow<ActivityResult?>
    val locationRepository: DeviceMetadataRepository
    val notifier: Notifier
    val logger: ContentTitle
    val toolbarCondition: ToolbarCondition

    fun reset()

    fun startUp()
}
