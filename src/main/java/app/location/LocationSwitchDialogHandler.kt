package app.location

import androidx.appcompat.app.AlertDialog
import app.api.updated.LocateSiteApiResponse
import app.api.updated.Site
import app.content.ContentRequest
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Listens to the API response for messages. Shows a dialog with the message that can have a
 * confirm button and a cancel button.
 * @param locateSiteApiResponse the api response to listen for messages.
 * @param contextProvider provides context for showing alerts.
 */
class LocationSwitchDialogHandler(
    locateSiteApiResponse: Flow<LocateSiteApiResponse>,
    val contextProvider: suspend () -> AppCompatActivity,
    val selectionHandler: (ContentRequest) -> Unit,
    val actionHandler: (Site) -> Unit
) {
    /**
     * The currently shown dialog, replaced and cleared by SiteApiResponseHandler on the main
     * thread.
     */
    var dialog: AlertDialog? = null

    init {
        // Collection starts on construction and runs in GlobalScope, so it outlives any screen
        // until the flow completes.
        GlobalScope.launch {
            LocationSwitchDialogCollector(locateSiteApiResponse, this@LocationSwitchDialogHandler).run()
        }
    }
}
