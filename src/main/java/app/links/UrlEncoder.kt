package app.links

import android.net.Uri

/**
 * Turns links into the URL strings the app passes on.
 */
object UrlEncoder {
    /** The URL of [uri] in its encoded form. */
    @JvmStatic
    fun encode(uri: Uri): String = uri.buildUpon().build().toString()
}

/** This string parsed as a [Uri]. */
fun String.toUri(): Uri = Uri.parse(this)
