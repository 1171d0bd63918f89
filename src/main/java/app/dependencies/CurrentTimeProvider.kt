/*
 * Returns the current wall-clock time in epoch milliseconds as a function value.
 */
package app.dependencies

internal class CurrentTimeProvider(private val dependencies: EntryPointDependenciesImpl) : () -> Long {
    override operator fun invoke(): Long = System.currentTimeMillis()
}
