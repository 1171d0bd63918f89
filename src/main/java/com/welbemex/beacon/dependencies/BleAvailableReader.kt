package com.welbemex.beacon.dependencies

class BleAvailableReader(private val receiver: EntryPointDependenciesImpl) :
    () -> Boolean {
    /**
     * invoke() returns hasBluetoothLe of the receiver, boxed as Boolean, on every call.
     */
    private fun probe(): Boolean = receiver.hasBluetoothLe()

    override fun invoke(): Boolean = probe()
}
