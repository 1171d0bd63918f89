/*
 * Builds an OkHttp request builder from session data. It picks an empty body for POST and none
 * otherwise, fills the path placeholders from the session, and sets JSON and bearer-token headers.
 * The builder is returned unbuilt so callers can still change it.
 */
package app.communicate2

import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class CommunicateRequestFactory {

    fun buildRequest(
        messagingRegistration: CommunicateSessionData?,
        path: String,
        method: String
    ): Request.Builder {
        val requestBuilder = Request.Builder()
        // OkHttp rejects a POST without a body, so a zero-length body is supplied here, while
        // other methods get null.
        val body = if (method == "POST") {
            ByteArray(0).toRequestBody(null, 0, 0)
        } else {
            null
        }

        requestBuilder.method(method, body)

        // Only path is substituted, then appended to host. Null fields become empty strings, e.g.
        // "/apps/:application_slug" with appId = "shop" gives host + "/apps/shop".
        requestBuilder.url(
            messagingRegistration?.host + path
                .replace(":application_slug", messagingRegistration?.appId ?: "")
                .replace(":target_type", messagingRegistration?.target ?: "")
                .replace(":device_id", messagingRegistration?.deviceId ?: "")
        )

        // headers() replaces any headers already set on the builder.
        requestBuilder.headers(
            (
                mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/vnd.example.communicate.v3",
                    "Authorization" to "Bearer ${messagingRegistration?.token}"
                )
            ).toHeaders()
        )

        return requestBuilder
    }

}
