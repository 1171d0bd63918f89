package app.content

import bottomnav.TabSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow of bottom nav tabs. Represented as NoTab when the value is null or zero,
 * and as an IndexedTab otherwise.
 */
class BottomNavFlow(private val upstream: Flow<Int?>) : Flow<TabSelection> {
    override suspend fun collect(collector: FlowCollector<TabSelection>) {
        upstream.collect(BottomNavCollector(collector))
    }

    class BottomNavCollector(private val collector: FlowCollector<TabSelection>) : FlowCollector<Int?> {
        override suspend fun emit(value: Int?) {
            // Null and 0 both become NoTab; 3 becomes IndexedTab(3), and negative values also pass
            // through as IndexedTab.
            collector.emit(value?.takeUnless(0x0::equals)?.let(TabSelection::IndexedTab) ?: TabSelection.NoTab)
        }
    }
}
