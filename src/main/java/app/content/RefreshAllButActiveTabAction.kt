/*
 * Dispatches each pipeline except the active one with true, rereading the active index from
 * state.value on every iteration.
 */
package app.content

internal class RefreshAllButActiveTabAction(
    private val ownerContentManager: MultiContentManager
) {
    operator fun invoke(){
        ownerContentManager.state.value.pipelines.forEachIndexed { index, tab ->
            if(index != ownerContentManager.state.value.activePipelineIndex){
                ownerContentManager.dispatchRequest(tab, true)
            }
        }

    }
}
