/*
 * Request settings; by default a GET with no headers or body.
 */
package app.tordelor.api

data class HttpRequestParams(
    val requestUrl: String,
    val method: String = "GET",
    val headers: Map<String, String>? = null,
    val isForceNetwork: Boolean = false,
    val postBody: String? = null
)
