package app.dependencies

import app.tordelor.api.TabEvent
import kotlinx.coroutines.launch

private class TabEventEmitter(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(event: TabEvent) {
        // Launched, so tab events can be sent from non-suspending code.
        dependencies.coroutineScope.launch {
            dependencies.tabEvents.emit(event)
        }
    }
}
