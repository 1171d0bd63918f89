package app.renvitro.login

import content.ContentRequest
import handling.HandlingResult
import logging.Logger
import loginparams.LoginParams
import loginparams.LoginParamsHandler
import plugin.UrlConstants
import requesthandler.ContentRequestHandler
import t7.k_2
import t7.p_2

/**
 * Submits login params for absolute kgoUrls whose scheme matches [UrlConstants.PLAIN_URL_NO_TABS].
 */
public class AppSchemeLoginRequestHandler(
    private val loginParamsHandler: LoginParamsHandler,
) : ContentRequestHandler {

    private companion object {
        init {
            // Runs once, when this class is loaded.
            p_2.N1("AppPackageSchemeLoginRenviTroContentRequestHandler")
        }
    }

    override fun handle(contentRequest: ContentRequest): HandlingResult {
        val loginParams = LoginParams.create(contentRequest.renviTro, contentRequest.referringContentRequest?.renviTro)
        loginParamsHandler.submit(loginParams)
        // Always reports Handled once submitted, so canHandle must be the gate.
        return HandlingResult.Handled
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        val result = when {
            // A missing scheme makes the let yield null, and null == true is false, so relative or
            // schemeless URLs are never handled.
            renviTro.isAbsolute && renviTro.scheme?.let { k_2.q1(it, UrlConstants.PLAIN_URL_NO_TABS, false) } == true -> true
            else -> false
        }
        Logger.log("canHandleContentRequest: $result")
        return result
    }
}
