package app.tordelor.api

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.Logger
import login.LoginApiResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import request.RenviTro
import request.RenviTroCreator
import java.io.IOException

/**
 * The content screens' side of a login callback: calls the return API that a login or logout
 * callback URL names (_kgologin_return_api, with the page the login came from) and hands its
 * answer on to [responses].
 */
class LoginApiResponseRequest(private val responses: MutableSharedFlow<LoginApiResponse>) : Callback {

    fun send(callbackUrl: RenviTro) {
        val api = RenviTroCreator.create(callbackUrl.getParam("_kgologin_return_api")) ?: return
        callbackUrl.getParam("_kgologin_from_url")?.let { api.addParam("_kgologin_from_url", it) }
        CacheCheck.enqueue(CacheCheck.requestBuilder(api.url).build(), this)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.use { it.body?.string() }
        if (!response.isSuccessful || body == null) {
            Logger.warn("login api answered ${response.code}")
            return
        }
        responses.tryEmit(
            ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(body, LoginApiResponse::class.java)
        )
    }

    override fun onFailure(call: Call, e: IOException) {
        Logger.warn(e, "login api request failed")
    }
}
