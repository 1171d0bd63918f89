package app.content

import app.tordelor.api.HttpRequestParams
import request.RenviTro
import request.RenviTroCreator

/**
 * Only renviTro and requestParams are required; the rest default to a plain request with no bridge
 * or referrer.
 */
data class ContentRequest(
        val renviTro: RenviTro,
        val requestParams: HttpRequestParams,
        val contentStackManipulation: ContentRequestType = ContentRequestType.Default,
        val javaScriptWebBridge: JavaScriptWebBridge? = null,
        val referringContentRequest: ContentRequest? = null
) {

    companion object {
        val factory = ContentRequestFactory()
    }

    class ContentRequestFactory {
        /**
         * Returns null when the RenviTro has no real URL; the params use that real URL, not the
         * input string.
         */
        fun create(url: String): ContentRequest? {
            return RenviTroCreator.create(url)?.let { renviTro ->
                renviTro.realUrl()?.let { realUrl ->
                    ContentRequest(
                            renviTro = renviTro,
                            requestParams = HttpRequestParams(realUrl)
                    )
                }
            }
        }

    }

}
