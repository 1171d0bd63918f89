package communicate

import app.communicate2.CommunicateRequestFactory
import app.communicate2.CommunicateSessionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * A GET of path on the messaging (communicate) server of the session.
 */
data class CommunicateRequest(
    val sessionData: CommunicateSessionData?,
    val path: String,
)

object CommunicateClient {
    /**
     * The response body, or the failure (a null request or an unsuccessful response fails).
     */
    suspend fun communicateGetRequest(client: OkHttpClient, communicateRequest: CommunicateRequest?): Result<Any?> =
        withContext(Dispatchers.IO) {
            runCatching {
                val request = CommunicateRequestFactory()
                    .buildRequest(checkNotNull(communicateRequest).sessionData, communicateRequest.path, "GET")
                    .build()
                client.newCall(request).execute().use { response ->
                    check(response.isSuccessful) { "communicate request failed: ${response.code}" }
                    response.body?.string()
                }
            }
        }
}
