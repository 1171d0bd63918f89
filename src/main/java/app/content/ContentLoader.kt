/*
 * Pairs a coroutine scope with a suspend callback that supplies the host activity.
 */
package app.content

import androidx.appcompat.app.AppCompatActivity as HostActivity
import kotlinx.coroutines.CoroutineScope

class ContentLoader(
    val coroutineScope: CoroutineScope,
    val onLaunch: suspend () -> HostActivity,
)
