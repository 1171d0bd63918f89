package api

import android.content.Context

/**
 * API response data kept on disk.
 */
object APIData {
    /**
     * Deletes the app's cache directory contents (the HTTP cache lives there), then calls
     * [onCleared] if given.
     */
    @JvmStatic
    fun clearCache(context: Context, onCleared: (() -> Unit)?) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        onCleared?.invoke()
    }
}
