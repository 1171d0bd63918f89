package app.future

import h5.a_2
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import w7.b1_2
import w7.g1_2
import x1.c_2

/**
 * Every Future call goes to completer, which the handler fills when the job finishes.
 */
class JobFuture<R>(internal val job: b1_2) : a_2<R> {

    internal val completer = c_2<R>()

    init {
        (job as g1_2).v(FutureCompletionHandler(this))
    }

    override fun a(runnable: Runnable, executor: Executor) = completer.a(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean) = completer.cancel(mayInterruptIfRunning)

    override fun get() = completer.get()

    override fun get(l: Long, timeUnit: TimeUnit) = completer.get(l, timeUnit)

    override fun isCancelled(): Boolean = completer.i is x1.a_2.b_2

    override fun isDone() = completer.isDone
}
