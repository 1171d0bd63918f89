/*
 * Pairs a base URL with a full URL as one UrlSwitch variant.
 */
package app.tordelor.api

data class AppSwitch(
    override val baseUrl: String,
    val fullUrl: String,
) : UrlSwitch(baseUrl)
