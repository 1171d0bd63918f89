/*
 * Describes a link used by tab navigation: its title and url, parsed Uri parts, query parameters,
 * display text and boolean flags that classify it, with known type and scope strings kept in
 * Constants.
 */
package request

import android.net.Uri

interface TabLink {
    companion object Constants {
        /**
         * Known link type strings; the interface itself does not check type against them.
         */
        val linkTypes = setOf("external",
            "native_app",
            "native_plugin",
            "share",
            "email",
            "phone",
            "sms"
        )

        /**
         * Known scope strings, held apart from linkTypes.
         */
        val scopes = setOf("none", "site", "current", "module")
    }

    val headers: Map<String, List<String>>

    val title: String

    val url: String

    val link: Uri?
    val uri: Uri?
    val originalUri: Uri?

    val scheme: String?
    val host: String?
    val path: String?
    val segments: List<String>

    /**
     * Each key maps to a list because a query parameter may appear more than once.
     */
    val queryParams: Map<String, List<String>>

    val section: String?
    val name: String?
    val description: String?
    val label: String?

    val type: String?
    val isAbsolute: Boolean
    val isRelative: Boolean

    val target: String?

    val isContactLink: Boolean

    val isIntentLink: Boolean
    val isExternal: Boolean
    val isPluginLink: Boolean

    val isOffSiteWebLink: Boolean

    val isDownloadLink: Boolean
    val isHidden: Boolean
    val isEnabled: Boolean

    val isReadOnly: Boolean

    val isSelected: Boolean

    fun getParam(key: String): String?

    fun hasParam(key: String): Boolean

    fun hasQueryParam(key: String): Boolean
}
