/*
 * Every collect starts a new collection of the upstream and emits each SiteContent's navigation
 * state, one for one, with null for null content.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.site.model.NavigationState
import app.site.model.SiteContent

/**
 * Maps each SiteContent to its navigation state
 */
internal class MappedResultFlow(
    private val upstream: Flow<SiteContent?>
) : Flow<NavigationState?> {
    override suspend fun collect(collector: FlowCollector<NavigationState?>) {
        upstream.collect { state: SiteContent? ->
            collector.emit(state?.navigationState)
        }
    }
}
