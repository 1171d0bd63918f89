package app.errors

import android.app.AlertDialog
import app.resourceids.StringResources
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import welbemex.tordelor.activity.ActivityLifecycleMonitor

/**
 * Tells the user that a page could not be loaded, with a retry when one is given.
 */
class ContentRequestErrorHandler(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
) {
    suspend fun handleError(error: Throwable, onRetry: (() -> Unit)?) {
        Logger.error(error, "Content request failed")
        val (title, message) = if (error is IOException) {
            StringResources.error_connection_not_established to StringResources.error_connection_not_established_detail
        } else {
            StringResources.generic_error_title to StringResources.generic_error_description
        }
        show(title, message, onRetry)
    }

    /** Shows the generic error. */
    suspend fun handle() {
        show(StringResources.generic_error_title, StringResources.generic_error_description, null)
    }

    private suspend fun show(title: Int, message: Int, onRetry: (() -> Unit)?) = withContext(Dispatchers.Main) {
        val activity = activityLifecycleMonitor.currentActivity ?: return@withContext
        if (activity.isFinishing) return@withContext
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(title))
            .setMessage(activity.getString(message))
            .setPositiveButton(android.R.string.ok, null)
            .apply {
                onRetry?.let { retry -> setNegativeButton(activity.getString(StringResources.common_retry)) { _, _ -> retry() } }
            }
            .show()
    }
}
