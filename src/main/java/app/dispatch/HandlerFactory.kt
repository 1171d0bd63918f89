package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

/**
 * Null when building the main-looper handler or its HandlerContext throws, so callers must handle
 * a missing dispatcher.
 */
internal val mainDispatcher: kotlinx.coroutines.android.HandlerDispatcher? = runCatching {
    createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
}.getOrNull()

/**
 * Creates an asynchronous [Handler] for [looper], reflectively on older API levels.
 */
@Suppress("BlockingMethodInNonBlockingContext")
public fun createHandler(looper: Looper): Handler = if (Build.VERSION.SDK_INT >= 28) {
    Handler::class.java
        .getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
} else {
    // Below API 28, uses the three-argument constructor with async true. Only
    // NoSuchMethodException falls back; other reflection errors propagate.
    try {
        val constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java,
        )
        constructor.newInstance(looper, null, true)
    } catch (e: NoSuchMethodException) {
        // Fall back to a regular Handler when the async constructor is unavailable
        Handler(looper)
    }
}
