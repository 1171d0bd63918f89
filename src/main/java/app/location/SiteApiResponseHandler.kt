/*
 * Turns each message-bearing response into an AlertDialog on the main thread and keeps the shown
 * dialog in the handler's dialog field, so that the next response can replace it. A button is
 * added only when both its title and its URL are present; tapping it builds a ContentRequest from
 * the URL and hands it to selectionHandler when the factory returns one.
 */
package app.location

import androidx.appcompat.app.AlertDialog
import app.api.updated.LocateSiteApiResponse
import app.content.ContentRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SiteApiResponseHandler(
    private val handler: LocationSwitchDialogHandler
) : suspend (LocateSiteApiResponse) -> Unit {
    override suspend fun invoke(response: LocateSiteApiResponse) {
        withContext(Dispatchers.Main) {
            with(handler) {
                // Dismissing the previous dialog first keeps an older message from staying under
                // the new one.
                dialog?.dismiss()

                // contextProvider suspends, so building may wait here for an activity, and under
                // collectLatest a newer response can cancel it at this point.
                dialog = AlertDialog.Builder(contextProvider()).apply {
                    setMessage(response.data["message"])

                    val confirmTitle = response.data["confirmButtonTitle"]
                    val confirmUrl = response.data["confirmButtonWebURL"]

                    if (confirmTitle != null && confirmUrl != null) {
                        setPositiveButton(confirmTitle) { _, _ ->
                            ContentRequest.factory.create(confirmUrl)?.let(selectionHandler)
                        }
                    }

                    val cancelTitle = response.data["cancelButtonTitle"]
                    val cancelUrl = response.data["cancelButtonURL"]

                    if (cancelTitle != null && cancelUrl != null) {
                        setNegativeButton(cancelTitle) { _, _ ->
                            ContentRequest.factory.create(cancelUrl)?.let(selectionHandler)
                        }
                    }

                    setOnDismissListener { dialog = null }
                }.show()
            }
        }
    }
}
