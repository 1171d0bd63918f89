package com.welbemex.beacon.dependencies

class BleAvailableProbe(private val receiver: EntryPointDependenciesImpl) :
    () -> Boolean {
    /**
     * Reads hasBluetoothLe of the receiver on every call.
     */
    private fun probe(): Boolean = receiver.hasBluetoothLe()

    override fun invoke(): Boolean = probe()
}
