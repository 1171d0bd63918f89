/*
 * Contract for suspending delivery of a Message2, imported as Message, over HTTP.
 */
package com.welbemex.beacon.common.http

import com.welbemex.beacon.common.message.Message2 as Message

interface HttpClient {
    suspend fun send(message: Message)
}
