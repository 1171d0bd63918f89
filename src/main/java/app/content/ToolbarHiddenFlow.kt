package app.content

import menu.UserMenuState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of whether to hide the toolbar: true when there is no menu state or the state
 * is hidden, false otherwise.
 */
class ToolbarHiddenFlow(private val upstream: Flow<UserMenuState?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ToolbarHiddenCollector(collector))
    }

    class ToolbarHiddenCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<UserMenuState?> {
        override suspend fun emit(value: UserMenuState?) {
            // True only for a present, non-hidden state, so a null state and a hidden state both
            // emit true.
            val hidden = value?.hidden == false
            collector.emit(!hidden)
        }
    }
}
