package com.welbemex.beacon.dependencies

class CurrentTimestampSecondsCheck(receiver: Any?) :
    m7.h_2(0, receiver, EntryPointDependenciesImpl::class.java, "getCurrentTimestampSeconds", "getCurrentTimestampSeconds()J", 0),
    l7.a_2 {
    /**
     * Reads currentTimeSeconds from the EntryPointDependenciesImpl receiver; c() boxes the Long.
     */
    private fun probe(): Long = EntryPointDependenciesImpl.currentTimeSeconds(j as EntryPointDependenciesImpl)

    override fun c(): Any? = probe()
}
