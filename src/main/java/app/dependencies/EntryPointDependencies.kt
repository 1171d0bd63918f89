/*
 * Declares the app-wide objects an entry point exposes: app state, navigation, activity tracking
 * and results, content start-up, connectivity retry, launch config, device metadata, messages,
 * toolbar condition, login parameters and analytics. Code depending on this interface reads all of
 * them from one place and does not build them itself. Implementations also provide reset and
 * startUp, and this contract sets no rules for what those do or in what order they run.
 */
package app.dependencies

import kotlinx.coroutines.flow.StateFlow

import app.content.AppLinkHandler
import app.content.ConnectivityMessageViewModel
import app.content.ContentInitializer
import app.content.ToolbarCondition
import app.tordelor.api.LaunchConfig
import app.navigation.Navigator
import app.messages.TransientMessageHelper
import app.state.AppState
import app.telemetry.AnalyticsEventListener
import app.telemetry.DeviceMetadataRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import loginparams.LoginParamsHandler
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import app.content.ContentTitle

interface EntryPointDependencies {
    val activityMonitor: ActivityLifecycleMonitor
    val appState: AppState
    val appLinkHandler: AppLinkHandler
    val navigator: Navigator
    val contentInitializer: ContentInitializer
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    val launchConfig: LaunchConfig
    /**
     * The activity results: activities emit each result here with tryEmit, which never fails;
     * results emitted while nobody collects are dropped.
     */
    val activityResults: MutableSharedFlow<ActivityResult>
    val deviceMetadataRepository: DeviceMetadataRepository
    val notifier: TransientMessageHelper
    val screenViewModel: ContentTitle
    val toolbarCondition: ToolbarCondition
    /** Logins handed in from outside (deep links into LoginActivity). */
    val loginParamsHandler: LoginParamsHandler
    val analytics: AnalyticsEventListener

    fun reset()

    fun startUp()
}
