package app.dependencies

private class StopSessionAction(private val dependencies: EntryPointDependenciesImpl) {
    /**
     * Checks toolbarCondition and does nothing else.
     */
    operator fun invoke() {
        dependencies.toolbarCondition.isMet()
    }
}
