/*
 * Sealed base whose subclasses in this package each carry a base URL.
 */
package app.tordelor.api

sealed class UrlSwitch(
    open val baseUrl: String
)
