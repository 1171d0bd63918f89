/*
 * Emits a content request into the shared request flow from a new coroutine, so the caller never
 * suspends.
 */
package app.dependencies

import app.content.ContentRequest
import kotlinx.coroutines.launch

private class EventLauncher(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(newEvent: ContentRequest) {
        dependencies.coroutineScope.launch {
            dependencies.requestEvents.emit(newEvent)
        }
    }
}
