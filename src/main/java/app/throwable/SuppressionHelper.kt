package app.throwable

import o7.b_2
import o7.c_2

import java.lang.reflect.Method

open class SuppressionHelper {

    /**
     * Kotlin objects initialise on first access, so the reflective lookup runs once, lazily.
     */
    private object SuppressedMethodHolder {
        /**
         * Null when no public single-Throwable addSuppressed exists, which makes addSuppressed a
         * no-op.
         */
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
        // Reflective call; an exception thrown by addSuppressed arrives wrapped in
        // InvocationTargetException.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createReporter(): c_2 {
        return b_2()
    }
}
