package app.tordelor.api

/**
 * Refreshed page content, kept with its base URL, content type and encoding.
 */
data class PageRefreshData(
    val baseUrl: String,
    val data: String,
    val contentType: String,
    val encoding: String
)
