package com.welbemex.beacon.dependencies

// Continuation state of createAlertDialogBuilder.
class AlertDialogBuilderContinuation(
    @JvmField val owner: EntryPointDependenciesImpl,
    continuation: e7.d_2<Any?>?
) : g7.c_2(continuation) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The top bit is ORed in, so the lower bits of label survive each resumption.
        label = label or Int.MIN_VALUE
        return EntryPointDependenciesImpl.resolveActivityBuilder(owner, this)
    }
}
