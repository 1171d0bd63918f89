package com.welbemex.beacon.common.http

/**
 * Failure variant of Result: carries the status code, and the message may be null.
 */
class HttpError<T>(val statusCode: Int, val message: String?) : Result<T>()
