package com.welbemex.beacon.dependencies

class ActivityLookupReader(receiver: Any?) :
    m7.h_2(1, receiver, EntryPointDependenciesImpl::class.java, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    l7.l_2 {
    private fun probe(continuation: e7.d_2<Any?>): Any? {
        // n() must get a continuation; it goes to activityProvider.getActivity unchanged.
        val svc = (j as EntryPointDependenciesImpl).serviceLocator.activityProvider
        return svc.getActivity(continuation)
    }

    override fun n(p1: Any?): Any? = probe(p1 as e7.d_2<Any?>)
}
