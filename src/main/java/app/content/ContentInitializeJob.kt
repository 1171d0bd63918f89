/*
 * Applies a login response inside the callback given to the session receiver's applyLoginResponse,
 * with all state read from or written to the wrapped ContentInitializer. Depending on status code,
 * device security and biometric fields, it either passes the login url to LoginRequirements.add or
 * schedules the token handler. It then dismisses any showing login presenter and, for a logged-in
 * response, stores a RenviTro built from the root url as the pending root url.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.links.LoginRequirements
import login.LoginApiResponse
import request.RenviTro
import app.tordelor.nav.UrlRouter
import app.session.BeaconSessionReceiver
import app.util.MimeUtils
import request.RenviTroCreator

class ContentInitializeJob (
    private val initializer: ContentInitializer
) {
    /**
     * Applies a login response: cancels the pending auth job, records the login url,
     * offers the biometric opt-in and sets the pending root url
     *
     * @param loginResponse
     */
    operator fun invoke(loginResponse: LoginApiResponse) {
        val SessionController = BeaconSessionReceiver.instance
        SessionController.applyLoginResponse(loginResponse) {
            initializer.authCancelJob?.cancel(null)
            var newPendingUrl: RenviTro? = null
            val isDeviceSecure: Boolean = UrlRouter.isDeviceSecure(initializer.loginTokenHandler.context)
            // A login url already in handledUrls stops the token handler launch further down.
            val optInPromptAlreadyShown: Boolean =
                initializer.loginTokenHandler.handledUrls.contains(loginResponse.loginUrl)
            val statusCode = loginResponse.statusCode
            // Status code 2 takes this branch even on a secure device, so no handler is launched
            // for it.
            if ( statusCode == 2) {
                LoginRequirements.add(initializer.loginTokenHandler.handledUrls, loginResponse.loginUrl)

            } else if (isDeviceSecure) {
                // Entered when logged out or biometric is enabled, but the inner check needs both
                // logged in and biometric enabled, so a logged-out response does nothing here;
                // logged in with biometric off goes to the else.
                if (!MimeUtils.isLoggedIn(loginResponse) || loginResponse.biometricEnabled) {
                    if (MimeUtils.isLoggedIn(loginResponse) && loginResponse.biometricEnabled) {
                        val biometrictoken = loginResponse.biometricToken
                        if (biometrictoken != null && !biometrictoken.isBlank()) {
                            val pkey = loginResponse.rootUrl
                            if (!pkey.isNullOrBlank() && !optInPromptAlreadyShown) {
                                // The handler is only scheduled on the main dispatcher here, so it
                                // may run after this callback returns.
                                initializer.loginTokenHandler.coroutineScope.launch(Dispatchers.Main) {
                                    initializer.loginTokenHandler.handler(
                                        loginResponse
                                    )
                                }
                            }
                        }
                    }
                } else {
                    LoginRequirements.add(initializer.loginTokenHandler.handledUrls, loginResponse.loginUrl)
                }
            }

            if (initializer.loginContentPresenter.isShowing()) {
                initializer.loginContentPresenter.dismiss()
            }
            // A logged-out response leaves pendingRootUrl unchanged, while a logged-in one with a
            // null rootUrl sets it to null.
            if (MimeUtils.isLoggedIn(loginResponse)) {
                val rootUrl: String? = loginResponse.rootUrl
                // Checked even when rootUrl is null, so every logged-in response fails while the
                // creator is uninitialized.
                if (!RenviTroCreator.isInitialized()) {
                    throw Exception("RenviTroCreator.init() must be called before calling create()")
                }
                rootUrl?.let { url: String ->
                    newPendingUrl = RenviTro(
                        url,
                        RenviTroCreator.getAppUrl,
                        RenviTroCreator.getBaseUrl,
                        RenviTroCreator.getApplicationId
                    )
                }
                initializer.pendingRootUrl = newPendingUrl
            }
        }
    }

}
