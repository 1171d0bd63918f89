/*
 * Handles absolute renviTros that require login and carry a loadable _kgologin_authority param on
 * a secure device by showing a biometric challenge for that authority. The challenge is created
 * inside a coroutine on the supplied scope, so handleContentRequest returns before the user
 * answers. A successful challenge submits login params redirected to the authority's path. A
 * logout from the challenge submits logout params, but only if the params handler accepts them.
 */
package app.renvitro.login

import android.content.Context
import biometric.BiometricChallengeUi
import app.content.ContentRequest
import result.RequestResult as HandlingResult
import request.RenviTroCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.links.LoginRequirements
import logging.Logger
import loginparams.LoginParams
import loginparams.LoginParamsHandler
import welbemex.tordelor.login.EncryptServiceV23
import app.tordelor.nav.UrlRouter
import requesthandler.ContentRequestHandler

public class CachedTokenLoginRequestHandler(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val loginParamsHandler: LoginParamsHandler,
    private val createBiometricAuthenticationChallengeUi: suspend (
        authority: String,
        successCallback: (String) -> Unit,
        logoutCallback: (logoutUrl: String) -> Unit,
    ) -> BiometricChallengeUi,
) : ContentRequestHandler {

    /**
     * Only the application context is kept, so the handler holds no reference to a shorter-lived
     * context.
     */
    private val context = context.applicationContext

    private companion object {
        init {
            "CachedTokenLoginRenviTroContentRequestHandler".take(23)
        }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): HandlingResult {
        // The !! throws if the param cannot be loaded. canHandleContentRequest makes the same load
        // and requires a non-null result, so this call depends on that check having passed first.
        val requestedAuthority = EncryptServiceV23.load(contentRequest.renviTro.getParam("_kgologin_authority"))!!

        coroutineScope.launch {
            createBiometricAuthenticationChallengeUi(
                requestedAuthority,
                {
                    // Throws inside the success callback if the decoded authority cannot be turned
                    // into a renviTro.
                    val requestedConfig = RenviTroCreator.create(requestedAuthority)!!
                    // Starts from params for the current renviTro with no referrer. pageUrl
                    // becomes the authority's path. parentUrl becomes the referrer's path, or
                    // empty when there is no referrer. fromUrl becomes the path of
                    // _kgologin_from_url, or empty when that param is missing or cannot be parsed.
                    val withAuth = LoginParams
                        .create(contentRequest.renviTro, null)
                        .copy(
                            pageUrl = requestedConfig.path,
                            parentUrl = contentRequest.referringContentRequest?.renviTro?.path ?: "",
                            fromUrl = contentRequest.renviTro.getParam("_kgologin_from_url")
                                ?.let { RenviTroCreator.create(it) }?.path ?: "",
                        )
                    loginParamsHandler.submit(withAuth)
                },
                { logoutUrl ->
                    val loginParams = LoginParams
                        .create(RenviTroCreator.create(logoutUrl), null)
                        .copy(
                            modalType = "logout",
                            pageUrl = logoutUrl,
                        )

                    // Logout params are dropped silently when the handler does not accept them.
                    if (loginParamsHandler.accepts(loginParams)) {
                        loginParamsHandler.submit(loginParams)
                    }
                },
            ).onDismiss {}
        }

        return HandlingResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        // The && chain short-circuits, so the authority is loaded and the device security is
        // checked only after the absolute and login-required tests pass.
        val canAndShouldHandle = renviTro.isAbsolute
            && LoginRequirements.requiresLogin(renviTro)
            && EncryptServiceV23.load(renviTro.getParam("_kgologin_authority")) != null
            && UrlRouter.isDeviceSecure(context)
        Logger.log("canHandleContentRequest: $canAndShouldHandle")
        return canAndShouldHandle
    }
}
