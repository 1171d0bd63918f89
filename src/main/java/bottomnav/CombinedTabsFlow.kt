/*
 * Merges several tab-selection flows into one flow of lists holding each source's latest value,
 * kept in argument order.
 */
package bottomnav

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedTabsFlow(vararg val flows: Flow<TabSelection>) : Flow<List<TabSelection>> {
    override suspend fun collect(collector: FlowCollector<List<TabSelection>>) {
        combine(flows.asList()) { it.toList() }.collect(collector)
    }
}
