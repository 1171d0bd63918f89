/*
 * Remembers the last emitted value and replays it to each newly added callback before
 * registration. Emits are forwarded to an inner CallbackBroadcaster.
 */
package app.observable

class LatestValuePublisher<T : Any> : Publisher<T> {

    private var latestValue: T? = null
    private val delegate: Publisher<T> = CallbackBroadcaster()

    @Synchronized
    override fun emit(value: T) {
        latestValue = value
        delegate.emit(value)
    }

    @Synchronized
    override fun addCallback(callback: (T) -> Unit) {
        latestValue?.let { callback.invoke(it) }
        delegate.addCallback(callback)
    }

    override fun removeCallback(callback: (T) -> Unit) {
        delegate.removeCallback(callback)
    }
}
