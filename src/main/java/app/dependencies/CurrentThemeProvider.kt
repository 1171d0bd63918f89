/*
 * Returns the header's site theme name, or null if either is missing.
 */
package app.dependencies

private class CurrentThemeProvider(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke() = dependencies
        .appState
        .headerState
        .value
        ?.siteTheme
        ?.name
}
