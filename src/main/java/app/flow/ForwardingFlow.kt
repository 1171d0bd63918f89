package app.flow

import app.links.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands on each value of upstream as an Event, so that it is acted on once.
 */
class ForwardingFlow<T>(private val upstream: Flow<T>) : Flow<Event<T>> {
    override suspend fun collect(collector: FlowCollector<Event<T>>) {
        upstream.collect { collector.emit(Event(it)) }
    }
}
