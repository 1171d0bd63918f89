package app.urlscheme

import app.content.ContentDownloader
import app.content.ContentRequest

/**
 * Adapts the downloader to the (ContentRequest) -> Boolean consumer type and returns
 * startDownloadFor's result unchanged.
 */
internal class StartDownloadFunction(private val downloader: ContentDownloader) : (ContentRequest) -> Boolean {
    override fun invoke(contentRequest: ContentRequest): Boolean = downloader.startDownloadFor(contentRequest)
}
