package app.dependencies

private class StopSessionAction(private val dependencies: EntryPointDependenciesImpl) {
    /**
     * Runs toolbarCondition's invoke operator and does nothing else.
     */
    operator fun invoke() {
        dependencies.toolbarCondition()
    }
}
