/*
 * Names the base URL whose content has changed.
 */
package app.tordelor.api

data class UpdatedContentMessageRequest(
    val baseUrl: String
)
