/*
 * Reports that a message was viewed by sending a POST to that message's views path. send fills in
 * the message id and the view time, builds the request with the session data, and enqueues it,
 * with BeaconSessionReceiver handling the reply. It returns without waiting for the response.
 */
package com.welbemex.beacon.http

import com.welbemex.beacon.common.http.HttpClient
import com.welbemex.beacon.common.message.Message2 as Message
import app.communicate2.CommunicateRequestFactory
import app.communicate2.CommunicateSessionData as MessagingRegistration
import app.session.BeaconSessionReceiver

internal class OkHttpMessageLogApi(
    val requestCreator: CommunicateRequestFactory,
    val getMessagingRegistration: suspend () -> MessagingRegistration?,
    val viewedAtProvider: () -> String,
) : HttpClient {
    val messagePathTemplate =
        "/api/applications/:application_slug/:target_type/proximity/messages/:message_uuid/views?platform=android&device_id=:device_id&viewed_at=:viewed_at"

    override suspend fun send(message: Message) {
        // A null session is not rejected here; it is passed straight to buildRequest.
        val messagingRegistration: MessagingRegistration? = getMessagingRegistration()
        // Only :message_uuid and :viewed_at are replaced here, and the remaining placeholders go
        // to buildRequest as they are.
        messagePathTemplate
            .replace(":message_uuid", message.id)
            .replace(":viewed_at", viewedAtProvider())
            .let { formattedMessagePath ->
                okHttpClient.newCall(
                    requestCreator
                        .buildRequest(messagingRegistration, formattedMessagePath, "POST")
                        .build()
                ).enqueue(BeaconSessionReceiver())
            }
    }
}
