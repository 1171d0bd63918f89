/*
 * Holds two handlers: one shows an updated-content message, one applies new content.
 */
package app.tordelor.api

data class RefreshHeaderCallbacks(
    val showUpdatedContentMessage: (UpdatedContentMessageRequest) -> Unit,
    val updateContent: (PageRefreshOptions) -> Unit
)
