package resolver

import telemetry.TelemetryProvider

/**
 * A process-wide instance, made on the first get().
 */
class ContentTypeResolver<T>(create: () -> T) {
    private val value by lazy(create)

    fun get(): T = value

    companion object {
        @JvmField
        val instance = ContentTypeResolver<Any> { TelemetryProvider() }
    }
}
