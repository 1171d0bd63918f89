/*
 * Opens a URL with an ACTION_VIEW intent, started from the activity that the loader's onLaunch
 * supplies.
 */
package app.content

import android.content.Intent
import android.net.Uri

internal class ExternalBrowserOpenJob(
    private val loader: ContentLoader,
    private val url: String,
) {
    suspend operator fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        loader.onLaunch().startActivity(intent)
    }
}
