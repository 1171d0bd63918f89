package scheme

import app.content.ContentRequest

/**
 * True when the request's URL scheme is one of [schemes], ignoring case.
 */
fun matchesScheme(contentRequest: ContentRequest, vararg schemes: String): Boolean =
    contentRequest.renviTro.scheme?.let { scheme -> schemes.any { it.equals(scheme, ignoreCase = true) } } ?: false
