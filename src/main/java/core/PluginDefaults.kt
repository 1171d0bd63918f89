package core

/**
 * Defaults shared by plug-ins and app components.
 */
object PluginDefaults {
    /**
     * Current time in seconds, the clock of the Communicate session.
     */
    @JvmField
    val CURRENT_TIME_SECONDS: () -> Long = { System.currentTimeMillis() / 1000 }
}
