package app.webclient

import okhttp3.Response
import page.PageSettings

/**
 * Content for requestUrl with its MIME type and encoding; data and pageOptions may be null.
 */
data class WebContentData(
    val requestUrl: String,
    @JvmField
    val data: String?,
    @JvmField
    val mimeType: String,
    @JvmField
    val encoding: String,
    val pageOptions: PageSettings?
) {
    companion object {
        /**
         * Reads the whole body; the MIME type and charset come from Content-Type (text/html and
         * utf-8 when it names none).
         */
        fun from(response: Response): WebContentData {
            val requestUrl = response.request.url.toString()
            val mediaType = response.body?.contentType()
            return WebContentData(
                requestUrl = requestUrl,
                data = response.body?.string(),
                mimeType = mediaType?.let { "${it.type}/${it.subtype}" } ?: "text/html",
                encoding = mediaType?.charset()?.name() ?: "utf-8",
                pageOptions = PageSettings.store(response, requestUrl),
            )
        }
    }
}
