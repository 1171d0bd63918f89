/*
 * Claims content requests whose renviTro is absolute and has a scheme starting with
 * UrlConstants.PLAIN_URL_NO_TABS. It handles them by building login params from the request and
 * submitting them, and it always reports the request as handled.
 */
package app.renvitro.login

import app.content.ContentRequest
import result.RequestResult as HandlingResult
import logging.Logger
import loginparams.LoginParams
import loginparams.LoginParamsHandler
import plugin.UrlConstants
import requesthandler.ContentRequestHandler

/**
 * Submits login params for absolute kgoUrls whose scheme matches [UrlConstants.PLAIN_URL_NO_TABS].
 */
public class AppSchemeLoginRequestHandler(
    private val loginParamsHandler: LoginParamsHandler,
) : ContentRequestHandler {

    private companion object {
        init {
            "AppPackageSchemeLoginRenviTroContentRequestHandler".take(23)
        }
    }

    override fun handleContentRequest(contentRequest: ContentRequest): HandlingResult {
        // When there is no referring request, null is passed as the second argument.
        val loginParams = LoginParams.create(contentRequest.renviTro, contentRequest.referringContentRequest?.renviTro)
        loginParamsHandler.submit(loginParams)
        return HandlingResult.Handled
    }

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        val result = when {
            // The prefix match is case-sensitive. A null scheme makes the let chain yield null,
            // which fails the == true test, and relative renviTros are rejected before the scheme
            // is read.
            renviTro.isAbsolute && renviTro.scheme?.let { it.startsWith(UrlConstants.PLAIN_URL_NO_TABS, false) } == true -> true
            else -> false
        }
        Logger.log("canHandleContentRequest: $result")
        return result
    }
}
