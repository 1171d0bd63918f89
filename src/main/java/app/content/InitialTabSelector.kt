/*
 * Switches to pipeline 0, then dispatches the first tab with false; an empty tab list gets only
 * the switch.
 */
package app.content

import app.pipeline.ContentPipeline as TabInfo

internal class InitialTabSelector(
    private val multi: MultiContentManager,
    private val tabs: List<TabInfo>
) : () -> Unit {

    override fun invoke() {
        multi.launchPipelineSwitch(0)
        val tab = tabs.getOrNull(0) ?: return
        multi.dispatchRequest(tab, false)
    }
}
