package com.welbemex.beacon.dependencies

class BleAvailableProbe(receiver: Any?) :
    m7.h_2(0, receiver, EntryPointDependenciesImpl::class.java, "isBleAvailable", "isBleAvailable()Z", 0),
    l7.a_2 {
    /**
     * Any receiver other than EntryPointDependenciesImpl fails with ClassCastException here.
     */
    private fun probe(): Boolean = EntryPointDependenciesImpl.hasBluetoothLe(j as EntryPointDependenciesImpl)

    override fun c(): Any? = probe()
}
