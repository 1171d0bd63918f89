/*
 * Packages getActivity of a specific ActivityLifecycleMonitor as a no-argument suspend function,
 * keeping that monitor as its bound receiver.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

class ActivityLookupFunctionE(receiver: ActivityLifecycleMonitor) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        ActivityLifecycleMonitor::class.java,
        "getActivity",
        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        // The untyped receiver held by the base class is cast back to the monitor type before the
        // call.
        return (this.receiver as ActivityLifecycleMonitor).getActivity()
    }
}
