package app.dependencies

import app.state.AppConfig

private class ConfigProvider(private val dependencies: EntryPointDependenciesImpl) {
    /**
     * Reads dependencies.config on each call instead of capturing it once.
     */
    operator fun invoke(): AppConfig = dependencies.config
}
