/*
 * Clears the initializer's pending root URL when run; nothing else changes.
 */
package app.content

class ClearPendingStateAction(
    private val owner: ContentInitializer,
) {
    suspend fun run() {
        owner.pendingRootUrl = null
    }
}
