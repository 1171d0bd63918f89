package com.welbemex.beacon.dependencies

class CreateAlertDialogBuilderFunction(receiver: Any?) :
    m7.h_2(1, receiver, EntryPointDependenciesImpl::class.java, "createAlertDialogBuilder",
        "createAlertDialogBuilder(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0),
    l7.l_2 {
    private fun probe(continuation: e7.d_2<Any?>): Any? {
        // n() passes the continuation to resolveActivityBuilder, which
        // AlertDialogBuilderContinuation also re-enters on resumption.
        return EntryPointDependenciesImpl.resolveActivityBuilder(
            j as EntryPointDependenciesImpl,
            continuation
        )
    }

    override fun n(p1: Any?): Any? = probe(p1 as e7.d_2<Any?>)
}
