package content.kgobridge

import app.content.ContentRequest
import requesthandler.ContentRequestHandler
import requesthandler.onHandleContentRequest

/*
 * Pages call the app through kgobridge://<type><path>?<params> URLs, e.g. kgobridge://console/log.
 */

internal fun isSupported(contentRequest: ContentRequest): Boolean = contentRequest.renviTro.scheme == "kgobridge"

internal fun getType(contentRequest: ContentRequest): String? = contentRequest.renviTro.host

internal fun getPath(contentRequest: ContentRequest): String? = contentRequest.renviTro.path

internal fun ContentRequestHandler.checkRequest(contentRequest: ContentRequest) = onHandleContentRequest(contentRequest)
