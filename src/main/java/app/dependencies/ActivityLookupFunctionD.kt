/*
 * Bound suspend function object that forwards each invocation to getActivity on the
 * ActivityLifecycleMonitor it was built with.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

class ActivityLookupFunctionD(receiver: ActivityLifecycleMonitor) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        ActivityLifecycleMonitor::class.java,
        "getActivity",
        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        // The result is returned untyped as Any?, exactly as getActivity produces it.
        return (this.receiver as ActivityLifecycleMonitor).getActivity()
    }
}
