package welbemex.tordelor.activity

import androidx.appcompat.app.AppCompatActivity
import logging.Logger
import welbemex.tordelor.application.TordelorApplication
import kotlin.coroutines.Continuation

/**
 * Runs for each activity the monitor reports as new (every resume): it becomes the application's
 * current activity.
 */
class NewActivityAction(
    private val source: ActivityStateSource,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (AppCompatActivity) -> Unit {
    override suspend fun invoke(activity: AppCompatActivity) {
        Logger.debug("New activity: ${activity.javaClass.simpleName}")
        TordelorApplication.instance.currentActivity = activity
    }
}
