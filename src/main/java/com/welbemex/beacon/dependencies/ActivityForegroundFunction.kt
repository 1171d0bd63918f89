package com.welbemex.beacon.dependencies

class ActivityForegroundFunction(receiver: Any?) :
    m7.h_2(0, receiver, EntryPointDependenciesImpl::class.java, "isActivityInForeground", "isActivityInForeground()Z", 0),
    l7.a_2 {
    /**
     * c() returns isAppInForeground of the receiver, computed anew on every call.
     */
    private fun probe(): Boolean = EntryPointDependenciesImpl.isAppInForeground(j as EntryPointDependenciesImpl)

    override fun c(): Any? = probe()
}
