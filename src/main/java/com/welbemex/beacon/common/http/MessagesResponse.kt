/*
 * Holds either the parsed messages or an error; each secondary constructor fills the other field
 * with null or an empty list.
 */
package com.welbemex.beacon.common.http

data class MessagesResponse(val response: List<MessageResponseDataItem>, val error: Throwable?) {
    constructor(response: List<MessageResponseDataItem>) : this(response, null)
    constructor(error: Throwable) : this(listOf(), error)

    companion object MessagesResponseFactory
}
