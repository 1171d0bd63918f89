/*
 * Turns a flow of nullable UserMenuState values into a flow of their user ids. Collecting wraps
 * the downstream collector, which emits each value's userId, or null for a null state.
 */
package app.content

import menu.UserMenuState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted [UserMenuState] to its user id.
 */
class MappedStringFlow(private val source: Flow<UserMenuState?>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // Nothing is mapped until collection, and each collection collects source afresh.
        source.collect(MappedFlowCollector(collector))
    }

    private class MappedFlowCollector<T>(private val downstream: FlowCollector<String?>) : FlowCollector<T?> {
        override suspend fun emit(value: T?) {
            val userMenuState = value as UserMenuState?
            downstream.emit(userMenuState?.userId)
        }
    }
}
