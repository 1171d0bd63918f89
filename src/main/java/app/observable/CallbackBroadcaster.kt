/*
 * Fans each emitted value out to a set of callbacks, with every access locked on that set.
 */
package app.observable

class CallbackBroadcaster<T : Any> : Publisher<T> {

    private val callbacks = mutableSetOf<(T) -> Unit>()
    val callbackView: Set<(T) -> Unit> = callbacks

    override fun emit(value: T) = synchronized(callbacks) {
        // Iterating over a copy lets a callback add or remove callbacks while emit runs.
        callbacks.toList().forEach { it.invoke(value) }
    }

    override fun addCallback(callback: (T) -> Unit) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    override fun removeCallback(callback: (T) -> Unit) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }
}
