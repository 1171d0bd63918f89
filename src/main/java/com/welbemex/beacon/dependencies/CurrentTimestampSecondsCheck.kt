package com.welbemex.beacon.dependencies

class CurrentTimestampSecondsCheck(private val receiver: EntryPointDependenciesImpl) :
    () -> Long {
    /**
     * Reads currentTimeSeconds from the EntryPointDependenciesImpl receiver on every call.
     */
    private fun probe(): Long = receiver.currentTimeSeconds()

    override fun invoke(): Long = probe()
}
