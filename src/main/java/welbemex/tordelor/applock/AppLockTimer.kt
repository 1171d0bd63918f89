/*
 * Starts a lock countdown when the app leaves the foreground and cancels it when the app returns.
 * It watches the lifecycle monitor's activityInForeground property. On background it schedules an
 * AppLockTimerTask, given this timer, on one shared Timer with the repository's minimum timeout.
 * On foreground it cancels and clears the pending task. Both branches hold this object's lock, so
 * scheduling and cancelling do not interleave.
 */
package welbemex.tordelor.applock

import androidx.databinding.Observable
import app.lock.AppLockTimerTask
import welbemex.tordelor.BR
import welbemex.tordelor.activity.ActivityLifecycleMonitor

internal class AppLockTimer(
    activityLifecycleMonitor: ActivityLifecycleMonitor,
    internal val appLockRepository: AppLockRepository
) {

    /**
     * The Timer and its thread are created on the first scheduling, not at construction, and are
     * reused for later tasks.
     */
    private val timer = lazy(TimerFactory)

    /**
     * The task scheduled most recently, or null when none is queued; read and written only under
     * this object's lock.
     */
    internal var pendingTask: AppLockTimerTask? = null

    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == BR.activityInForeground) {
                    if (activityLifecycleMonitor.isActivityInForeground) {
                        // cancel timer
                        synchronized(this@AppLockTimer) {
                            pendingTask?.let {
                                it.cancel()
                                pendingTask = null
                            }
                        }
                    } else {
                        // queue timer
                        synchronized(this@AppLockTimer) {
                            // With no minimum timeout nothing is scheduled and pendingTask keeps
                            // its old value.
                            appLockRepository.minimumAppLockTimeInMillis?.let { delay ->
                                pendingTask = AppLockTimerTask(this@AppLockTimer).also {
                                    // The delay is in milliseconds: for example, 30000 runs the
                                    // task 30 seconds after the app goes to the background unless
                                    // a return to the foreground cancels it first.
                                    timer.value.schedule(it, delay)
                                }
                            }
                        }
                    }
                }
            }

        })
    }
}
