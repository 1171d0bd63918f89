/*
 * Holds page content together with its base URL, content type and encoding.
 */
package app.tordelor.api

data class PageRefreshData(
    @JvmField
    val baseUrl: String,
    @JvmField
    val data: String,
    @JvmField
    val contentType: String,
    @JvmField
    val encoding: String
)
