package app.dependencies

import app.tordelor.api.LaunchConfig

private class ConfigProvider(private val dependencies: EntryPointDependenciesImpl) {
    /**
     * Reads dependencies.launchConfig on each call instead of capturing it once.
     */
    operator fun invoke(): LaunchConfig = dependencies.launchConfig
}
