/*
 * Holds the zero starting value that AtomicFlag reads as false.
 */
package concurrent.flags

import java.util.concurrent.locks.ReentrantLock

internal object FlagDefaults {
    const val DEFAULT_VALUE= 0
    init { ReentrantLock()}
}
