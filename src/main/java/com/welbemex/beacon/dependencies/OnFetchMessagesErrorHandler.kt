package com.welbemex.beacon.dependencies

import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.common.framework.exceptions.BeaconException as HttpException

internal class OnFetchMessagesErrorHandler(private val service: ProximityPluginImpl) :
    Function1<HttpException, Unit> {
    override fun invoke(exception: HttpException) {
        // Only codes 400 to 499 stop the foreground service and remove its notification; other
        // codes leave it.
        if (exception.code < 500 && exception.code >= 400) {
            service.service?.stopForeground(true)
        }
    }
}
