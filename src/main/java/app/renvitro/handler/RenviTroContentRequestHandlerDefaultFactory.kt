/*
 * Assembles an ordered list of content request handlers for kgo URLs and wraps it in a
 * CompositeContentRequestHandler, with the handler from handlerFactory placed last. Each handler
 * gets only the constructor dependencies it uses. Handlers that emit or launch later get the
 * coroutine scope and the monitor's suspending getActivity. The native handler reads
 * currentActivity directly. The cached-token login handler is wired to
 * createBiometricAuthenticationChallengeUi, so a token login goes through a biometric challenge
 * before onSuccess is called.
 */
package app.renvitro.handler

import android.content.Context
import app.content.ContentDownloader
import app.content.ContentRequest
import app.renvitro.login.AppSchemeLoginRequestHandler
import app.renvitro.login.CachedTokenLoginRequestHandler
import app.renvitro.login.ExternalLoginPresenter
import app.renvitro.login.ExternalLoginRequestHandler
import app.tordelor.api.LaunchConfig
import biometric.BiometricChallengeUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import loginparams.LoginParamsHandler
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import requesthandler.CompositeContentRequestHandler
import requesthandler.ContentRequestHandler
import sites.SitesApiResult

/**
 * create can be called more than once: each call builds new handler instances and invokes
 * handlerFactory again, while the scope, monitor and flows held here are shared by all of them.
 */
class RenviTroContentRequestHandlerDefaultFactory(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val loginParamsHandler: LoginParamsHandler,
    private val launchConfig: LaunchConfig,
    private val sitesApiResponse: StateFlow<SitesApiResult?>,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val contentDownloader: ContentDownloader,
    private val handlerFactory: () -> ContentRequestHandler,
    private val onRequest: (ContentRequest) -> Unit,
    private val topNavigationBarBackgroundColor: Flow<Int?>,
) {

    /**
     * The handlers for the site's own URLs, in the order they are asked; the stack handler from
     * handlerFactory takes what none of them claims.
     */
    fun create(externalLoginPresenter: ExternalLoginPresenter): ContentRequestHandler =
        CompositeContentRequestHandler(
            listOf(
                // A stored login token signs in after the biometric challenge passes.
                CachedTokenLoginRequestHandler(context, coroutineScope, loginParamsHandler) { tokenApi, onSuccess, _ ->
                    createBiometricAuthenticationChallengeUi(tokenApi, {}) { if (it.getOrNull() == true) onSuccess(tokenApi) }
                },
                AppSchemeLoginRequestHandler(loginParamsHandler),
                ExternalLoginRequestHandler(externalLoginPresenter, context, topNavigationBarBackgroundColor),
                AppSwitchRenviTroContentRequestHandler(launchConfig, coroutineScope),
                ExternalBrowserRenviTroContentRequestHandler(coroutineScope, activityLifecycleMonitor::getActivity, topNavigationBarBackgroundColor),
                InternalBrowserRenviTroContentRequestHandler(onRequest),
                PluginRenviTroContentRequestHandler(coroutineScope, activityLifecycleMonitor::getActivity),
                NativeRenviTroContentRequestHandler { activityLifecycleMonitor.currentActivity },
                IntentRenviTroContentRequestHandler(context),
                ContactRenviTroContentRequestHandler(context),
                DownloadRenviTroContentRequestHandler(contentDownloader::startDownloadFor),
                handlerFactory(),
            )
        )

    /**
     * Suspends until the lifecycle monitor supplies an activity, then builds a
     * BiometricChallengeUi for the given login params on the shared scope. In create, the
     * created-UI callback does nothing, and the response callback calls onSuccess only when the
     * Result holds true. A false value or a failed Result does not call onSuccess.
     */
    suspend fun createBiometricAuthenticationChallengeUi(
        loginParams: String,
        onBiometricChallengeUiCreated: (BiometricChallengeUi) -> Unit,
        onBiometricAuthenticationResponse: (Result<Boolean>) -> Unit,
    ): BiometricChallengeUi {
        return BiometricChallengeUi(
            activityLifecycleMonitor.getActivity(),
            coroutineScope,
            loginParams,
            onBiometricChallengeUiCreated,
            onBiometricAuthenticationResponse
        )
    }

}
