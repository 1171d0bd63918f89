package app.messages

import android.view.View
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import welbemex.tordelor.activity.ActivityLifecycleMonitor

/**
 * Shows short messages ("Updating...", "Downloading...", "Reload") at the bottom of the current
 * activity.
 */
class TransientMessageHelper(private val activityLifecycleMonitor: ActivityLifecycleMonitor) {

    enum class Kind { Default, Error }

    class Action(val label: String, val onClick: () -> Unit)

    data class TransientMessageConfig(
        val message: String,
        val showProgress: Boolean = false,
        val kind: Kind = Kind.Default,
        val action: Action? = null,
    )

    /**
     * A message with progress stays until it is dismissed; others time out.
     */
    suspend fun show(config: TransientMessageConfig): TransientMessage = withContext(Dispatchers.Main) {
        val root: View? = activityLifecycleMonitor.currentActivity?.findViewById(android.R.id.content)
        val snackbar = root?.let {
            Snackbar.make(it, config.message, if (config.showProgress) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG)
        }
        snackbar?.apply {
            config.action?.let { action -> setAction(action.label) { action.onClick() } }
            show()
        }
        TransientMessage(snackbar)
    }
}
