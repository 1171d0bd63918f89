package app.dependencies

import request.RenviTro

internal class RenviTroOpener(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(next: RenviTro) {
        // Pass-through that lets openRenviTro be handed around as an object.
        dependencies.openRenviTro(next)
    }
}
