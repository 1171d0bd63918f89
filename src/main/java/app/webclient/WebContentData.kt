package app.webclient

import app.page.PageSettings

/**
 * Content for requestUrl with its MIME type and encoding; data and pageOptions may be null.
 */
data class WebContentData(
    val requestUrl: String,
    val data: String?,
    val mimeType: String,
    val encoding: String,
    val pageOptions: PageSettings?
)
