package core

/**
 * Marks the app info the application hands to shared components at start-up.
 */
object AppInfoProvider
