package request

import android.net.Uri
import plugin.PluginRegistry

/**
 * A link the app routes: a URL with its `_renvitro_*` routing parameters, resolved against the
 * site's base URL. [appUrl], [baseUrl] and [applicationId] supply the current site values
 * (RenviTroCreator holds the app's providers).
 *
 * The kinds the handlers ask for: web links (http/https), plugin links (web links under the app
 * URL), native links (any other scheme), contact links (mailto, tel, sms, email, phone), intent
 * links, downloads (`_renvitro_download=1`) and switches (`_renvitro_siteswitch` /
 * `_renvitro_appswitch`).
 */
class RenviTro(
    url: String,
    private val appUrl: (() -> String?)?,
    private val baseUrl: (() -> String?)?,
    private val applicationId: (() -> String?)?,
) : DeepLink {

    private val original: String = url.trim()

    /** The absolute URL; a relative one is resolved against the base URL. */
    override var url: String = absolute(original)
        private set

    /** The link that is shown or opened in a tab; starts as this link. */
    @JvmField
    var tabLink: TabLink? = this

    private val params: MutableMap<String, MutableList<String>> = parseQuery(this.url)

    private fun absolute(raw: String): String {
        val parsed = Uri.parse(raw)
        if (parsed.scheme != null) return raw
        val base = baseUrl?.invoke()?.trimEnd('/') ?: return raw
        return if (raw.startsWith("/")) {
            val baseUri = Uri.parse(base)
            "${baseUri.scheme}://${baseUri.encodedAuthority}$raw"
        } else {
            "$base/$raw"
        }
    }

    override val headers: Map<String, List<String>> = emptyMap()

    override val title: String get() = getParam("_renvitro_title") ?: ""

    override val link: Uri? get() = Uri.parse(url)
    override val uri: Uri? get() = Uri.parse(url)
    override val originalUri: Uri? get() = Uri.parse(original)

    override val scheme: String? get() = uri?.scheme?.lowercase()
    override val host: String? get() = uri?.host
    override val path: String? get() = uri?.path
    override val segments: List<String> get() = uri?.pathSegments ?: emptyList()

    override val queryParams: Map<String, List<String>> get() = params

    override val section: String? get() = segments.firstOrNull()

    /** The route of the link on the site: its path, which names the module. */
    val routeId: String? get() = path
    override val name: String? get() = segments.lastOrNull()
    /** The plug-in URL a kgo://native_plugin link carries in its url parameter. */
    override val description: String? get() = getParam("url")

    /** The action of a bridge link: the first path segment (kgobridge://console/log -> log). */
    override val label: String? get() = segments.firstOrNull()

    /** The routing type, or for contact and switch links the URL they open. */
    override val type: String?
        get() = getParam("_renvitro_type") ?: getParam("url") ?: if (isContactLink) url else null

    override val isAbsolute: Boolean get() = uri?.isAbsolute == true

    /** A web link (http/https). */
    override val isRelative: Boolean get() = isWeb

    /** The target of a custom-scheme link is its host (kgonative://resetserver -> resetserver). */
    override val target: String? get() = if (isWeb) getParam("_renvitro_target") else host

    /** A contact link: mailto, tel, sms, email or phone. */
    override val isContactLink: Boolean get() = scheme in CONTACT_SCHEMES

    /** An intent link. */
    override val isIntentLink: Boolean get() = scheme == "intent"

    /** A link that the app opens natively: a native_app link. */
    override val isExternal: Boolean get() = isNativeType()

    /** A plugin link: a web link under the app URL whose first segment names a plug-in. */
    override val isPluginLink: Boolean get() = isPlugin()

    /** A web page off the site. */
    override val isOffSiteWebLink: Boolean get() = isWeb && !isInternal()

    /** A download. */
    override val isDownloadLink: Boolean get() = getParam("_renvitro_download") == "1"
    override val isHidden: Boolean get() = !isDownloadLink
    override val isEnabled: Boolean get() = true

    /** A web link (http/https). */
    override val isReadOnly: Boolean get() = isWeb
    override val isSelected: Boolean get() = false

    private val isWeb: Boolean get() = scheme == "http" || scheme == "https"

    override fun getParam(key: String): String? = params[key]?.firstOrNull()

    override fun hasParam(key: String): Boolean = params.containsKey(key)

    override fun hasQueryParam(key: String): Boolean = hasParam(key)

    override fun getParamValue(key: String): String? = getParam(key)

    fun getParameter(key: String): String? = getParam(key)

    fun getQueryParameter(key: String): String? = getParam(key)

    fun getParameters(): Map<String, List<String>> = params

    fun getQueryParameters(): Map<String, List<String>> = params

    fun parseQueryParams(): MutableMap<String, List<String>> = LinkedHashMap(params)

    /** Sets a query parameter; the URL is rebuilt with it. */
    override fun setParam(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = mutableListOf(value)
        rebuild()
    }

    /** Adds one more value under [key]. */
    fun addParam(key: String, value: String) {
        params.getOrPut(key) { mutableListOf() }.add(value)
        rebuild()
    }

    /** Adds every value of [newParams]. */
    fun putParams(newParams: Map<String, List<String>>?) {
        newParams?.forEach { (key, values) -> params.getOrPut(key) { mutableListOf() }.addAll(values) }
        rebuild()
    }

    /** Replaces all query parameters with [newParams]. */
    override fun setQueryParams(newParams: Map<String, List<String>>) {
        params.clear()
        putParams(newParams)
    }

    private fun rebuild() {
        val builder = Uri.parse(url).buildUpon().clearQuery()
        params.forEach { (k, values) -> values.forEach { builder.appendQueryParameter(k, it) } }
        url = builder.build().toString()
    }

    val string: String get() = url
    val rawUrl: String? get() = original
    override val fullUrl: String get() = url
    override val originalUrl: String? get() = original

    fun toUrl(): String = url
    override fun getTag(): String = url

    /** The absolute URL, as handed to other apps and sent as a referer. */
    fun toExternalString(): String? = url

    /** A `_renvitro_<name>=1` (or true) flag, or a link of that type. */
    fun getFlag(name: String): Boolean =
        getParam("_renvitro_$name").let { it == "1" || it.equals("true", ignoreCase = true) } || isOfType(name)
    fun toUrlString(): String = url
    /** The URL the link really opens: its tab link's (webcal links get an https one). */
    fun realUrl(): String? = tabLink?.uri?.toString()
    fun resolve(): String? = url

    /** A copy of this link pointing at [newUrl]. */
    fun copyWithUrl(newUrl: String): RenviTro = RenviTro(newUrl, appUrl, baseUrl, applicationId)

    /** The URL below the app URL, for links under it. */
    val appPath: String?
        get() {
            val app = appUrl?.invoke()?.trimEnd('/') ?: return null
            return if (url.startsWith(app)) url.substring(app.length).trimStart('/') else null
        }

    /** The plug-in link a plugin URL stands for: kgo://native_plugin with this URL as its url parameter. */
    val pluginUrl: String?
        get() = if (isPlugin()) "kgo://native_plugin?url=" + Uri.encode(url) else null

    override fun isPlugin(): Boolean =
        isWeb && appPath?.split('/', '?', '#')?.first()?.let { PluginRegistry.plugins.containsKey(it) } == true

    /** A link to a native app (`_renvitro_type=native_app`, with `_renvitro_nativeappreference`). */
    override fun isNativeType(): Boolean = isOfType("native_app")

    override fun isIntentUrl(): Boolean = isIntentLink

    override fun isDownload(): Boolean = isDownloadLink

    override fun isOpenUrl(): Boolean = getParam("_renvitro_openurl") == "1"

    override fun isLogin(): Boolean = hasParam("_kgologin_action") || hasParam("_kgologin_return_api")

    fun isOutboundLink(): Boolean = getParam("_renvitro_outbound") == "1"

    fun isSiteSwitchUrl(): Boolean = hasParam("_renvitro_siteswitch")

    override fun isSwitch(): Boolean = getSwitchType() != null

    /** "site", "app", or null for a link that switches nothing. */
    override fun getSwitchType(): String? = when {
        isSiteSwitchUrl() -> "site"
        hasParam("_renvitro_appswitch") || (scheme == applicationId?.invoke()?.lowercase() && host == "app") -> "app"
        else -> getParam("_renvitro_switch")
    }

    override fun isOfType(linkType: String): Boolean = linkType == getParam("_renvitro_type")

    /** Where the link opens: none, module, site, current, or a URL. */
    override fun getDestination(): String? = getParam("_renvitro_destination")

    /** The action of a custom-scheme link (kgonative://resetserver -> resetserver). */
    fun getAction(): String? = host

    /** A link on the site: under the base URL or the app URL. */
    fun isInternal(): Boolean = getRelativePath() != null || isPlugin()

    override fun hasPrefix(prefix: String): Boolean = segments.firstOrNull() == prefix

    /** The path below the base URL, for links on the site. */
    fun getRelativePath(): String? {
        val base = baseUrl?.invoke()?.trimEnd('/') ?: return null
        return if (url.startsWith("$base/")) url.substring(base.length) else null
    }

    fun hasRelativePath(): Boolean = getRelativePath() != null

    fun navigationParent(): String? = getParam("_renvitro_navigationparent")

    fun getNavigationParent(): String? = navigationParent()

    /** A parent other than none/current, which the stack must pop to. */
    fun requiresNavigationParent(): Boolean = navigationParent().let { it != null && it != "none" && it != "current" }

    fun allowsNavigationParent(): Boolean = navigationParent() == "current"

    override fun equals(other: Any?): Boolean = other is RenviTro && other.url == url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = url

    private companion object {
        val CONTACT_SCHEMES = setOf("mailto", "tel", "sms", "email", "phone")

        fun parseQuery(url: String): MutableMap<String, MutableList<String>> {
            val result = LinkedHashMap<String, MutableList<String>>()
            val uri = Uri.parse(url)
            if (uri.isHierarchical) {
                for (key in uri.queryParameterNames) {
                    result[key] = uri.getQueryParameters(key).toMutableList()
                }
            }
            return result
        }
    }
}
