/*
 * Wraps an upstream flow of LocateSiteApiResponse so that collecting it passes on only responses
 * whose data map has a "message" key. Each collect call subscribes upstream anew with a fresh
 * MessageFilterCollector, which forwards matching values to the downstream collector in order and
 * drops the rest.
 */
package app.location

import app.api.updated.LocateSiteApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredMessageFlow(
    private val upstream: Flow<LocateSiteApiResponse>,
    private val handler: LocationSwitchDialogHandler
) : Flow<LocateSiteApiResponse> {

    override suspend fun collect(collector: FlowCollector<LocateSiteApiResponse>) {
        upstream.collect(MessageFilterCollector(collector, handler))
    }

    private class MessageFilterCollector(
        private val collector: FlowCollector<LocateSiteApiResponse>,
        private val handler: LocationSwitchDialogHandler
    ) : FlowCollector<LocateSiteApiResponse> {
        override suspend fun emit(value: LocateSiteApiResponse) {
            // Only responses carrying a message lead to a dialog
            if (value.data.containsKey("message")) {
                collector.emit(value)
            }
        }
    }
}
