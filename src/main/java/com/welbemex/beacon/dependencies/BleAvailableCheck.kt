package com.welbemex.beacon.dependencies

class BleAvailableCheck(receiver: Any?) :
    m7.h_2(0, receiver, EntryPointDependenciesImpl::class.java, "isBleAvailable", "isBleAvailable()Z", 0),
    l7.a_2 {
    /**
     * c() returns hasBluetoothLe of the receiver, boxed as Boolean, on every call.
     */
    private fun probe(): Boolean = EntryPointDependenciesImpl.hasBluetoothLe(j as EntryPointDependenciesImpl)

    override fun c(): Any? = probe()
}
