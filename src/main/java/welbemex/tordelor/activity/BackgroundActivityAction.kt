package welbemex.tordelor.activity

import androidx.appcompat.app.AppCompatActivity
import logging.Logger
import kotlin.coroutines.Continuation

/**
 * Runs when the last running activity stops, that is when the app goes to the background.
 */
class BackgroundActivityAction(
    private val source: ActivityStateSource,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (AppCompatActivity) -> Unit {
    override suspend fun invoke(activity: AppCompatActivity) {
        Logger.debug(
            "App entered the background from ${activity.javaClass.simpleName}, " +
                "running activities: ${source.lifecycleMonitor.runningActivityCount}"
        )
    }
}
