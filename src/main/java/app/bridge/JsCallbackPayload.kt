package app.bridge

import org.json.JSONObject

/**
 * The arguments of one tordelor.nativeAPICallback(callbackId, error, result) call.
 */
data class JsCallbackPayload @JvmOverloads constructor(
    @JvmField val callbackId: Int,
    @JvmField val result: JSONObject?,
    @JvmField val error: JsCallbackError? = null,
)

data class JsCallbackError(
    @JvmField val code: Int,
    @JvmField val title: String?,
    val message: String?,
)
