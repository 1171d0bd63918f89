package logging

import android.os.SystemClock
import timber.log.Timber

/**
 * The app's logging facade over Timber: trees are planted once at start-up and every call is
 * handed on to them.
 */
object Logger {

    private var lastTime = SystemClock.elapsedRealtime()

    @JvmStatic
    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    @JvmStatic
    fun verbose(message: String?) = Timber.v(message)

    @JvmStatic
    fun debug(message: String?) = Timber.d(message)

    @JvmStatic
    fun d(t: Throwable?, message: String?) = Timber.d(t, message)

    @JvmStatic
    fun info(message: String?) = Timber.i(message)

    @JvmStatic
    fun log(message: String?) = Timber.i(message)

    @JvmStatic
    fun warn(message: String?) = Timber.w(message)

    @JvmStatic
    fun warn(t: Throwable?, message: String?) = Timber.w(t, message)

    @JvmStatic
    fun warning(message: String?) = Timber.w(message)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(t: Throwable?, message: String?) = Timber.e(t, message)

    /** Logs [label] with the milliseconds passed since the previous call. */
    @JvmStatic
    fun time(label: String) {
        val now = SystemClock.elapsedRealtime()
        Timber.d("%s: %d ms", label, now - lastTime)
        lastTime = now
    }
}
