package app.observable

/** Forwards the first value it receives, then unsubscribes itself. */
class SelfRemovingCallback(
    val callback: (Any) -> Unit,
    val subscribable: Subscribable<Any>
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        callback.invoke(value)
        // Removal happens after forwarding, so a throwing callback stays subscribed.
        subscribable.removeCallback(this)
    }
}
