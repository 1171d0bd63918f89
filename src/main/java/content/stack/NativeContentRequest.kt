package content.stack

import app.content.ContentRequest
import app.ui.observers.WebContentViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * One stack entry's running state: the scope its content lives in (cancelled when the entry
 * leaves the stack) and the content view model last shown for it.
 */
class NativeContentRequest(
  val contentRequest: ContentRequest,
  val scope: CoroutineScope,
) {
  internal var contentViewModel: WebContentViewModel? = null
}
