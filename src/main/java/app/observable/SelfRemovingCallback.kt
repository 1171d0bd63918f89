package app.observable

/** Forwards the first value it receives, then unsubscribes itself. */
class SelfRemovingCallback<T>(
    val callback: (T) -> Unit,
    val subscribable: Subscribable<T>
) : (T) -> Unit {
    override fun invoke(value: T) {
        callback.invoke(value)
        // Removal happens after forwarding, so a throwing callback stays subscribed.
        subscribable.removeCallback(this)
    }
}
