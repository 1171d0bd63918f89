package app.task

/**
 * Persistent task that runs [delegate] each time it executes.
 */
class WrappedTask(val delegate: () -> Unit, name: String) : Task2(name, true) {

    /**
     * Always returns -1; any exception from the delegate reaches the caller.
     */
    override fun execute(): Long {
        delegate()
        return -1
    }
}
