/*
 * Emits a tab reset event on the shared scope in a new coroutine, so callers never suspend.
 */
package app.dependencies

import bottomnav.ResetTab
import kotlinx.coroutines.launch

private class TabEventEmitter(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(event: ResetTab) {
        dependencies.coroutineScope.launch {
            dependencies.tabEvents.emit(event)
        }
    }
}
