package request

import app.site.AppState
import plugin.AppInfo

/**
 * Builds [RenviTro]s with the app's providers of the app URL, base URL and application id. The
 * providers read the current site (AppInfo / AppState), so they are in place from the start;
 * [init] replaces them.
 */
object RenviTroCreator {

    @JvmField
    var getAppUrl: (() -> String?)? = { AppInfo.getAppUrl() ?: AppState.baseUrl }

    @JvmField
    var getBaseUrl: (() -> String?)? = { AppState.baseUrl }

    @JvmField
    var getApplicationId: (() -> String?)? = { AppInfo.applicationId() }

    @JvmStatic
    fun init(appUrl: () -> String?, baseUrl: () -> String?, applicationId: () -> String?) {
        getAppUrl = appUrl
        getBaseUrl = baseUrl
        getApplicationId = applicationId
    }

    @JvmStatic
    fun isInitialized(): Boolean = getAppUrl != null && getBaseUrl != null && getApplicationId != null

    /** A link for [url], or null for a blank one. */
    @JvmStatic
    fun create(url: String?): RenviTro? =
        url?.takeIf { it.isNotBlank() }?.let { RenviTro(it, getAppUrl, getBaseUrl, getApplicationId) }
}
