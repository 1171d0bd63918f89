package auth

import app.tordelor.api.CacheCheck
import app.tordelor.nav.FragmentShowTask
import app.tordelor.nav.UrlRouter
import biometric.BiometricChallengeUi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import logging.Logger
import okhttp3.Callback
import plugin.PluginRequest
import request.RenviTroCreator
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.login.EncryptServiceV23

/**
 * Signs in with the login token cached for the authority of a login link (biometric login): once a
 * biometric challenge passes, the cached login token API is called with [url]'s from and referer
 * URLs, and its answer goes to [callback]. A cancelled challenge offers a retry or the sign-in page;
 * without a cached token or usable biometrics the sign-in page opens.
 */
class TokenFlow(
    private val activity: ModuleActivity,
    dispatcher: CoroutineDispatcher,
    private val url: String,
    private val callback: Callback,
    parent: Job?,
) {
    private val scope = CoroutineScope(dispatcher + SupervisorJob(parent))

    fun start(request: PluginRequest) {
        val link = RenviTroCreator.create(request.url) ?: return
        val authority = link.getParam("_kgologin_authority")
        val tokenApi = EncryptServiceV23.load(authority)
        if (authority == null || tokenApi == null) {
            signIn(request)
            return
        }
        BiometricChallengeUi(activity, scope, authority, {}) { result ->
            when {
                result.getOrNull() == true -> {
                    val destination = RenviTroCreator.create(url)
                    val api = RenviTroCreator.create(tokenApi) ?: return@BiometricChallengeUi
                    api.setParam("_kgologin_from_url", destination?.getParam("_kgologin_from_url") ?: url)
                    api.setParam("_kgologin_referer_url", destination?.getParam("_kgologin_referer_url"))
                    CacheCheck.enqueue(CacheCheck.requestBuilder(api.url).build(), callback)
                }
                result.isSuccess -> UrlRouter.showBiometricChallenge(activity, { start(request) }, { signIn(request) })
                else -> {
                    Logger.warn("biometric login failed: ${result.exceptionOrNull()?.message}")
                    signIn(request)
                }
            }
        }
    }

    /** Opens the sign-in page of the link instead. */
    private fun signIn(request: PluginRequest) {
        val link = RenviTroCreator.create(request.url) ?: return
        activity.runOnUiThread(FragmentShowTask(activity, link, activity.supportFragmentManager))
    }
}
