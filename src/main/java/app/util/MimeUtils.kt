package app.util

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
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

    /** A type that the legacy screens download beside text/calendar: an external type. */
    @JvmStatic
    fun isIcal(contentType: String): Boolean = isDownloadable(contentType)

    @JvmStatic
    fun isDownloadable(contentType: String): Boolean = isExternalContentType(contentType)

    /** The package of the browser that serves Custom Tabs, or null. */
    @JvmStatic
    fun getCustomTabPackage(context: Context): String? = CustomTabsClient.getPackageName(context, null)

    private val renderedApplicationTypes =
        setOf("application/xhtml+xml", "application/json", "application/javascript", "application/x-www-form-urlencoded")
}
