package bottomnav

import a8.n_2
import z7.f_2
import z7.g_2

class CombinedTabsFlow(val flows: Array<f_2<TabSelection>>) : f_2<List<TabSelection>> {
    override suspend fun a(collector: g_2<List<TabSelection>>) {
        // Allocates one nullable slot per flow. Each emission is copied out with toList.
        n_2.a(collector, flows, { arrayOfNulls<TabSelection>(flows.size) }, { emit(it.toList()) })
    }
}
