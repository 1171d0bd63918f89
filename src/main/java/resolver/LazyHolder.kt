package resolver

import telemetry.TelemetryProvider

/**
 * A process-wide instance, made on the first get().
 */
class LazyHolder<T>(create: () -> T) {
    private val value by lazy(create)

    fun get(): T = value

    companion object {
        @JvmField
        val instance = LazyHolder<Any> { TelemetryProvider() }
    }
}
