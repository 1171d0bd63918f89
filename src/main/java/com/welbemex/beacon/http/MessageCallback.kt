package com.welbemex.beacon.http

import androidx.biometric.u_2
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.welbemex.beacon.common.http.HttpError
import com.welbemex.beacon.common.http.MessageResponseDataItem
import com.welbemex.beacon.common.http.MessagesResponse
import com.welbemex.beacon.common.http.Result
import com.welbemex.beacon.common.http.Success
import ja.c0_2
import ja.f_2
import ja.g_2
import json.JsonObjectMapper
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Turns the callback-style g_2 into a coroutine result; each of c and e resumes the continuation
 * once.
 */
internal class MessageCallback(val continuation: Continuation<Result<MessagesResponse>>) :
    g_2 {
    override fun c(call: f_2, e: IOException) {
        u_2.q(this, "Request failure", e)
        // Code 0 is used because no HTTP response exists.
        continuation.resume(HttpError(0, errorMessage = e.message))
    }

    override fun e(call: f_2, response: c0_2) {
        val responseBody: String = response.p!!.u()
        u_2.n(this, "response code: ${response.m}, body: $responseBody")
        if (response.v()) {
            continuation.resume(
                try {
                    val jsonTree: JsonNode = JsonObjectMapper.readTree(responseBody)
                    // This cast throws if "data" is missing or not an array; the catch below turns
                    // that into an error result.
                    val dataAsJsonNode = jsonTree.get("data") as ArrayNode
                    val dataList = dataAsJsonNode.map { messageAsJsonNode ->
                        MessageResponseDataItem.fromJson(messageAsJsonNode.toString())
                    }
                    MessagesResponse(dataList)
                } catch (e: Throwable) {
                    MessagesResponse(e)
                }
                    .let { messagesResponse ->
                        messagesResponse.error
                            ?.let {
                                // A parse error maps to HttpError with code 0 even though the call
                                // itself succeeded.
                                HttpError<MessagesResponse>(0, errorMessage = it.message)
                            }
                            ?: Success(messagesResponse)
                    }
            )
        } else { // assume error
            continuation.resume(HttpError(response.m, errorMessage = response.l))
        }
    }
}
