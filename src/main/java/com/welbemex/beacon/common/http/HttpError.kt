/*
 * A failed Result that holds the HTTP status code and an optional message.
 */
package com.welbemex.beacon.common.http

class HttpError<T>(val statusCode: Int, errorMessage: String?) : Result<T>() {
    val message: String? = errorMessage
}
