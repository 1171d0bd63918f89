package app.network

import okhttp3.Response

/**
 * The response's media type, lower case and without parameters, e.g. "text/html".
 */
object ContentTypeResolver {
    fun resolve(response: Response): String? =
        response.header("Content-Type")?.substringBefore(';')?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
}
