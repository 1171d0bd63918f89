/*
 * Handles errors from fetching messages by taking the plugin's service out of the foreground on
 * client-error codes.
 */
package com.welbemex.beacon.dependencies

import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.common.framework.exceptions.BeaconException

internal class OnFetchMessagesErrorHandler(private val service: ProximityPluginImpl) :
    Function1<BeaconException, Unit> {
    override fun invoke(exception: BeaconException) {
        // Only codes 400 through 499 qualify. For example, 404 stops the foreground, while 399 or
        // 500 do nothing, and a null service also does nothing.
        if (exception.code < 500 && exception.code >= 400) {
            service.service?.stopForeground(true)
        }
    }
}
