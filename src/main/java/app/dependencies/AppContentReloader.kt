/*
 * A no-argument callback that asks the connectivity view model to retry content loading.
 */
package app.dependencies

internal class AppContentReloader(private val dependencies: EntryPointDependenciesImpl) : () -> Unit {
    override operator fun invoke() {
        dependencies.connectivityMessageViewModel.retryEvents.tryEmit(Unit)
    }
}
