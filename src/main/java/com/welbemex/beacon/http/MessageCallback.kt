/*
 * Converts the outcome of an okhttp call into a Result of MessagesResponse and hands it to the
 * suspended caller through the continuation. A transport failure, or a failure while reading the
 * body, becomes an HttpError with code 0. A non-2xx response becomes an HttpError with its status
 * code. A successful body is parsed as JSON, and its "data" array is mapped item by item to
 * MessageResponseDataItem. A response that carries an error becomes an HttpError with code 0;
 * otherwise it becomes a Success.
 */
package com.welbemex.beacon.http

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.welbemex.beacon.common.http.HttpError
import com.welbemex.beacon.common.http.MessageResponseDataItem
import com.welbemex.beacon.common.http.MessagesResponse
import com.welbemex.beacon.common.http.Result
import com.welbemex.beacon.common.http.Success
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Turns the okhttp Callback into a coroutine result; each of onFailure and onResponse resumes the
 * continuation once.
 */
internal class MessageCallback(val continuation: Continuation<Result<MessagesResponse>>) :
    Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.error(e, "Request failure")
        // Code 0 marks a failure that has no HTTP status, and the IOException's message becomes
        // the error text.
        continuation.resume(HttpError(0, errorMessage = e.message))
    }

    override fun onResponse(call: Call, response: Response) {
        val responseBody: String = try {
            response.body!!.string()
        } catch (e: IOException) {
            // A body read that fails goes through onFailure, and the return stops the code below
            // from resuming the continuation a second time.
            onFailure(call, e)
            return
        }
        Logger.debug("response code: ${response.code}, body: $responseBody")
        if (response.isSuccessful) {
            continuation.resume(
                try {
                    val jsonTree: JsonNode = ObjectMapper().readTree(responseBody)
                    // If "data" is missing or is not an array, this cast throws, and the catch
                    // below turns that into an error result.
                    val dataAsJsonNode = jsonTree.get("data") as ArrayNode
                    val dataList = dataAsJsonNode.map { messageAsJsonNode ->
                        MessageResponseDataItem.fromJson(messageAsJsonNode.toString())
                    }
                    MessagesResponse(dataList)
                } catch (e: Throwable) {
                    // Catching Throwable means that any JSON or item-mapping failure, not only a
                    // syntax error, ends up as a MessagesResponse that carries the error.
                    MessagesResponse(e)
                }
                    .let { messagesResponse ->
                        messagesResponse.error
                            ?.let {
                                // A parse error gets code 0 even though the HTTP exchange itself
                                // succeeded with a 2xx status.
                                HttpError<MessagesResponse>(0, errorMessage = it.message)
                            }
                            ?: Success(messagesResponse)
                    }
            )
        } else { // assume error
            // For example, a 404 resumes with HttpError(404) and the response's reason phrase as
            // the message.
            continuation.resume(HttpError(response.code, errorMessage = response.message))
        }
    }
}
