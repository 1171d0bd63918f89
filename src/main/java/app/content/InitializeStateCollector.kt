/*
 * Reacts to an initialize state. For any type other than logout, when the URL yields a request, a
 * refresh of the other tabs is launched and the request is added at once. Otherwise, including
 * logout or an unusable URL, refreshAllToRootContent is launched in the pipeline's scope.
 */
package app.content

import app.content.InitializeStateType.LOGOUT as INITIALIZE_STATE_TYPE_LOGOUT
import kotlinx.coroutines.launch

class InitializeStateCollector(
        private val requestPipeline: MultiContentManager
) {

    suspend fun collect(
            state: InitializeState
    ) {
        val request = state.url?.let { ContentRequest.factory.create(it) }
        if (state.type != INITIALIZE_STATE_TYPE_LOGOUT && request != null) {
            requestPipeline.scope.launch { RefreshAllButActiveTabAction(requestPipeline)() }
            requestPipeline.addContentRequest(request)
        } else requestPipeline.scope.launch { requestPipeline.refreshAllToRootContent() }
    }

}
