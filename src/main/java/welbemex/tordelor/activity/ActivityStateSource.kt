package welbemex.tordelor.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The lifecycle monitor whose activity flows the application collects, and the scope, as long as
 * the process, that those collectors run on.
 */
class ActivityStateSource(@JvmField val lifecycleMonitor: ActivityLifecycleMonitor) {
    @JvmField
    val scope: CoroutineScope = MainScope()
}
