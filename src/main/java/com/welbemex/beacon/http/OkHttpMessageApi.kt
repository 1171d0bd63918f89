/*
 * Fetches proximity messages. Reading payload starts a coroutine that gets the session data and
 * builds a GET request for the messages path. It then suspends until MessageCallback resumes with
 * the parsed result. Calls go through the shared okHttpClient, which is created lazily.
 */
package com.welbemex.beacon.http

import com.welbemex.beacon.common.http.HttpPayload
import com.welbemex.beacon.common.http.MessagesResponse
import com.welbemex.beacon.common.http.Result
import app.communicate2.CommunicateRequestFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.communicate2.CommunicateSessionData as MessagingRegistration
import okhttp3.OkHttpClient
import kotlin.coroutines.suspendCoroutine

internal class OkHttpMessageApi(
    val requestCreator: CommunicateRequestFactory,
    val getMessagingRegistrationApiResponse:
    suspend () -> MessagingRegistration?,
    ) : HttpPayload {
    val scope: CoroutineScope = GlobalScope
    /**
     * The colon placeholders are not filled in here; the template goes to buildRequest unchanged.
     */
    val messagesPath = "/api/applications/:application_slug/:target_type/proximity/messages"

    /**
     * Each read starts a new request and returns a new Deferred that callers must await.
     */
    override val payload: Any?
        get() =
        scope.async<Result<MessagesResponse>> {
            getMessagingRegistrationApiResponse()
                .let { messagingRegistration: MessagingRegistration? ->
                    messagingRegistration
                        ?: throw Exception("No Communicate session data - unable to make API request.")
                    requestCreator.buildRequest(messagingRegistration, messagesPath, "GET").build()
                }
                .let { request ->
                    suspendCoroutine<Result<MessagesResponse>> { continuation ->
                        okHttpClient.newCall(request).enqueue(MessageCallback(continuation))
                    }
                }
        }
}

/**
 * The one client of the plug-in's requests, shared so its connections and threads are reused.
 */
internal val okHttpClient: OkHttpClient by lazy { OkHttpClient() }
