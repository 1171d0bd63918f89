/*
 * Downloads a URL in a coroutine and hands the result to another app for viewing. startDownloadFor
 * takes the real URL from a request and passes it to startDownload, which shows a progress message
 * on the main dispatcher, waits for the download facade, dismisses the message, then either opens
 * the file or reports the failure. A file-scheme result is moved into a "shared" folder under the
 * handler context's files directory and turned into a FileProvider content Uri before the view
 * intent is sent.
 */
package app.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.links.Dialogs
import app.messages.TransientMessageHelper
import app.resourceids.StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import logging.Logger
import plugin.AppInfo

class ContentDownloader(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val downloadManagerFacade: DownloadManagerFacade,
    private val downloadResultHandler: DownloadResultHandler,
    private val snackbarHelper: TransientMessageHelper
) {

    /**
     * Only the application context is stored, so the launched coroutine never holds the context
     * passed in.
     */
    private val context = context.applicationContext

    /**
     * Returns true as soon as a download is launched and false when the RenviTro gives no real
     * URL; because the download runs asynchronously, true says nothing about whether it succeeds.
     */
    fun startDownloadFor(contentRequest: ContentRequest): Boolean {
        var downloadUrl: String? = null

        contentRequest.renviTro.realUrl()?.let { url ->
            downloadUrl = url
        }

        return downloadUrl?.let {
            startDownload(it)
            true
        } ?: false
    }

    fun startDownload(downloadUrl: String) {
        // The coroutine runs on coroutineScope's own dispatcher; only showing the message is
        // switched to Main.
        coroutineScope.launch {
            val snackbar = withContext(Dispatchers.Main) {
                snackbarHelper.show(TransientMessageHelper.TransientMessageConfig(
                        message = context.getString(StringResources.downloading_progress_message),
                        showProgress = true
                ))
            }
            
            // Suspends until the facade returns either a Success or a Failure result.
            val downloadResult = downloadManagerFacade.download(downloadUrl)

            // Dismissed before branching, so the progress message goes away in both outcomes.
            snackbar.dismiss()
            when (downloadResult) {
                is DownloadResult.Success -> {
                    // Other applications cannot open a file Uri,
                    // so the file is addressed inside context.getFilesDir()
                    // and shared through a FileProvider content Uri
                    val downloadUri: Uri? = downloadResult.uri
                    // Stays null when the download gave no Uri, or a file Uri with no path; the
                    // intent then carries only the MIME type.
                    var uri: Uri? = null
                    if (downloadUri != null) {
                        // Only file-scheme Uris are converted; any other scheme is passed to the
                        // intent unchanged by the else branch.
                        if (downloadUri.scheme == "file") {
                            var path = downloadUri.path
                            if (path != null) {
                                var file1 = File(path)
                                var file2 = File(downloadResultHandler.context.filesDir, "shared")
                                if (!file2.exists()) {
                                    file2.mkdirs()
                                }
                                // Keeps the downloaded name, so /x/report.pdf becomes
                                // filesDir/shared/report.pdf, and an earlier file of the same name
                                // is overwritten.
                                file2 = File(file2, file1.name)
                                // Moved in, since the FileProvider shares only files/shared
                                file1.copyTo(file2, overwrite = true)
                                // Deleting the source after the copy turns the copy into a move,
                                // leaving only the shared file.
                                file1.delete()
                                Logger.info("New file ok ${file2.absolutePath}")
                                // The authority is the application id plus ".FileAuthority";
                                // getUriForFile throws if no FileProvider with that authority
                                // covers the file.
                                uri = FileProvider.getUriForFile(
                                        downloadResultHandler.context,
                                        AppInfo.applicationId() + ".FileAuthority",
                                        file2
                                )
                            } else Logger.info("No path in Uri $downloadUri")

                            Logger.info("Converted download Uri $downloadUri to content Uri: $uri")
                        } else {
                            Logger.info("Not converting download Uri $downloadUri to content Uri")
                            uri = downloadUri
                        }
                    }

                    Logger.info("Attempting to open downloaded file: $uri")
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                                uri,
                                downloadResult.mimeType
                        )
                        // The read grant lets the receiving app open the content Uri; NEW_TASK is
                        // required when starting an activity from a non-Activity context.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    // When no installed app handles the MIME type, startActivity throws
                    // ActivityNotFoundException, which is logged and reported with a toast.
                    try {
                        downloadResultHandler.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Logger.error(e, "Unable to open file")
                        Dialogs.showToast(downloadResultHandler.stringResources.getString(StringResources.error_no_app_to_handle_file_type))
                    }
                }

                is DownloadResult.Failure -> {
                    // Every failure is logged, but a toast appears only for a DownloadException
                    // with a non-null message; other errors stay silent for the user.
                    Logger.error(downloadResult.error, "Download error")
                    (downloadResult.error as? DownloadException)?.let {
                        it.message?.let { message -> Dialogs.showToast(message) }
                    }
                }

            }
        }
    }

}
