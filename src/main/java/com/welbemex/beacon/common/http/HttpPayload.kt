package com.welbemex.beacon.common.http

/**
 * Describes a object that wraps the payload of an http request.
 */
interface HttpPayload {
    /**
     * Nullable and untyped, so implementers decide what the request body holds.
     */
    val payload: Any?
}
