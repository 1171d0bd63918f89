package config

import core.AppInfoProvider
import core.PluginDefaults

/**
 * Providers the application installs at start-up, before the component graph starts.
 */
object ProviderConfig {
    @JvmField
    var appInfoProvider: AppInfoProvider? = null

    @JvmField
    var appDataDirProvider: (() -> Any?)? = null

    @JvmField
    var defaults: PluginDefaults? = null

    @JvmField
    var packageNameProvider: (() -> Any?)? = null
}
