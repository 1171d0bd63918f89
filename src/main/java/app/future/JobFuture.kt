/*
 * Exposes a coroutine Job as a ListenableFuture by forwarding each future method to an internal
 * SettableFuture. When the job ends, FutureCompletionHandler cancels that future or fails it with
 * the cause. On normal completion the handler only requires the future to be done already.
 */
package app.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobFuture<R>(internal val job: Job) : ListenableFuture<R> {

    internal val completer: SettableFuture<R> = SettableFuture.create()

    init {
        job.invokeOnCompletion(FutureCompletionHandler(this))
    }

    override fun addListener(runnable: Runnable, executor: Executor) = completer.addListener(runnable, executor)

    /**
     * This cancels only the settable future, not the job.
     */
    override fun cancel(mayInterruptIfRunning: Boolean) = completer.cancel(mayInterruptIfRunning)

    override fun get() = completer.get()

    override fun get(l: Long, timeUnit: TimeUnit) = completer.get(l, timeUnit)

    override fun isCancelled(): Boolean = completer.isCancelled

    override fun isDone() = completer.isDone
}
