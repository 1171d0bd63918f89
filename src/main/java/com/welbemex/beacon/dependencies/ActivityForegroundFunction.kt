package com.welbemex.beacon.dependencies

class ActivityForegroundFunction(private val receiver: EntryPointDependenciesImpl) :
    () -> Boolean {
    /**
     * invoke() returns isAppInForeground of the receiver, computed anew on every call.
     */
    private fun probe(): Boolean = receiver.isAppInForeground()

    override fun invoke(): Boolean = probe()
}
