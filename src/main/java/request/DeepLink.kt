package request

/**
 * A link as the router, its tasks and the plug-in registry see it. RenviTro is the
 * implementation.
 */
interface DeepLink : TabLink {
    val fullUrl: String
    val originalUrl: String?
    fun getParamValue(key: String): String?
    fun setParam(key: String, value: String?)
    fun setQueryParams(newParams: Map<String, List<String>>)
    fun getTag(): String
    fun isPlugin(): Boolean
    fun isNativeType(): Boolean
    fun isIntentUrl(): Boolean
    fun isDownload(): Boolean
    fun isOpenUrl(): Boolean
    fun isLogin(): Boolean
    fun isSwitch(): Boolean
    fun getSwitchType(): String?
    fun isOfType(linkType: String): Boolean
    fun getDestination(): String?
    fun hasPrefix(prefix: String): Boolean
}
