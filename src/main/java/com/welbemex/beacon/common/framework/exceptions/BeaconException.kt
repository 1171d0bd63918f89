/*
 * Exception that carries a numeric code alongside its required message.
 */
package com.welbemex.beacon.common.framework.exceptions

class BeaconException(
        val code: Int,
        override val message: String
) : Exception(message)
