/*
 * Builds the dialog pipeline: null responses are dropped, only responses with a message pass, and
 * collectLatest cancels a dialog still being built when a newer response arrives.
 */
package app.location

import app.api.updated.LocateSiteApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class LocationSwitchDialogCollector(
    private val sourceFlow: Flow<LocateSiteApiResponse>,
    private val handler: LocationSwitchDialogHandler
) {

    suspend fun run() {
        FilteredMessageFlow(sourceFlow.filterNotNull(), handler).collectLatest(SiteApiResponseHandler(handler))
    }
}
