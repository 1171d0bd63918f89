/*
 * Exposes one ActivityLifecycleMonitor's getActivity as a no-argument suspend function bound to
 * that monitor.
 */
package app.dependencies

import welbemex.tordelor.activity.ActivityLifecycleMonitor

class ActivityLookupFunctionA(receiver: ActivityLifecycleMonitor) :
    kotlin.jvm.internal.FunctionReferenceImpl(
        1,
        receiver,
        ActivityLifecycleMonitor::class.java,
        "getActivity",
        "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        // The base class keeps the receiver untyped, so the cast restores the monitor that the
        // constructor received.
        return (this.receiver as ActivityLifecycleMonitor).getActivity()
    }
}
