/*
 * Tracks the app's activities through Application lifecycle callbacks and publishes the result as
 * data-binding properties and shared flows. Created, started or resumed activities that pass
 * isCacheable become currentActivity, and stopping or destroying that same activity clears it.
 * Starts and stops of activities that are not Momentary move a running count, and its change to 1
 * or to 0 emits on the foreground and background flows. getActivity suspends on a shared deferred
 * until cacheActivity next caches a usable activity.
 */
package welbemex.tordelor.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import welbemex.tordelor.BR
import welbemex.tordelor.extensions.bindable

class ActivityLifecycleMonitor : BaseObservable(), Application.ActivityLifecycleCallbacks {
    @get:Bindable
    var isActivityInForeground: Boolean by bindable(BR.activityInForeground, false)
        private set

    @get:Bindable
    var currentActivity by bindable<AppCompatActivity?>(BR.currentActivity, null)
        private set

    /**
     * The unbounded extra buffer means tryEmit from the callbacks never fails for lack of room.
     * With no replay, events emitted while nothing collects are not kept.
     */
    private val _firstActivityEnteringForeground =
        MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val firstActivityEnteringForeground: Flow<AppCompatActivity> =
        _firstActivityEnteringForeground
    private val _lastActivityEnteringBackground =
        MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val lastActivityEnteringBackground: Flow<AppCompatActivity> =
        _lastActivityEnteringBackground

    private val _newActivity = MutableSharedFlow<AppCompatActivity>(extraBufferCapacity = Int.MAX_VALUE)
    val newActivity: Flow<AppCompatActivity> = _newActivity

    /**
     * Stores the activity and resumes every getActivity caller waiting on the pending deferred.
     * The deferred is then cleared, so the next wait creates a fresh one.
     */
    private fun cacheActivity(activity: Activity) {
        if (!isCacheable(activity)) {
            return
        }
        currentActivity = activity as AppCompatActivity
        waitForActivityDeferred?.complete(activity)
        waitForActivityDeferred = null
    }

    private fun isCacheable(activity: Activity): Boolean {
        return activity is AppCompatActivity && !isMomentary(activity) && !activity.isFinishing && !activity.isDestroyed
    }

    private fun clearActivity(activity: Activity) {
        // Clears only when the stopped or destroyed activity is the cached one. Moving from A to B
        // starts and caches B before A stops, so A's stop leaves B in place.
        if (currentActivity == activity) {
            currentActivity = null
        }
    }

    private fun isMomentary(activity: Activity): Boolean {
        return activity is Momentary
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        cacheActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        cacheActivity(activity)
        if (!isMomentary(activity) && activity is AppCompatActivity) {
            // Emits on every resume, including a return to the same activity.
            _newActivity.tryEmit(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        cacheActivity(activity)
        if (!isMomentary(activity)) {
            // Example: A starts (count 1, foreground emits A), B starts (2), A stops (1), B stops
            // (0, background emits B).
            setRunningActivityCount(_runningActivityCount + 1)
            if (activity is AppCompatActivity && runningActivityCount == 1) {
                _firstActivityEnteringForeground.tryEmit(activity)
            }
        }
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        clearActivity(activity)
        if (!isMomentary(activity)) {
            setRunningActivityCount(_runningActivityCount - 1)
            if (activity is AppCompatActivity && runningActivityCount == 0) {
                _lastActivityEnteringBackground.tryEmit(activity)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        clearActivity(activity)
    }

    private var waitForActivityDeferred: CompletableDeferred<AppCompatActivity>? = null

    suspend fun getActivity(): AppCompatActivity = coroutineScope {
        val currentActivity = currentActivity
        if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
            return@coroutineScope currentActivity
        }
        // Callers that arrive while a deferred is pending await the same one. Otherwise a new
        // deferred is stored for cacheActivity to complete.
        waitForActivityDeferred?.await() ?: CompletableDeferred<AppCompatActivity>().also {
            waitForActivityDeferred = it
        }.await()
    }

    private var _runningActivityCount: Int = 0

    @get:Bindable
    val runningActivityCount: Int
        get() = _runningActivityCount

    @Synchronized
    private fun setRunningActivityCount(count: Int) {
        val prevValue = _runningActivityCount
        _runningActivityCount = count
        // Notifies only on a real change, but isActivityInForeground is reassigned on every call.
        if (prevValue != count) {
            notifyPropertyChanged(BR.runningActivityCount)
        }
        isActivityInForeground = count > 0
    }
}
