/*
 * Calls Throwable.addSuppressed through reflection, looked up once when the holder object is first
 * used. It also builds a Kotlin Random backed by java.util.Random, and both methods are open for
 * subclasses to replace.
 */
package app.throwable

import java.lang.reflect.Method
import kotlin.random.Random
import kotlin.random.asKotlinRandom

open class SuppressionHelper {

    private object SuppressedMethodHolder {
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull { method ->
            method.name == "addSuppressed"
                    && method.parameterTypes.singleOrNull() == Throwable::class.java
        }

        init {
            // getSuppressed is looked up as well, but the result is not kept.
            Throwable::class.java.methods
                .any { method ->
                    method.name == "getSuppressed"
                }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no matching method, this call does nothing.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createReporter(): Random {
        return java.util.Random().asKotlinRandom()
    }
}
