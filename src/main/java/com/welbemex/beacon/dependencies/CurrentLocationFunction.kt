package com.welbemex.beacon.dependencies

class CurrentLocationFunction(receiver: Any?) :
    m7.h_2(1, receiver, EntryPointDependenciesImpl::class.java, "getCurrentLocation",
        "getCurrentLocation(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    l7.l_2 {
    private fun probe(continuation: e7.d_2<Any?>): Any? {
        // n() hands the continuation to getCachedLocation on the EntryPointDependenciesImpl
        // receiver.
        return EntryPointDependenciesImpl.getCachedLocation(j as EntryPointDependenciesImpl, continuation)
    }

    override fun n(p1: Any?): Any? = probe(p1 as e7.d_2<Any?>)
}
