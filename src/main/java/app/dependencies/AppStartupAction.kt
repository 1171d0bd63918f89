/*
 * Registers the app with AppInfo, handing it a content reloader, then starts content
 * initialization.
 */
package app.dependencies

import plugin.AppInfo

internal class AppStartupAction(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke() {
        AppInfo.register(dependencies.applicationContext, AppContentReloader(dependencies))
        dependencies.contentInitializer.start()
    }
}
