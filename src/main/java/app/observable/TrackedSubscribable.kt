/*
 * Broadcasts values through an inner CallbackBroadcaster and fires two optional hooks.
 * onFirstSubscriber runs when registered callbacks outnumber deferredCallbacks by exactly one.
 * onLastUnsubscribed runs when the set empties through removal of a callback that is not deferred.
 * Entries in deferredCallbacks therefore do not count as subscribers.
 */
package app.observable

class TrackedSubscribable<T : Any> : Publisher<T> {

    private val broadcaster = CallbackBroadcaster<T>()
    internal val deferredCallbacks = mutableSetOf<(T) -> Unit>()

    var onFirstSubscriber: (() -> Unit)? = null
    var onLastUnsubscribed: (() -> Unit)? = null

    override fun addCallback(callback: (T) -> Unit) = synchronized(broadcaster) {
        if (deferredCallbacks.contains(callback)
            && broadcaster.callbackView.contains(callback)
        ) {
            deferredCallbacks.remove(callback)
        }
        broadcaster.addCallback(callback)
        // For example, one deferred callback already registered plus this new one gives 2 - 1 = 1,
        // so the hook fires.
        if (broadcaster.callbackView.size - deferredCallbacks.size == 1) {
            onFirstSubscriber?.invoke()
        }
    }

    override fun removeCallback(callback: (T) -> Unit) {
        synchronized(broadcaster) {
            val deferred = deferredCallbacks.contains(callback)

            broadcaster.removeCallback(callback)
            if (broadcaster.callbackView.isEmpty() && !deferred) {
                onLastUnsubscribed?.invoke()
            }
            deferredCallbacks.remove(callback)
        }
    }

    override fun emit(value: T) = broadcaster.emit(value)
}
