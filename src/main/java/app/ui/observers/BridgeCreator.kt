package app.ui.observers

import app.content.JavaScriptWebBridge
import app.content.WebContentViewModelCreator
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the bridge for one page request: answers go back to this page through the view model's
 * callback payload.
 */
class BridgeCreator(
    creator: WebContentViewModelCreator,
    coroutineScope: CoroutineScope,
    private val webViewViewModel: WebViewViewModel,
) : () -> JavaScriptWebBridge {
    override fun invoke(): JavaScriptWebBridge =
        JavaScriptWebBridge { payload -> webViewViewModel.javaScriptCallbackPayload.postValue(payload) }
}
