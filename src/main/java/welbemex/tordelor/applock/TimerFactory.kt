/*
 * Lazy initializer for AppLockTimer, creating the single java.util.Timer its lock tasks run on.
 */
package welbemex.tordelor.applock

import java.util.Timer

internal object TimerFactory : () -> Timer {
    override fun invoke() = Timer()
}
