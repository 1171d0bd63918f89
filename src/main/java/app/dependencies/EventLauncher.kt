package app.dependencies

import app.tordelor.api.RequestEvent
import kotlinx.coroutines.launch

private class EventLauncher(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(newEvent: RequestEvent) {
        // Emits inside a launched coroutine, so this non-suspending caller never waits on
        // collectors.
        dependencies.coroutineScope.launch {
            dependencies.requestEvents.emit(newEvent)
        }
    }
}
