package app.content

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import app.links.FileDownloadTask
import app.resourceids.StringResources
import app.tordelor.api.AuthenticationHandler
import app.resources.ResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Downloads a URL through the system [DownloadManager] (with the app's User-Agent, the page's
 * cookies and the site's credentials, and the system notification) into the app's external download folder, and waits for
 * the result.
 */
class DownloadManagerFacade(
    context: Context,
    private val resourceProvider: ResourceProvider,
) {
    private val context = context.applicationContext
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    suspend fun download(url: String): DownloadResult = withContext(Dispatchers.IO) {
        try {
            val fileName = URLUtil.guessFileName(url, null, null)
            // With the app's User-Agent and the WebView's cookies for the URL
            val request = FileDownloadTask.buildRequest(url)
                .setTitle(fileName)
                .setDescription(resourceProvider.getString(StringResources.downloading_progress_message))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
            // With the credentials the user gave for the site's host (Basic auth)
            val credentials = url.toHttpUrlOrNull()
                ?.let { AuthenticationHandler.findCredential(AuthenticationHandler.hostKey(it), "") }
            credentials?.let {
                request.addRequestHeader("Authorization",
                    Credentials.basic(it.userName, it.password, Charsets.ISO_8859_1))
            }
            val id = downloadManager.enqueue(request)
            waitFor(id)
        } catch (e: Exception) {
            DownloadResult.Failure(e)
        }
    }

    private suspend fun waitFor(id: Long): DownloadResult {
        while (true) {
            downloadManager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
                if (!cursor.moveToFirst()) {
                    return DownloadResult.Failure(DownloadException("Download cancelled"))
                }
                when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                        return DownloadResult.Success(localUri?.let(Uri::parse), downloadManager.getMimeTypeForDownloadedFile(id))
                    }
                    DownloadManager.STATUS_FAILED -> {
                        val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                        return DownloadResult.Failure(DownloadException("Download failed ($reason)"))
                    }
                }
            }
            delay(500)
        }
    }
}

sealed class DownloadResult {
    data class Success(val uri: Uri?, val mimeType: String?) : DownloadResult()
    data class Failure(val error: Throwable) : DownloadResult()
}

/** A download failure whose message can be shown to the user. */
class DownloadException(message: String) : Exception(message)

/** What ContentDownloader needs to open a finished download. */
class DownloadResultHandler(
    val context: Context,
    val stringResources: ResourceProvider,
)
