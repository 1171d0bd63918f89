/*
 * Records web bridge events in public mutable fields: a clicked link's converted URL, and for
 * forms either a GET flag or POST details with a navigation parent.
 */
package app.content

import app.web.WebBridge.AjaxRequestContents
import app.web.WebBridge.BridgeListener
import app.web.WebBridge.FormRequestContents
import org.json.JSONObject
import request.RenviTroCreator

/**
 * A [BridgeListener] that records clicked links and form submissions so that they can be
 * checked later.
 */
class WebRequestInterceptor: BridgeListener {
    var url: String? = null
    var usesPost = false
    var postInfo: PostRequestInfo? = null
    var navigationParent: String? = null
    var loaded = false

    override fun onLinkClick(url: String?) {
        // RenviTroCreator.create runs only on a non-null result, otherwise url becomes null.
        this.url = url?.takeIf { it.isNotBlank() }?.let { RenviTroCreator.create(it)?.string }
    }

    override fun onFormSubmit(request: FormRequestContents) {
        when(request.mMethod) {
            "GET" -> {
                usesPost = true
            }
            "POST" -> {
                val action = request.mAction
                val json = request.mJson
                val enctype = request.mEnctype
                // postInfo is set only when the action, JSON and enctype are all present;
                // otherwise any earlier value stays.
                if(action != null && json != null && enctype != null) {
                    postInfo = PostRequestInfo(action, json, enctype)
                }
                // Unlike postInfo, navigationParent is reset on every POST: it is null when the
                // JSON is null or its _renvitro_navigationparent key is missing or empty.
                navigationParent = json?.let { JSONObject(it).optString("_renvitro_navigationparent").takeIf { p -> p.isNotEmpty() } }
            }
            else -> {}
        }
    }

    override fun onAjaxSubmit(request: AjaxRequestContents) {
        // No action
    }

    /**
     * Holds the three POST form values copied from the request.
     */
    data class PostRequestInfo(val url: String, val json: String, val contentType: String)
}
