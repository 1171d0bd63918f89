/*
 * Turns an HttpRequestParams into an OkHttp request and suspends until its callback delivers the
 * Response or throws the failure. CacheCheck adds headers to every request and supplies the call
 * path.
 */
package app.tordelor.api

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class HttpRequestExecutor {

    suspend fun execute(
        httpRequestParams: HttpRequestParams
    ): Response = suspendCancellableCoroutine { continuation ->

        val httpCallback = HttpCallback(continuation)
        // A body is built only when method is exactly "POST"; for example, a GET with postBody
        // "a=1" is sent without a body.
        val requestBody = httpRequestParams.postBody?.takeIf { httpRequestParams.method == "POST" }?.toByteArray()?.toRequestBody()

        val request = Request.Builder()
            .url(httpRequestParams.requestUrl)
            .method(httpRequestParams.method, requestBody)
            .apply { httpRequestParams.headers?.let { headers(it.toHeaders()) } }
            .apply { CacheCheck.addCacheHeaders(this) }
            .build()

        // With the default isForceNetwork false the request is enqueued on CacheCheck's client;
        // otherwise CacheCheck.executeNetwork receives it.
        if (!httpRequestParams.isForceNetwork) {
            CacheCheck.client().newCall(request).enqueue(httpCallback)
        } else {
            CacheCheck.executeNetwork(request, httpCallback)
        }
    }
}
