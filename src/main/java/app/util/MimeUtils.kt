package app.util

import login.LoginApiResponse

/**
 * Content types the app hands to other apps instead of rendering them, and other small checks on
 * what the site sends.
 */
object MimeUtils {
    /** A login response for a logged-in user (status 1). */
    fun isLoggedIn(loginResponse: LoginApiResponse): Boolean = loginResponse.status == 1

    /** True for a colour light enough to need dark content on it. */
    fun isLightColor(color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5

    fun isExternalContentType(contentType: String): Boolean =
        contentType.startsWith("application/") && contentType !in renderedApplicationTypes

    private val renderedApplicationTypes =
        setOf("application/xhtml+xml", "application/json", "application/javascript", "application/x-www-form-urlencoded")
}
