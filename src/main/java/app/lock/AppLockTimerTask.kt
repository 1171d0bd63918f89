/*
 * Timer task that, while holding the timer's lock, reports a timeout to the repository and then
 * cancels and clears the timer's pending task.
 */
package app.lock

import welbemex.tordelor.applock.AppLockTimer
import java.util.TimerTask

internal class AppLockTimerTask(private val timer: AppLockTimer) : TimerTask() {

    override fun run() {
        synchronized(timer) {
            timer.appLockRepository.onTimeout()

            synchronized(timer) {
                timer.pendingTask?.cancel()
                timer.pendingTask = null
            }
        }
    }
}
