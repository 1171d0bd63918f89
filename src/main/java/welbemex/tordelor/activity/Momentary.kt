package welbemex.tordelor.activity

/**
 * Marks activities that are neither tracked as the current activity
 * nor counted as running by [ActivityLifecycleMonitor].
 */
interface Momentary
